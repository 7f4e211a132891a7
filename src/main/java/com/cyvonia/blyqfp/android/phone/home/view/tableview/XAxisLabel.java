/*
 * Draws the numeric labels along a bar chart's horizontal axis. A caller first passes the paint,
 * maximum value, baseline y and total width to setValue, which stores them and requests a redraw.
 * onDraw then splits the usable width into xAxisScaleCount equal segments and writes one value at
 * each segment boundary, centred on it.
 */
package com.cyvonia.blyqfp.android.phone.home.view.tableview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.cyvonia.blyqfp.android.phone.base.util.DensityUtil;

import java.text.DecimalFormat;

public class XAxisLabel extends View {
	private Paint titlePaint;
	/**
	 * Number of equal segments; onDraw draws one label more than this, running from 0 up to
	 * maxValue.
	 */
	private int xAxisScaleCount = 5;
	private int maxValue;
	private float width;
	private float xLabelHeight;
	private Context context;
	private DecimalFormat df;

	public XAxisLabel(Context context) {
		super(context);
		this.context = context;
	}

	public XAxisLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setValue(Paint paint, DecimalFormat df, int maxvalue,
			float xLabelHeight, float width) {
		this.titlePaint = paint;
		this.maxValue = maxvalue;
		this.width = width;
		this.xLabelHeight = xLabelHeight;
		this.df = df;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float xWidth = this.width - DensityUtil.dip2px(context, 95.0F);// 总宽度
		float scaleWidth = xWidth / xAxisScaleCount;// 一段刻度的宽度
		// With maxValue 100 and 5 segments each step is 20, giving labels 0, 20, 40, 60, 80 and
		// 100; the float cast keeps fractions, so 7 gives steps of 1.4.
		float scaleValue = this.maxValue / (float) this.xAxisScaleCount;// 一段刻度的值
		for (int i = 0; i < xAxisScaleCount + 1; i++) {
			float value = i * scaleValue;
			// Half the label's text width is subtracted so the text is centred on its tick rather
			// than starting at it.
			float x = i * scaleWidth + DensityUtil.sp2px(context, 80)
					- BarChartUtil.getStringWidth(titlePaint,
							BarChartUtil.formatFloatValue(value)) / 2.0F;
			canvas.drawText(BarChartUtil.formatFloatValue(value), x,
					xLabelHeight, titlePaint);
		}
	}
}
