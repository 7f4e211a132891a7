/*
 * Shows a list of check records handed over in the EXTRA_DETAIL_LIST extra, passed through
 * CheckRecordSet.sort and bound to a LocDetailAdapter. A NavigationViewCommon bar with a fixed
 * title posts to naviHandler, which finishes the activity on message 1. initView must run before
 * initAdapter, because the adapter is bound to the ListView found there.
 */
package com.cyvonia.blyqfp.android.phone.check.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.blyqfp.android.phone.check.adapter.LocDetailAdapter;
import com.cyvonia.blyqfp.android.phone.check.bean.CheckList;
import com.cyvonia.blyqfp.android.phone.check.util.CheckRecordSet;
import com.cyvonia.blyqfp.android.phone.home.view.NavigationViewCommon;

import java.util.ArrayList;

/**
 * 签到签退地图详情
 *
 */
public class CheckRecordMapDetailActivity extends Activity {

	private FPApp app;
	private final String TITLE = "签到签退记录";
	private NavigationViewCommon navView;
	private ListView lv;
	private LocDetailAdapter adapter;
	private ArrayList<CheckList> list = null;
	
	/**
	 * Callers must put an ArrayList<CheckList> under this key; onCreate casts the extra to that
	 * type.
	 */
	public static final String EXTRA_DETAIL_LIST = "extra_detail_list";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/*添加透明状态栏和设置导航栏颜色*/
		CheckHitUtil.initSystemBar(this);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_sts_detail);
		app = (FPApp) getApplication();
		
		
		initView();
		Intent intent = getIntent();
		// The list is read from the extras and sorted before any adapter sees it, so rows appear
		// in CheckRecordSet's order.
		list = (ArrayList<CheckList>) intent.getExtras().get(EXTRA_DETAIL_LIST);
		CheckRecordSet.sort(list);
		
		initAdapter();
	}

	
	private void initAdapter() {
		adapter = new LocDetailAdapter(CheckRecordMapDetailActivity.this, list, lv);
		lv.setAdapter(adapter);
		
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.check_detail_list);
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setFadingEdgeLength(0);
		
		
		RelativeLayout naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		navView = new NavigationViewCommon(CheckRecordMapDetailActivity.this, 
				naviHandler,null, TITLE);
		naviLay.addView(navView);
	}
	
	/**
	 * Receives messages from the navigation bar; only what 1 is handled, by finishing, and all
	 * others are ignored.
	 */
	Handler naviHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1: // 点击返回
				finish();
				break;
				
			default:
				break;
			}
		}
		
		
	};

}
