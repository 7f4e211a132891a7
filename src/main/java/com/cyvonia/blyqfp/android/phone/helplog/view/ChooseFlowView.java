/*
 * Builds one button per option inside the flow layout and keeps at most one selected. Each button
 * carries its ChooseBean as the tag, so the selection is read back from the buttons' selected
 * state rather than from the beans. The beans' isSelect flags are not updated when the user taps.
 */
package com.cyvonia.blyqfp.android.phone.helplog.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.blyqfp.android.phone.division.view.FlowLayout;
import com.cyvonia.blyqfp.android.phone.helplog.bean.ChooseBean;

import java.util.ArrayList;

/**
 * 单选的按钮流：每个 ChooseBean 一个 fl_tv 按钮，isSelect 为预选，点选一个即取消其他。
 * type、multi 两参数调用方只传 (0, false)，即单选，未另作区分。
 */
public class ChooseFlowView extends FlowLayout {

	public ChooseFlowView(Context context, int type, boolean multi) {
		super(context, null);
		int pad = DensityUtil.dip2px(context, 12);
		setPadding(pad, pad, pad, pad);
	}

	public void setData(ArrayList<ChooseBean> beans) {
		// Each call replaces the previous buttons, so it clears any earlier selection.
		removeAllViews();
		for (ChooseBean bean : beans) {
			Button btn = (Button) LayoutInflater.from(getContext()).inflate(R.layout.fl_tv, this, false);
			btn.setText(bean.name);
			btn.setTag(bean);
			// 单选：只预选第一个 isSelect 的
			btn.setSelected(bean.isSelect && getSelectChooseBean() == null);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing every child then selecting the tapped one keeps a single selection;
					// tapping the selected button leaves it selected.
					for (int i = 0; i < getChildCount(); i++) {
						getChildAt(i).setSelected(false);
					}
					v.setSelected(true);
				}
			});
			addView(btn);
		}
	}

	/** 选中的项，未选时为 null */
	public ChooseBean getSelectChooseBean() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).isSelected()) {
				// Children are scanned in order, so the first selected button's bean is returned.
				return (ChooseBean) getChildAt(i).getTag();
			}
		}
		return null;
	}
}
