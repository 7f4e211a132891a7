/*
 * A full-size overlay with a spinner and "请稍候…" text on a backdrop, shown while work is in
 * progress.
 */
package com.cyvonia.blyqfp.android.phone.home.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;

/**
 * 加载遮挡层：转圈加“请稍候…”，铺满父容器并拦下点击。
 */
public class WaitingForView extends LinearLayout {

	public WaitingForView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Being clickable lets the overlay consume touches, so views underneath get no clicks.
		setClickable(true);
		setBackgroundResource(R.color.views_baffle_bg);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutParams wrap = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(new ProgressBar(context), wrap);
		TextView tv = new TextView(context);
		tv.setText("请稍候…");
		tv.setTextColor(getResources().getColor(R.color.views_text_dark));
		addView(tv, wrap);
	}
}
