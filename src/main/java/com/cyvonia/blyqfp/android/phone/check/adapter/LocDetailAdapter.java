/*
 * Binds CheckList records to check_record_item rows, reading from the shared list field so
 * subclasses can replace it.
 */
package com.cyvonia.blyqfp.android.phone.check.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.util.StringUtil;
import com.cyvonia.blyqfp.android.phone.check.bean.CheckList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 签到签退记录行：签到人、签到/签退、时间、地址，有帮扶对象时显示帮扶对象。
 * 地图详情（一个地点的记录）直接使用，历史列表继承。
 */
public class LocDetailAdapter extends BaseAdapter {

	protected Context mContext;
	protected ArrayList<CheckList> list;
	/**
	 * Chinese locale, minute precision, device's default time zone; one instance serves all rows.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	public LocDetailAdapter(Context context, ArrayList<CheckList> list, ListView listView) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.check_record_item, parent, false);
		CheckList c = list.get(position);
		((TextView) convertView.findViewById(R.id.record_name)).setText(c.getCheckName());
		TextView type = (TextView) convertView.findViewById(R.id.record_type);
		// Only check type 1 shows as check-out, in orange; every other value shows as check-in, in
		// green.
		type.setText(c.getCheckType() == 1 ? "签退" : "签到");
		type.setTextColor(c.getCheckType() == 1 ? 0xFFE65100 : 0xFF2E7D32);
		((TextView) convertView.findViewById(R.id.record_time)).setText(format.format(new Date(c.getCheckTime())));
		((TextView) convertView.findViewById(R.id.record_address)).setText(c.getAddress());
		TextView poor = (TextView) convertView.findViewById(R.id.record_poor);
		// Every field, this visibility included, is set on each call, so a recycled row never
		// shows the previous record's values; the label is hidden when the poor name is empty or
		// blank.
		poor.setVisibility(StringUtil.isEmpty(c.getPoor()) ? View.GONE : View.VISIBLE);
		poor.setText("帮扶对象：" + c.getPoor());
		return convertView;
	}
}
