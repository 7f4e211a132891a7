/*
 * A GridView measured tall enough for all of its rows, so it can sit inside a scrolling parent.
 */
package com.cyvonia.blyqfp.android.phone.home.view;

import android.content.Context;
import android.widget.GridView;

/** 按全部内容高度测量的 GridView（放在 ScrollView 里，不自己滚动）。 */
public class NoScrollGrid extends GridView {

	public NoScrollGrid(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is replaced with an AT_MOST spec whose size fits the MeasureSpec size bits,
		// so the grid reports its full content height.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
