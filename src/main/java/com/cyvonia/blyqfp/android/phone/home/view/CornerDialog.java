/*
 * A rounded dialog whose title, text, custom body and two bottom buttons are each shown or hidden
 * on demand. The bottom bar's visibility follows the buttons: showing either button reveals it,
 * and it hides once both buttons are hidden. Button clicks only reach the given listeners, so the
 * caller dismisses the dialog.
 */
package com.cyvonia.blyqfp.android.phone.home.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;

/**
 * 圆角对话框：自带标题、文字内容、内容容器和底部两个按钮（各自可隐藏）。按钮只调用给定的监听，关闭由调用方负责。
 */
public class CornerDialog extends Dialog {
	private TextView titleTv, contentTv;
	private FrameLayout body;
	private View bottomLay;
	private Button positiveBtn, negativeBtn;

	public CornerDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.views_corner_dialog);
		titleTv = (TextView) findViewById(R.id.cd_title);
		contentTv = (TextView) findViewById(R.id.cd_content);
		body = (FrameLayout) findViewById(R.id.cd_body);
		bottomLay = findViewById(R.id.cd_bottom);
		positiveBtn = (Button) findViewById(R.id.cd_positive);
		negativeBtn = (Button) findViewById(R.id.cd_negative);
		// A transparent window background leaves only the layout's own drawn background visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The dialog is 4/5 of the screen width, so 864 px on a 1080 px screen, and its height
		// wraps the content.
		getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleTv.setText(title);
		// Setting a title also reverses an earlier hideTitle.
		titleTv.setVisibility(View.VISIBLE);
	}

	public void hideTitle() {
		titleTv.setVisibility(View.GONE);
	}

	public void setTextContent(String text) {
		contentTv.setText(text);
		contentTv.setVisibility(View.VISIBLE);
	}

	public void setBody(View view) {
		body.removeAllViews();
		body.addView(view);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		showButton(positiveBtn, text, listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		showButton(negativeBtn, text, listener);
	}

	private void showButton(Button btn, String text, View.OnClickListener listener) {
		btn.setText(text);
		// The listener replaces any earlier one, and nothing here dismisses the dialog.
		btn.setOnClickListener(listener);
		btn.setVisibility(View.VISIBLE);
		// Showing either button also shows the bar.
		bottomLay.setVisibility(View.VISIBLE);
	}

	public void hidePositiveButton() {
		hideButton(positiveBtn);
	}

	public void hideNegativeButton() {
		hideButton(negativeBtn);
	}

	// 两个按钮都隐藏时底栏也隐藏
	private void hideButton(Button btn) {
		btn.setVisibility(View.GONE);
		// The bar stays while the other button is still visible.
		if (positiveBtn.getVisibility() == View.GONE && negativeBtn.getVisibility() == View.GONE) {
			bottomLay.setVisibility(View.GONE);
		}
	}

	/** 显示或隐藏底部按钮栏（显示时两个按钮都显示） */
	public void isShowPoorBottomLayout(boolean show) {
		// Passing true shows both buttons even if one was hidden before; false hides only the bar
		// and leaves the buttons' own states as they are.
		bottomLay.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			positiveBtn.setVisibility(View.VISIBLE);
			negativeBtn.setVisibility(View.VISIBLE);
		}
	}

	public void showDialog() {
		show();
	}
}
