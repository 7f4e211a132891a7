/*
 * A centred "暂无数据" text that fills its parent, used as an empty-data placeholder.
 */
package com.cyvonia.blyqfp.android.phone.home.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;

/** 无数据时显示的“暂无数据”。 */
public class NoDataView extends TextView {

	public NoDataView(Context context) {
		super(context);
		setText("暂无数据");
		setGravity(Gravity.CENTER);
		setTextColor(getResources().getColor(R.color.views_text_dark));
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
