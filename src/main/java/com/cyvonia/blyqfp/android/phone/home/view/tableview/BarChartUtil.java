/*
 * Text helpers for charts: they measure a label's width and format values without a trailing ".0".
 */
package com.cyvonia.blyqfp.android.phone.home.view.tableview;

import android.graphics.Paint;

/** 图表文字工具。 */
public class BarChartUtil {

	public static float getStringWidth(Paint paint, String text) {
		return paint.measureText(text);
	}

	/** 整数值不带小数：20.0 为 "20"，12.5 为 "12.5" */
	public static String formatFloatValue(float value) {
		// A whole value loses its decimal part, so -3.0 gives "-3"; any other value prints in
		// Float form.
		return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
	}
}
