/*
 * Shows every check-in and check-out record as a paged pull-to-refresh list, with a no-data view
 * laid over it when the list is empty. Both refresh and load-more call load with the current
 * offset. The handler then either replaces the list (refresh) or appends to it (load-more). It
 * moves offset to the new size and enables load-more only while the server reports more pages. The
 * isLoadMore flag is the only link between the request and how its reply is merged.
 */
package com.cyvonia.blyqfp.android.phone.check.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.util.T;
import com.cyvonia.blyqfp.android.phone.check.adapter.CheckRecordListAdapter;
import com.cyvonia.blyqfp.android.phone.check.bean.CheckList;
import com.cyvonia.blyqfp.android.phone.check.task.CheckRecordListTask;
import com.cyvonia.blyqfp.android.phone.home.view.NoDataView;
import com.cyvonia.blyqfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;

/**
 * 历史记录Tab：全部签到签退记录，每次加载20条，下拉刷新回到第一页，上拉加载更多。
 */
public class CheckRecordListView extends FrameLayout {

	private static final int LIMIT = 20;
	private XListView listView;
	private NoDataView noDataView;
	private CheckRecordListAdapter adapter;
	private ArrayList<CheckList> checkLists = new ArrayList<CheckList>();
	private int offset = 0;
	/**
	 * Set before each request and read when the reply arrives; a refresh and a load-more in flight
	 * at once would both be merged by whichever flag was set last.
	 */
	private boolean isLoadMore = false;

	public CheckRecordListView(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listView = new XListView(context, null);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until the first reply says hasmore, so an empty or single page never
		// shows the footer.
		listView.setPullLoadEnable(false);
		listView.setDivider(getResources().getDrawable(R.drawable.divider_bg));
		listView.setDividerHeight(1);
		adapter = new CheckRecordListAdapter(context, checkLists, false, listView);
		listView.setAdapter(adapter);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				offset = 0;
				isLoadMore = false;
				load();
			}

			@Override
			public void onLoadMore() {
				isLoadMore = true;
				load();
			}
		});
		addView(listView);
		noDataView = new NoDataView(context);
		noDataView.setVisibility(View.GONE);
		addView(noDataView);
		// The first page loads as soon as the view is built, with offset 0 and isLoadMore false.
		load();
	}

	private void load() {
		// The boolean and null arguments are passed through unchanged; only offset and LIMIT vary
		// between calls.
		new CheckRecordListTask(getContext(), handler, null).getcheckRecordList(false, offset, LIMIT);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both indicators are stopped on every reply, success or failure, so neither spinner
			// is left running.
			listView.stopRefresh();
			listView.stopLoadMore();
			if (msg.what != 0) {
				T.showShort(getContext(), (String) msg.obj);
				return;
			}
			ArrayList<CheckList> page = (ArrayList<CheckList>) msg.getData().getSerializable("list");
			if (!isLoadMore)
				checkLists = new ArrayList<CheckList>();
			checkLists.addAll(page);
			// The next page starts after everything held, e.g. after two pages of 20 offset is 40.
			offset = checkLists.size();
			adapter.setNewCheckList(checkLists);
			listView.setPullLoadEnable(msg.getData().getBoolean("hasmore"));
			noDataView.setVisibility(checkLists.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};
}
