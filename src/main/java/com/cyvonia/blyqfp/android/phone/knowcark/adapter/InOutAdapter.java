/*
 * Binds a list of InOutFund entries to single-line rows so the user can pick one. Rows whose
 * parent code is non-empty are indented and clickable. Tapping one puts that fund into the result
 * Intent under "fund", sets RESULT_OK on the hosting SelectInoutRecordActivity and finishes it, so
 * the Context given to the constructor must be that activity. All other rows are plain headings
 * with no click action. The name is drawn in color text1 when the fund is selected and in text3
 * otherwise.
 */
package com.cyvonia.blyqfp.android.phone.knowcark.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.util.DensityUtil;
import com.cyvonia.blyqfp.android.phone.knowcark.activity.SelectInoutRecordActivity;
import com.cyvonia.blyqfp.android.phone.knowcark.bean.InOutFund;

import java.util.ArrayList;

/**
 * 明细列表适配器
 * 
 */
public class InOutAdapter extends BaseAdapter {

	/** 上下文 */
	private Context mContext;

	/** 列表数据 */
	private ArrayList<InOutFund> funds;

	/**
	 * 构造方法
	 */
	public InOutAdapter(ArrayList<InOutFund> funds, Context mContext) {
		this.funds = funds;
		this.mContext = mContext;
	}

	/**
	 * 设置列表数据
	 */
	public void setFunds(ArrayList<InOutFund> funds) {
		// Only the list reference is swapped; the rows on screen change after the adapter is
		// refreshed, for example with notifyDataSetChanged.
		this.funds = funds;
	}

	/**
	 * 获取列表长度
	 */
	@Override
	public int getCount() {
		// The list must not be null, since its size is read directly.
		return funds.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Always null, so row data can only be read from the funds list, not through the adapter.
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.inout_item, null);
			holder = new ViewHolder();
			holder.mainLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_inout);
			holder.measureName = (TextView) convertView
					.findViewById(R.id.inout_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final InOutFund fund = funds.get(position);
		// A null or empty parent code marks a heading row; any other value marks a child row that
		// can be picked.
		if (fund.getParentCode() != null && !fund.getParentCode().equals("")) {
			int paddingLeft = DensityUtil.dip2px(mContext, 15);
			holder.mainLayout.setPadding(paddingLeft, 0, 0, 0);
			holder.mainLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("fund", fund);
					((SelectInoutRecordActivity) mContext).setResult(
							Activity.RESULT_OK, intent);
					((SelectInoutRecordActivity) mContext).finish();
				}
			});
		} else {
			// Rows are recycled, so the padding and the pick are reset here; otherwise a top-level
			// row could keep a child row's indent and return that child when tapped.
			holder.mainLayout.setPadding(0, 0, 0, 0);
			holder.mainLayout.setOnClickListener(null);
		}

		if (fund.isSelected()) {
			holder.measureName.setTextColor(mContext.getResources().getColor(
					R.color.text1));
		} else {
			holder.measureName.setTextColor(mContext.getResources().getColor(
					R.color.text3));
		}
		holder.measureName.setText(fund.getName());
		return convertView;
	}

	class ViewHolder {
		RelativeLayout mainLayout;
		TextView measureName;
	}

}
