/*
 * Shows one card passed as the intent extra "card": household name, totals, family size and a
 * single list of its subsidy, income and payout entries in that order. onCreate builds funds from
 * the card before initView and initData bind the labels and the list. The add button opens the add
 * screen with the householder and year. A returned card replaces the entries, and the activity
 * hands the returned year back to its caller with RESULT_OK and finishes.
 */
package com.cyvonia.blyqfp.android.phone.knowcark.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.blyqfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.blyqfp.android.phone.helpplan.utils.NumberFormatUtil;
import com.cyvonia.blyqfp.android.phone.home.view.NoDataView;
import com.cyvonia.blyqfp.android.phone.knowcark.adapter.MoneyItemAdapter;
import com.cyvonia.blyqfp.android.phone.knowcark.bean.Fund;
import com.cyvonia.blyqfp.android.phone.knowcark.bean.KnowCard;

import java.util.ArrayList;

/**
 * 收支卡片详情界面
 * 
 */
public class KnowCardDetailActivity extends Activity {

	private RelativeLayout backLayout;
	private TextView totalIncome;
	private TextView averIncome;// 人均收入
	private TextView totalFamily;// 家庭人口
	private TextView title;
	private TextView tv_year;// 选择查看的年份
	private ListView moneyStatus;// 现金状况
	private KnowCard cardDetail;// 收支记录卡片的封装
	private ArrayList<Fund> funds;// 收支情况集合信息
	private RelativeLayout nodataLayout;// 没有数据时显示的图层
	private NoDataView noDataView;// 没有数据时显示的界面
	/**
	 * Static, so it is shared across instances; -1 when the intent has no "year" extra.
	 */
	public static int year;// 所要查看的年份
	private MoneyItemAdapter adapter;
	private boolean isRetData = false; // 收支记录是否有改动

	public static final int MANIRET = 103;// 添加收支记录的请求值
	/**
	 * Static, so it is shared across instances; set in onCreate from the card's householder.
	 */
	public static SimplePoorBean poorBean;// 根据卡片信息封装的扶贫对象信息

	private ImageView creator;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carddetail_layout);
		cardDetail = (KnowCard) getIntent().getSerializableExtra("card");
		funds = new ArrayList<Fund>();
		// The card and its householder must be non-null here; initData also reads the
		// householder's name.
		poorBean = cardDetail.getHouseholder();
		year = getIntent().getIntExtra("year", -1);
		// Any of the three lists may be null; only present ones are added, in subsidy, income,
		// payout order.
		if (cardDetail.getSubsidy() != null) {
			funds.addAll(cardDetail.getSubsidy());
		}
		if (cardDetail.getIncome() != null) {
			funds.addAll(cardDetail.getIncome());
		}
		if (cardDetail.getPayout() != null) {
			funds.addAll(cardDetail.getPayout());
		}
		adapter = new MoneyItemAdapter(this, funds);
		initView();
		initData();
	}

	/**
	 * 初始化控件信息
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		nodataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
		moneyStatus = (ListView) findViewById(R.id.money_status);
		totalIncome = (TextView) findViewById(R.id.total_income);
		averIncome = (TextView) findViewById(R.id.aver_income);
		totalFamily = (TextView) findViewById(R.id.total_member);
		tv_year = (TextView) findViewById(R.id.year_tv);
		noDataView = new NoDataView(this);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nodataLayout.addView(noDataView);
		creator = (ImageView) findViewById(R.id.right_create);
		creator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KnowCardDetailActivity.this,
						AddInOutRecordActivity.class);
				intent.putExtra("poorBean", cardDetail.getHouseholder());
				intent.putExtra("year", year);
				startActivityForResult(intent, MANIRET);
			}
		});
	}

	/**
	 * 初始化界面数据
	 */
	private void initData() {
		title.setText(cardDetail.getHouseholder().name);
		totalIncome.setText("全年家庭总收入："
				+ NumberFormatUtil.formatToDigit2(cardDetail.getTotalIncome())
				+ "元");
		String moneyStr = NumberFormatUtil.formatToDigit2(cardDetail
				.getAverIncome());
		averIncome.setText("全年家庭人均纯收入：" + moneyStr + "元");
		totalFamily.setText("家庭人数：" + cardDetail.getTotalCount() + "人");
		// The no-data layout shows only when all three lists are null; empty but non-null lists
		// hide it.
		if (cardDetail.getSubsidy() == null && cardDetail.getIncome() == null
				&& cardDetail.getPayout() == null) {
			nodataLayout.setVisibility(View.VISIBLE);
		} else {
			nodataLayout.setVisibility(View.GONE);
		}
		tv_year.setText(year + "年");
		adapter = new MoneyItemAdapter(KnowCardDetailActivity.this, funds);
		moneyStatus.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MANIRET:
			if (data != null) {
				// Without data, or without the "card" extra, nothing changes.
				cardDetail = (KnowCard) data.getSerializableExtra("card");
				if (cardDetail != null) {
					isRetData = true;
					nodataLayout.setVisibility(View.GONE);
					funds.clear();
					if (cardDetail.getSubsidy() != null) {
						funds.addAll(cardDetail.getSubsidy());
					}
					if (cardDetail.getIncome() != null) {
						funds.addAll(cardDetail.getIncome());
					}
					if (cardDetail.getPayout() != null) {
						funds.addAll(cardDetail.getPayout());
					}
					// This local shadows the static year; the returned value, -1 when absent, is
					// what goes back to the caller.
					int year = data.getIntExtra("year", -1);
					tv_year.setText(year + "年");
					Intent intent = new Intent();
					intent.putExtra("year", year);
					setResult(RESULT_OK, intent);
					finish();
					initData();
				}
			}
			break;

		}
	}
}
