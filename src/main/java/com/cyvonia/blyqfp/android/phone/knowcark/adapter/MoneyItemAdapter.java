/*
 * Lists the Fund entries of one card's detail screen, optionally grouped under header rows. Each
 * bind first shows or hides the header from isShowType, then sets the click action from isCanEdit,
 * then fills in the item name, amount and time. The item name comes from the app-wide InOutFund
 * map, keyed by the fund's cost code, with a suffix added when the fund is not counted. Editable
 * rows open AddInOutRecordActivity through the hosting KnowCardDetailActivity.
 */
package com.cyvonia.blyqfp.android.phone.knowcark.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.base.util.T;
import com.cyvonia.blyqfp.android.phone.helpplan.utils.NumberFormatUtil;
import com.cyvonia.blyqfp.android.phone.knowcark.activity.AddInOutRecordActivity;
import com.cyvonia.blyqfp.android.phone.knowcark.activity.KnowCardDetailActivity;
import com.cyvonia.blyqfp.android.phone.knowcark.bean.Fund;
import com.cyvonia.blyqfp.android.phone.knowcark.bean.InOutFund;

import java.util.ArrayList;
import java.util.HashMap;

public class MoneyItemAdapter extends BaseAdapter {

	/** 上下文 */
	private Context mContext;

	/** 列表数据 */
	private ArrayList<Fund> salaries;

	/**
	 * Fetched once from the application singleton when the adapter is created. Every cost code
	 * shown must be a key in this map, or getName is called on null.
	 */
	private HashMap<String, InOutFund> fundMap = FPApp.getInstance()
			.getInOutFundMap();

	/**
	 * 构造方法
	 */
	public MoneyItemAdapter(Context mContext, ArrayList<Fund> salaries) {
		this.mContext = mContext;
		this.salaries = salaries;
	}

	/**
	 * 设置列表数据
	 */
	public void setSalaries(ArrayList<Fund> salaries) {
		this.salaries = salaries;
	}

	/**
	 * 获取列表长度
	 */
	@Override
	public int getCount() {
		// The salaries list must be non-null; setSalaries swaps it without refreshing the view.
		return salaries.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; rows read from salaries directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.money_item, null);
			holder.typeLayout = (RelativeLayout) convertView
					.findViewById(R.id.type);
			holder.viewTypeName = (TextView) convertView
					.findViewById(R.id.view_type);
			holder.mainLayout = (RelativeLayout) convertView
					.findViewById(R.id.main_layout);
			holder.totalMoney = (TextView) convertView
					.findViewById(R.id.total_money);
			holder.measureName = (TextView) convertView
					.findViewById(R.id.typename);
			holder.cost = (TextView) convertView.findViewById(R.id.money);
			holder.rightArrow = (ImageView) convertView
					.findViewById(R.id.right_arrow);
			holder.time = (TextView) convertView.findViewById(R.id.money_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Fund salary = salaries.get(position);
		// The header is hidden explicitly in the else branch because a recycled row may still show
		// the header of an earlier group.
		if (salary.isShowType()) {
			holder.typeLayout.setVisibility(View.VISIBLE);
			holder.viewTypeName.setText(salary.getTypeName());
			// The header total is the group's totalCost, formatted as currency and followed by the
			// unit 元.
			holder.totalMoney.setText("合计："
					+ NumberFormatUtil.formatToCurrency(salary.getTotalCost())
					+ "元");
		} else {
			holder.typeLayout.setVisibility(View.GONE);
		}

		// Editable rows open AddInOutRecordActivity with request code MANIRET, so mContext must be a
		// KnowCardDetailActivity. Locked rows replace the listener with a toast, so a recycled row
		// never keeps the edit action.
		if (salary.isCanEdit()) {
			holder.rightArrow.setImageResource(R.drawable.right_arrow_large);
			holder.mainLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							AddInOutRecordActivity.class);
					intent.putExtra("fund", salary);
					((KnowCardDetailActivity) mContext).startActivityForResult(
							intent, KnowCardDetailActivity.MANIRET);
				}
			});
		} else {
			holder.mainLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					T.showShort(mContext, "该明白卡已超出可编辑时间");
				}
			});
			holder.rightArrow.setImageResource(R.drawable.forbitedit);
		}

		holder.mainLayout = (RelativeLayout) convertView
				.findViewById(R.id.main_layout);
		// A fund that is not counted keeps its name and adds a note. The note says the fund is
		// left out of income when isIncome is true, or out of expenses otherwise.
		if (salary.isNotCount()) {
			if (salary.isIncome()) {
				holder.measureName.setText(fundMap.get(salary.getCostCode())
						.getName() + "（不计入收入）");
			} else {
				holder.measureName.setText(fundMap.get(salary.getCostCode())
						.getName() + "（不计入支出）");
			}
		} else {
			holder.measureName.setText(fundMap.get(salary.getCostCode())
					.getName());
		}
		// The amount shown is sum formatted by NumberFormatUtil.formatToDigit2, followed by 元. The
		// time text is timeStr as stored, and the long time field is not read here.
		holder.cost.setText(NumberFormatUtil.formatToDigit2(salary.getSum())
				+ "元");
		holder.time.setText(salary.getTimeStr());
		return convertView;
	}

	class ViewHolder {
		RelativeLayout mainLayout;
		RelativeLayout typeLayout;
		TextView viewTypeName;
		TextView totalMoney;
		TextView measureName;
		TextView cost;
		TextView time;
		ImageView rightArrow;
	}

}
