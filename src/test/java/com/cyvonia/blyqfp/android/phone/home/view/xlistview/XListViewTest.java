package com.cyvonia.blyqfp.android.phone.home.view.xlistview;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {
	private XListView lv;
	private int refreshes, loads;

	@Before
	public void setUp() {
		lv = new XListView(RuntimeEnvironment.getApplication(), null);
		lv.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		lv.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				refreshes++;
			}

			public void onLoadMore() {
				loads++;
			}
		});
	}

	private void tapFooter() {
		ViewGroup footer = (ViewGroup) lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		footer.getChildAt(0).performClick();
	}

	private void pull() {
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 400, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 400, 0));
	}

	@Test
	public void loadMoreOnceUntilStoppedAndOnlyWhileEnabled() {
		tapFooter();
		tapFooter();
		assertEquals(1, loads);
		lv.stopLoadMore();
		lv.setPullLoadEnable(false);
		tapFooter();
		assertEquals(1, loads);
		lv.setPullLoadEnable(true);
		tapFooter();
		assertEquals(2, loads);
	}

	@Test
	public void pullAtTopRefreshesOnlyWhileEnabled() {
		lv.setPullRefreshEnable(false);
		pull();
		assertEquals(0, refreshes);
		lv.setPullRefreshEnable(true);
		pull();
		assertEquals(1, refreshes);
		pull(); // 刷新中不再触发
		lv.stopRefresh();
		pull();
		assertEquals(2, refreshes);
	}
}
