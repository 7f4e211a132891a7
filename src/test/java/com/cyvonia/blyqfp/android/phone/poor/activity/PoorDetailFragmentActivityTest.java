package com.cyvonia.blyqfp.android.phone.poor.activity;

import static com.cyvonia.blyqfp.android.phone.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.TestSupport;
import com.cyvonia.blyqfp.android.phone.poor.model.Poor;
import com.cyvonia.blyqfp.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Seed (poor.json): p1 李春梅 may be modified, p2 赵宝山 may not. */
@RunWith(RobolectricTestRunner.class)
public class PoorDetailFragmentActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void viewShowsNineTabsOfTheHousehold() throws Exception {
        final PoorDetailFragmentActivity a = open("p1", false);
        assertTrue(find(a.findViewById(R.id.leavelist_title_layout), "编辑").isShown());
        assertEquals("李春梅", value(page(a, 0), "户主姓名"));
        assertEquals("低保贫困户", value(page(a, 0), "贫困户属性"));
        ViewPager pager = (ViewPager) a.findViewById(R.id.leavelist_viewpager);
        assertEquals(9, pager.getAdapter().getCount());
        String[][] shown = {{"1", "与户主关系", "户主"}, {"2", "工资性收入", "8600"}, {"3", "饮水情况", "井水"},
                {"5", "脱贫年度", "2025年"}};
        for (String[] s : shown) {
            pager.setCurrentItem(Integer.parseInt(s[0]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(s[2], value(page(a, Integer.parseInt(s[0])), s[1]));
            if (s[0].equals("1")) { // 户主在前
                ViewGroup items = (ViewGroup) page(a, 1).findViewById(R.id.poor_items_layout);
                assertEquals("户主  李春梅", ((TextView) items.getChildAt(0)).getText().toString());
                assertNotNull(find(items, "配偶  王志刚"));
            }
        }
        for (final int i : new int[]{4, 6, 7, 8}) {
            pager.setCurrentItem(i);
            idleUntil(new Callable<Boolean>() {
                public Boolean call() { return i == 4 ? page(a, i) != null : hasRows(page(a, i)); }
            }, 10);
        }
        View p2Title = open("p2", false).findViewById(R.id.leavelist_title_layout);
        assertTrue(find(p2Title, "编辑") == null || !find(p2Title, "编辑").isShown());
    }

    @Test
    public void editSubmitsChangedItems() throws Exception {
        PoorDetailFragmentActivity view = open("p1", false);
        find(view.findViewById(R.id.leavelist_title_layout), "编辑").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent edit = shadowOf(view).getNextStartedActivity();
        assertTrue(view.isFinishing());
        final PoorDetailFragmentActivity a = waitLoaded(Robolectric.buildActivity(PoorDetailFragmentActivity.class, edit).setup().get());
        assertEquals(4, ((ViewPager) a.findViewById(R.id.leavelist_viewpager)).getAdapter().getCount());

        edit(page(a, 0), "联系电话").setText("13800000000");
        find(page(a, 1), "井水").performClick(); // 饮水情况
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, "自来水").performClick();
        find(dialog, "确定").performClick();
        assertEquals("自来水", value(page(a, 1), "饮水情况"));
        find(a.findViewById(R.id.leavelist_title_layout), "提交").performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() { return a.isFinishing(); }
        }, 10);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        PoorDetailFragmentActivity again = open("p1", false);
        assertEquals("13800000000", value(page(again, 0), "联系电话"));
        assertEquals("李春梅", value(page(again, 0), "户主姓名"));
        ((ViewPager) again.findViewById(R.id.leavelist_viewpager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("自来水", value(page(again, 3), "饮水情况"));
    }

    @Test
    public void requiredItemEmptyIsRefusedAndBackAsks() throws Exception {
        PoorDetailFragmentActivity a = open("p1", true);
        edit(page(a, 0), "户主姓名").setText("");
        find(a.findViewById(R.id.leavelist_title_layout), "提交").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写户主姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("李春梅", backend.find("poordata", "poorid", "p1").getJSONObject("values").getString("b1"));

        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定退出编辑吗？"));
        assertFalse(a.isFinishing());
    }

    private PoorDetailFragmentActivity open(String poorId, boolean editable) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoorDetailFragmentActivity.class)
                .putExtra(PoorDetailFragmentActivity.EXTRA_POOR, Poor.fromJson(backend.find("households", "poorid", poorId)))
                .putExtra(PoorDetailFragmentActivity.EXTRA_IS_EDITABLE, editable);
        return waitLoaded(Robolectric.buildActivity(PoorDetailFragmentActivity.class, intent).setup().get());
    }

    private static PoorDetailFragmentActivity waitLoaded(final PoorDetailFragmentActivity a) throws Exception {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() { return find(page(a, 0), "户主姓名") != null; }
        }, 10);
        return a;
    }

    /** the pager page at position (FragmentPagerAdapter's tag) */
    private static View page(PoorDetailFragmentActivity a, int position) {
        android.support.v4.app.Fragment f = a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.leavelist_viewpager + ":" + position);
        return f == null ? null : f.getView();
    }

    private static String value(View page, String label) {
        View row = (View) find(page, label).getParent();
        TextView v = (TextView) row.findViewById(R.id.poor_item_value);
        return (v.getVisibility() == View.VISIBLE ? v : edit(page, label)).getText().toString();
    }

    private static EditText edit(View page, String label) {
        return (EditText) ((View) find(page, label).getParent()).findViewById(R.id.poor_item_edit);
    }

    private static boolean hasRows(View v) {
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null
                && ((AdapterView<?>) v).getAdapter().getCount() > 0) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasRows(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
