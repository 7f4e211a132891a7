/*
 * A title bar that reports its clicks to the given Handler as empty messages: what 1 for back and
 * rightWhat for the right text. The right text stays hidden until showRightTv is called.
 */
package com.cyvonia.blyqfp.android.phone.home.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;

/**
 * 标题栏：返回（what 1）、标题、右侧文字（what 2，showRightTv 之前隐藏；rightText 调用方都传 null）。
 */
public class NavigationViewCommon extends RelativeLayout implements View.OnClickListener {
	protected Handler handler;
	protected TextView titleTv, rightTv;
	/** 右侧文字发送的 what */
	protected int rightWhat = 2;

	public NavigationViewCommon(Context context, Handler handler, String rightText, String title) {
		super(context);
		this.handler = handler;
		// The layout is inflated straight into this view, so findViewById finds its children
		// below.
		LayoutInflater.from(context).inflate(R.layout.views_navigation, this);
		setBackgroundResource(R.color.views_title_bg);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		titleTv = (TextView) findViewById(R.id.nav_title);
		rightTv = (TextView) findViewById(R.id.nav_right);
		titleTv.setText(title);
		findViewById(R.id.nav_back).setOnClickListener(this);
		rightTv.setOnClickListener(this);
	}

	public void showRightTv(String text) {
		rightTv.setText(text);
		rightTv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Any click source other than rightTv, which can only be the back view, sends what 1.
		handler.sendEmptyMessage(v == rightTv ? rightWhat : 1);
	}
}
