/*
 * Measures the display once, when constructed, and derives the back-icon size from it; a
 * 1920-pixel height gives 76.8, truncated to 76 pixels.
 */
package com.cyvonia.blyqfp.android.phone.base.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** 屏幕尺寸，以及按屏幕比例算出的控件尺寸。 */
public class LayoutProportion {
	public int screenW, screenH;
	// 标题栏返回图标：屏高的 4%，正方形
	public int title_backW, title_backH;

	public LayoutProportion(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
		title_backH = (int) (screenH * 0.04f);
		title_backW = title_backH;
	}
}
