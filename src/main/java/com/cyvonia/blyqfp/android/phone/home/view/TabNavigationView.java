/*
 * A title bar with two title tabs in place of the plain title. A tab click marks that tab and
 * sends what 2 with the tab index in arg1; back still sends what 1, and the right text sends what
 * 4.
 */
package com.cyvonia.blyqfp.android.phone.home.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;

/**
 * 带两个标题页签的标题栏：返回 what 1；页签 what 2，arg1 为 0/1，并标记所选页签；右侧文字 what 4。
 */
public class TabNavigationView extends NavigationViewCommon {
	private TextView[] tabs = new TextView[2];

	public TabNavigationView(Context context, Handler handler) {
		super(context, handler, null, null);
		// This is set in the constructor, so every right-text click sends 4 instead of the base 2.
		rightWhat = 4;
		tabs[0] = (TextView) findViewById(R.id.nav_tab0);
		tabs[1] = (TextView) findViewById(R.id.nav_tab1);
		for (int i = 0; i < 2; i++) {
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
					// The tab is marked before the message goes out, so handlers already see the
					// new selection.
					TabNavigationView.this.handler.obtainMessage(2, index, 0).sendToTarget();
				}
			});
		}
	}

	public void showRightTextView(int resId) {
		showRightTv(getContext().getString(resId));
	}

	/** 显示两个页签（第一个为选中），代替标题 */
	public void showTitleTextViews(int leftResId, int rightResId) {
		tabs[0].setText(leftResId);
		tabs[1].setText(rightResId);
		titleTv.setVisibility(View.GONE);
		findViewById(R.id.nav_tabs).setVisibility(View.VISIBLE);
		// Showing the tabs always resets the selection to the first tab, without sending a
		// message.
		selectTab(0);
	}

	private void selectTab(int index) {
		tabs[0].setSelected(index == 0);
		tabs[1].setSelected(index == 1);
	}
}
