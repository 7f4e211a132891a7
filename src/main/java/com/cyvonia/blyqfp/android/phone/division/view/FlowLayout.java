/*
 * Lays children out left to right and starts a new row when the next child would pass the
 * available width. Measuring and laying out share one pass, flow. onMeasure runs it without
 * placing anything to learn the height and the widest row. onLayout runs it again with the final
 * width and places each child. Rows and children are separated by a fixed 8dp gap.
 */
package com.cyvonia.blyqfp.android.phone.division.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonia.blyqfp.android.phone.base.util.DensityUtil;

/**
 * 流式布局：子视图从左到右排列，一行放不下时换行。
 */
public class FlowLayout extends ViewGroup {
	private final int gap;
	/**
	 * Written by each flow pass and read by onMeasure right after, so it only holds the width of
	 * the latest pass.
	 */
	private int flowWidth;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = DensityUtil.dip2px(context, 8);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An unspecified width means unlimited, so every child stays on one row.
		int maxW = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			// Children must be measured before flow, which reads their measured sizes.
			measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
		}
		int h = flow(maxW, false);
		setMeasuredDimension(resolveSize(flowWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		flow(r - l - getPaddingLeft() - getPaddingRight(), true);
	}

	/** 排列子视图（layout 为 true 时放置），返回总高度，最宽一行记在 flowWidth */
	private int flow(int maxW, boolean layout) {
		// Coordinates are relative to the padded content area; padding is added only when placing.
		int x = 0, y = 0, rowH = 0;
		flowWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			// GONE children take no space and add no gap.
			if (c.getVisibility() == GONE) {
				continue;
			}
			int w = c.getMeasuredWidth(), h = c.getMeasuredHeight();
			// The x > 0 test keeps a child wider than the whole row from wrapping forever: it goes
			// alone on its own row. E.g. width 300, gap 8, three 120-wide children: x goes 0, 128,
			// 256, and 256 + 120 > 300 wraps the third.
			if (x > 0 && x + w > maxW) {
				x = 0;
				y += rowH + gap;
				rowH = 0;
			}
			if (layout) {
				int left = getPaddingLeft() + x, top = getPaddingTop() + y;
				c.layout(left, top, left + w, top + h);
			}
			// Measured before the gap is added, so the widest row excludes a trailing gap; in the
			// example above it is 248.
			flowWidth = Math.max(flowWidth, x + w);
			x += w + gap;
			rowH = Math.max(rowH, h);
		}
		// The last row's height is added here since no wrap follows it.
		return y + rowH;
	}
}
