/*
 * Adds no behavior of its own and exposes only the single-argument Context constructor.
 */
package com.cyvonia.blyqfp.android.phone.base.view;

import android.content.Context;

import com.cyvonia.blyqfp.android.phone.home.view.WaitingForView;

/** 收支卡片页面的加载遮挡层，与 WaitingForView 相同。 */
public class BaffleView extends WaitingForView {

	public BaffleView(Context context) {
		super(context);
	}
}
