/*
 * Shows today's check records as tappable markers spread over the view according to where they
 * were made. One fetch runs at construction. The handler groups records by coordinates rounded to
 * four decimals and tracks the bounding box of all usable points. It then adds one Button per
 * group with its fractional position kept in the tag. onLayout turns those fractions into pixels,
 * and a tap opens the detail page with that group's records.
 */
package com.cyvonia.blyqfp.android.phone.check.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cyvonia.blyqfp.android.phone.base.util.Helper;
import com.cyvonia.blyqfp.android.phone.base.util.T;
import com.cyvonia.blyqfp.android.phone.check.activity.CheckRecordMapDetailActivity;
import com.cyvonia.blyqfp.android.phone.check.bean.CheckList;
import com.cyvonia.blyqfp.android.phone.check.task.CheckRecordListTask;
import com.cyvonia.blyqfp.android.phone.home.view.NoDataView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * 今日签到地图。
 * Stand-in for a map renderer: a plain view with one marker (a Button) per place, placed by the
 * place's coordinates scaled into the view's bounds (east to the right, north up). Records of one
 * place share lat/lng rounded to 4 decimals. A tap opens the place's records.
 */
public class CheckRecordMapView extends FrameLayout {

	public CheckRecordMapView(Context context) {
		super(context);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The fetch starts immediately; the view stays empty until the handler runs.
		new CheckRecordListTask(context, handler, null).getcheckRecordList(null, true);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 0) {
				T.showShort(getContext(), (String) msg.obj);
				return;
			}
			ArrayList<CheckList> list = (ArrayList<CheckList>) msg.getData().getSerializable("list");
			LinkedHashMap<String, ArrayList<CheckList>> places = new LinkedHashMap<String, ArrayList<CheckList>>();
			// Bounds start inverted (min at the top of the range, max at the bottom) so the first
			// usable point sets both ends.
			double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
			for (CheckList c : list) {
				// Records Helper.isLocFailed rejects take no part in grouping or in the bounds.
				if (Helper.isLocFailed(c.getLat(), c.getLng()))
					continue;
				// Locale.US forces a dot as decimal separator; e.g. 30.12341 and 30.12339 both
				// format as 30.1234 and land in the same group.
				String key = String.format(Locale.US, "%.4f,%.4f", c.getLat(), c.getLng());
				if (!places.containsKey(key))
					places.put(key, new ArrayList<CheckList>());
				places.get(key).add(c);
				minLat = Math.min(minLat, c.getLat());
				maxLat = Math.max(maxLat, c.getLat());
				minLng = Math.min(minLng, c.getLng());
				maxLng = Math.max(maxLng, c.getLng());
			}
			// With no usable coordinates, a NoDataView is added instead; it has no float[] tag, so
			// onLayout stretches it over the whole view.
			if (places.isEmpty()) {
				addView(new NoDataView(getContext()));
				return;
			}
			for (final ArrayList<CheckList> records : places.values()) {
				// The marker is labelled and positioned by the first record of its group, so other
				// records differ by up to the rounding.
				CheckList c = records.get(0);
				Button marker = new Button(getContext());
				// A group of one shows just the name; larger groups add the count, e.g. a name
				// followed by 等3条.
				marker.setText(c.getCheckName() + (records.size() > 1 ? " 等" + records.size() + "条" : ""));
				// 位置比例：经度从左到右，纬度从下到上；只有一个地点时居中
				marker.setTag(new float[] { maxLng > minLng ? (float) ((c.getLng() - minLng) / (maxLng - minLng)) : 0.5f,
						maxLat > minLat ? (float) ((maxLat - c.getLat()) / (maxLat - minLat)) : 0.5f });
				marker.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getContext(), CheckRecordMapDetailActivity.class);
						// The group's list goes into the Intent as a Serializable extra, which is
						// why CheckList is Serializable.
						intent.putExtra(CheckRecordMapDetailActivity.EXTRA_DETAIL_LIST, records);
						getContext().startActivity(intent);
					}
				});
				addView(marker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
		}
	};

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int w = right - left, h = bottom - top;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Only markers carry a float[] tag; any other child fills the view.
			if (!(child.getTag() instanceof float[])) {
				child.layout(0, 0, w, h);
				continue;
			}
			float[] pos = (float[]) child.getTag();
			// Scaling by the space left after the marker's width keeps it inside: with w 1000,
			// marker 100 wide and fraction 0.25, x is 225, and fraction 1 gives 900.
			int x = (int) (pos[0] * (w - child.getMeasuredWidth()));
			int y = (int) (pos[1] * (h - child.getMeasuredHeight()));
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
}
