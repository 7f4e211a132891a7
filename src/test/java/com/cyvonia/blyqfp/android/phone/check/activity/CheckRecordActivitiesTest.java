/*
 * Robolectric tests of the check-record screens: the tab screen with its map and history pages,
 * the paged list with refresh, load-more and search, and the map detail list. setUp adds three of
 * today's records on top of the backend seed, giving 35 records in pages of 20. Helpers use
 * TestSupport.idleUntil to wait until a list reaches an exact row count or a view turns visible.
 */
package com.cyvonia.blyqfp.android.phone.check.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.TestSupport;
import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.check.bean.CheckList;
import com.cyvonia.blyqfp.android.phone.home.view.xlistview.XListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/** Seed: 32 history records (u1 10, u2 王丽 11, u3 11); each test adds today's records t1-t3. */
@RunWith(RobolectricTestRunner.class)
public class CheckRecordActivitiesTest extends TestSupport {

	@Before
	public void setUp() throws Exception {
		long now = System.currentTimeMillis();
		// The times make t2 the newest (now-1000), then t3, then t1. t1 and t2 share a village and
		// differ in latitude by 0.00001, while t3 is in another village.
		today("t1", "u1", "张建国", 0, now - 3000, 43.5346, "150423101001");
		today("t2", "u2", "王丽", 1, now - 1000, 43.53461, "150423101001"); // same place as t1
		today("t3", "u3", "刘志强", 1, now - 2000, 43.5612, "150423101002");
	}

	private void today(String id, String user, String name, int type, long time, double lat, String village)
			throws Exception {
		// Appending to the backend's records list makes the row visible to the next request.
		backend.list("records").put(new JSONObject().put("id", id).put("userid", user).put("name", name)
				.put("type", type).put("time", time).put("lat", lat).put("lng", 118.6647).put("address", "今日地址")
				.put("village", village));
	}

