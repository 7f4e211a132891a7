/*
 * Hosts a two-tab screen: a map tab built in initView and a list tab built only when it is first
 * chosen, both placed in layouts from the same content view. TabNavigationView posts its events to
 * naviHandler, which switches visibility between mapLay and listLay, finishes with a slide-out
 * animation, or opens CheckRecordListActivity in "mine" mode. Message what 2 uses arg1 to pick the
 * tab: 0 for the map and 1 for the list.
 */
package com.cyvonia.blyqfp.android.phone.check.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.blyqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.blyqfp.android.phone.check.view.CheckRecordListView;
import com.cyvonia.blyqfp.android.phone.check.view.CheckRecordMapView;
import com.cyvonia.blyqfp.android.phone.home.view.TabNavigationView;

/**
 * 签到签退Tab化界面
 *
 */
public class CheckRecordTabActivity extends Activity {

	private RelativeLayout listLay, mapLay;
	private CheckRecordListView listView;
	private CheckRecordMapView mapView;
	private TabNavigationView navView;
	
	private LayoutProportion lp;

	/**
	 * The handler is attached to the thread that creates the activity, and all tab switches and
	 * navigation run there. Message codes: 1 means back, 2 means switch tab, 4 means the
	 * right-side "mine" text.
	 */
	Handler naviHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1: // 点击返回
				finish();
				// The exit animation is applied right after finish so the page slides out to the
				// right.
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				break;
				
			case 2: // 切换Tab
				switch (msg.arg1) {
				case 0: // 地图
					listLay.setVisibility(View.GONE);
					mapLay.setVisibility(View.VISIBLE);
					break;
				case 1: // 列表
					mapLay.setVisibility(View.GONE);
					listLay.setVisibility(View.VISIBLE);
					// The list view is created once, on the first switch to the list tab; later
					// switches only toggle visibility, so its loaded state is kept.
					if(listView == null){
						listView = new CheckRecordListView(
								CheckRecordTabActivity.this);
						listLay.addView(listView);
					}
					break;
				}
				
				break;
			case 4: // 点击右侧“我的”
				Intent intent = new Intent(CheckRecordTabActivity.this, CheckRecordListActivity.class);
				intent.putExtra("ismine", true);
				CheckRecordTabActivity.this.startActivity(intent);
				break;
				
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/*添加透明状态栏和设置导航栏颜色*/
		CheckHitUtil.initSystemBar(this);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_record_tab);
		initView();
	}
	
	
	
	private void initView() {
		lp = FPApp.getInstance().getProportion();
		
		RelativeLayout naviLay = (RelativeLayout) findViewById(R.id.navigation_layout);
		navView = new TabNavigationView(CheckRecordTabActivity.this,naviHandler);
		// The "mine" entry, which leads to message 4, is shown only when the app's isCheckIn flag
		// is true.
		if(FPApp.getInstance().isCheckIn)
			navView.showRightTextView(R.string.check_record_mine);
		navView.showTitleTextViews(R.string.check_record_today, R.string.check_record_history);
		naviLay.addView(navView);
		
		mapLay = (RelativeLayout) findViewById(R.id.map_layout);
		mapView = new CheckRecordMapView(CheckRecordTabActivity.this);
		mapLay.addView(mapView);
		
		// listLay stays empty until the list tab is first selected, and the map tab is visible
		// first.
		listLay = (RelativeLayout) findViewById(R.id.list_layout);
	}

	

}
