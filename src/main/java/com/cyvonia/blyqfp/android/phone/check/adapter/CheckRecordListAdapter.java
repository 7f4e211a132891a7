/*
 * History list adapter that reuses LocDetailAdapter's rows and lets the screen swap in a new
 * record list.
 */
package com.cyvonia.blyqfp.android.phone.check.adapter;

import android.content.Context;

import com.cyvonia.blyqfp.android.phone.check.bean.CheckList;
import com.cyvonia.blyqfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;

/**
 * 签到签退历史列表，行与地点详情相同（“我的”记录也一样显示）。
 */
public class CheckRecordListAdapter extends LocDetailAdapter {

	public CheckRecordListAdapter(Context context, ArrayList<CheckList> list, boolean isMine, XListView listView) {
		super(context, list, listView);
	}

	public void setNewCheckList(ArrayList<CheckList> list) {
		// Keeps the caller's list object itself, then redraws.
		this.list = list;
		notifyDataSetChanged();
	}
}