	@Test
	public void mapMarkersOpenThePlaceRecordsSorted() throws Exception {
		Activity tab = Robolectric.buildActivity(CheckRecordTabActivity.class).setup().get();
		final ViewGroup map = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.map_layout)).getChildAt(0);
		// The map container is ready once it has two children; the marker showing the newest name
		// and "等2条" groups t1 and t2.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() { return map.getChildCount() == 2; }
		}, 10);
		find(map, "王丽 等2条").performClick();
		Intent intent = shadowOf(tab).getNextStartedActivity();
		ArrayList<CheckList> place = (ArrayList<CheckList>) intent.getSerializableExtra(CheckRecordMapDetailActivity.EXTRA_DETAIL_LIST);
		assertEquals(2, place.size());
		Collections.reverse(place); // oldest first: the detail page sorts newest first
		intent.putExtra(CheckRecordMapDetailActivity.EXTRA_DETAIL_LIST, place);
		Activity detail = Robolectric.buildActivity(CheckRecordMapDetailActivity.class, intent).setup().get();
		ListAdapter rows = ((ListView) detail.findViewById(R.id.check_detail_list)).getAdapter();
		// The detail page must restore newest first: t2 (now-1000) before t1 (now-3000).
		assertEquals("王丽", ((CheckList) rows.getItem(0)).getCheckName());
		assertEquals("张建国", ((CheckList) rows.getItem(1)).getCheckName());
	}

	@Test
	public void historyTabPagesAndMineOpensOwnRecords() throws Exception {
		FPApp.getInstance().isCheckIn = true;
		Activity tab = Robolectric.buildActivity(CheckRecordTabActivity.class).setup().get();
		click(find(tab.findViewById(R.id.navigation_layout), "历史记录"));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.list_layout).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.map_layout).getVisibility());
		ViewGroup history = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.list_layout)).getChildAt(0);
		XListView lv = (XListView) history.getChildAt(0);
		// History shows the first 20 of 35 records, and one load-more adds the remaining 15.
		waitRows(lv, 20);
		more(lv).performClick();
		waitRows(lv, 35);

		click(find(tab.findViewById(R.id.navigation_layout), "我的"));
		// The 我的 tab opens a record list of the login user, u1: 10 seed records plus t1 make 11
		// rows.
		Intent intent = shadowOf(tab).getNextStartedActivity();
		Activity mine = Robolectric.buildActivity(CheckRecordListActivity.class, intent).setup().get();
		ListAdapter rows = waitRows((XListView) mine.findViewById(R.id.checkrecord_xlistview), 11);
		for (int i = 0; i < 11; i++)
			assertEquals("u1", ((CheckList) rows.getItem(i)).getCheckPeopleId());
		assertEquals("我的", ((TextView) mine.findViewById(R.id.checkrecord_title_text)).getText().toString());
	}

	@Test
	public void listPagesRefreshesAndSearches() throws Exception {
		Activity a = Robolectric.buildActivity(CheckRecordListActivity.class).setup().get();
		XListView lv = (XListView) a.findViewById(R.id.checkrecord_xlistview);
		ListAdapter rows = waitRows(lv, 20);
		CheckList first = (CheckList) rows.getItem(0);
		View row = rows.getView(0, null, lv);
		assertEquals(first.getCheckType() == 1 ? "签退" : "签到", text(row, R.id.record_type));
		assertTrue(text(row, R.id.record_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		View more = more(lv);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		more.performClick(); // 加载中再点不再请求
		waitRows(lv, 35);
		// The pause and extra idle give any second request from the repeated tap time to land; the
		// count must still be 35.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(35, rows(lv).getCount());
		assertEquals(View.GONE, more.getVisibility()); // hasmore false ends load-more
		// A pull refresh replaces the rows with a new first page instead of adding to them.
		pull(lv);
		waitRows(lv, 20);

		EditText search = (EditText) a.findViewById(R.id.search);
		search.setText("王丽");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// The name matches 11 seed records plus today's t2, so 12 rows fit on one page.
		rows = waitRows(lv, 12);
		for (int i = 0; i < 12; i++)
			assertEquals("王丽", ((CheckList) rows.getItem(i)).getCheckName());
		a.findViewById(R.id.search_clear).performClick();
		waitRows(lv, 20);

		// after a load-more, a new start (clearing the search, Enter on an empty box) replaces the rows
		search.setText("巴林右旗"); // every seeded address, not today's: two pages
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Wait for the first row to come from the new search, because a count of 20 also matches
		// the previous list.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() { return ((CheckList) rows(lv).getItem(0)).getAddress().contains("巴林右旗"); }
		}, 10);
		assertEquals(20, rows(lv).getCount());
		more(lv).performClick();
		// The second page brings the search to all 32 seed records; today's three have a different
		// address.
		waitRows(lv, 32);
		a.findViewById(R.id.search_clear).performClick();
		waitRows(lv, 20);
		more(lv).performClick();
		waitRows(lv, 35);
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitRows(lv, 20);
	}

	@Test
	public void villageTypeNoDataAndFailure() throws Exception {
		// Code plus type 1 leaves a single row: t2 is the only type 1 record in that village,
		// since t1 is type 0 and t3 is elsewhere.
		Intent intent = new Intent().putExtra("code", "150423101001").putExtra("type", 1);
		Activity a = Robolectric.buildActivity(CheckRecordListActivity.class, intent).setup().get();
		assertEquals("宝和村", ((TextView) a.findViewById(R.id.checkrecord_title_text)).getText().toString());
		XListView lv = (XListView) a.findViewById(R.id.checkrecord_xlistview);
		assertEquals("王丽", ((CheckList) waitRows(lv, 1).getItem(0)).getCheckName()); // today, 宝和村, 签退

		// A village code with no records shows the no-data layout.
		Activity none = Robolectric.buildActivity(CheckRecordListActivity.class,
				new Intent().putExtra("code", "150423102003")).setup().get();
		waitVisible(none.findViewById(R.id.checkrecord_nodata_lay));

		// With the backend stopped, a pull on the first screen ends at zero rows with its no-data
		// layout, and a new tab screen shows the network failure toast.
		backend.stop();
		pull(lv);
		waitRows(lv, 0);
		waitVisible(a.findViewById(R.id.checkrecord_nodata_lay));
		Robolectric.buildActivity(CheckRecordTabActivity.class).setup(); // 地图页提示失败原因
		idleUntil(new Callable<Boolean>() {
			public Boolean call() { return "网络连接失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()); }
		}, 10);
	}

	/**
	 * Polls up to 10 s until the unwrapped adapter exists and holds exactly n rows, then returns
	 * it; extra rows from a repeated request make the wait fail.
	 */
	private static ListAdapter waitRows(final ListView lv, final int n) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() { return rows(lv) != null && rows(lv).getCount() == n; }
		}, 10);
		return rows(lv);
	}

	/**
	 * Polls up to 10 s for v to become VISIBLE.
	 */
	private static void waitVisible(final View v) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() { return v.getVisibility() == View.VISIBLE; }
		}, 10);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A tap, then the main looper runs the handler messages it sent. */
	private static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
