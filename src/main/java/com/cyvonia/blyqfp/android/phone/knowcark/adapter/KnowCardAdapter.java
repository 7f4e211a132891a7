/*
 * Shows one row per KnowCard with the householder's name, the yearly per-person net income and the
 * family size. Tapping a row starts KnowCardDetailActivity for a result with request code 101. The
 * card goes in the Intent under "card" and KnowCardActivity.selectYear under "year", so the
 * Context must be a KnowCardActivity. setCards only replaces the list reference, and getItem
 * returns null.
 */
package com.cyvonia.blyqfp.android.phone.knowcark.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.knowcark.activity.KnowCardActivity;
import com.cyvonia.blyqfp.android.phone.knowcark.activity.KnowCardDetailActivity;
import com.cyvonia.blyqfp.android.phone.knowcark.bean.KnowCard;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * 了解卡标准适配器
 * 
 */
public class KnowCardAdapter extends BaseAdapter {

	/** 上下文 */
	private Context mContext;

	/** 了解卡列表数据 */
	private ArrayList<KnowCard> cards;

	/**
	 * Formats the average income in the default locale with at least two decimals. In an English
	 * locale 1234.5 becomes "1,234.50", and 1234.5678 becomes "1,234.568", because the default
	 * maximum of three fraction digits still applies.
	 */
	private NumberFormat format;

	/**
	 * 构造方法
	 */
	public KnowCardAdapter(Context context, ArrayList<KnowCard> cards) {
		this.mContext = context;
		this.cards = cards;
		format = NumberFormat.getNumberInstance();
		format.setMinimumFractionDigits(2);
	}

	/**
	 * 设置列表数据
	 */
	public void setCards(ArrayList<KnowCard> cards) {
		this.cards = cards;
	}

	/**
	 * 获取列表长度
	 */
	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		final KnowCard card;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.knowcard_item, null);
			holder.mainLayout = (RelativeLayout) convertView
					.findViewById(R.id.main_layout);
			holder.houseHolder = (TextView) convertView
					.findViewById(R.id.householder);
			holder.income = (TextView) convertView.findViewById(R.id.income);
			holder.familyMember = (TextView) convertView
					.findViewById(R.id.familyremember);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		card = cards.get(position);
		// The householder must be set on every card, or reading its name fails.
		holder.houseHolder.setText(card.getHouseholder().name);
		String moneyStr = format.format(card.getAverIncome());
		holder.income.setText("全年家庭人均纯收入：" + moneyStr + "元");
		holder.familyMember.setText("家庭人数：" + card.getTotalCount() + "人");

		// A new listener is set on every bind, so a recycled row always opens the card that is now
		// at its position.
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("card", card);
				// selectYear is read when the row is tapped, not when it was drawn.
				intent.putExtra("year", KnowCardActivity.selectYear);
				intent.setClass(mContext, KnowCardDetailActivity.class);
				((KnowCardActivity) mContext).startActivityForResult(intent,
						101);
			}
		});

		return convertView;
	}

	class ViewHolder {
		RelativeLayout mainLayout;
		TextView houseHolder;
		TextView income;
		TextView familyMember;
	}

}
