/*
 * Lists the income/expense categories held in FPApp.funds so one can be chosen. If the intent
 * carries a "fund" extra, each shared entry's selected flag is set true when its code equals that
 * fund's code and false otherwise. The adapter is then built over the same list. Without the
 * extra, the flags keep whatever values they last had.
 */
package com.cyvonia.blyqfp.android.phone.knowcark.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.blyqfp.android.phone.base.view.BaffleView;
import com.cyvonia.blyqfp.android.phone.knowcark.adapter.InOutAdapter;
import com.cyvonia.blyqfp.android.phone.knowcark.bean.InOutFund;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择收支界面
 * 
 *
 */
public class SelectInoutRecordActivity extends Activity {
	private ArrayList<InOutFund> funds;// 存放收支情况模块中的收支情况信息
	private InOutAdapter adapter;
	private ListView listView;// 展示所有收支信息
	private HashMap<String, InOutFund> fundHashMap;

	private RelativeLayout backLayout;

	private InOutFund fund;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_inout_layout);
		// The shared list itself, so selection flags set here stay on FPApp's entries;
		// KnowCardActivity assigns it after its base-data load, and it must be non-null here.
		funds = FPApp.getInstance().funds;
		fund = (InOutFund) getIntent().getSerializableExtra("fund");
		if (fund != null) {
			// The loop variable shadows the field, hence this.fund for the one passed in.
			for (InOutFund fund : funds) {
				if (fund.getCode().equals(this.fund.getCode())) {
					fund.setSelected(true);
				} else {
					fund.setSelected(false);
				}
			}
		}
		adapter = new InOutAdapter(funds, this);
		initView();
		// Must follow initView, which looks up listView.
		listView.setAdapter(adapter);
	}

	private void initView() {
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.item_inout);

		BaffleView baffleView = new BaffleView(this);
	}
}
