package com.cyvonia.blyqfp.android.phone.poor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.TestSupport;
import com.cyvonia.blyqfp.android.phone.poor.model.Poor;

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
public class PoorDetailFragmentActivityTest extends TestSupport {

    @Test
    public void viewShowsNineTabsOfTheHousehold() throws Exception {
        PoorDetailFragmentActivity a = open("p1", false);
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
        find(dialog, "饮水困难").performClick(); // 单选：排在预选的井水之后，只留下它
        find(dialog, "确定").performClick();
        assertEquals("饮水困难", value(page(a, 1), "饮水情况"));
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
        assertEquals("饮水困难", value(page(again, 3), "饮水情况"));
    }

    @Test
    public void requiredItemEmptyIsRefusedAndBackAsks() throws Exception {
        PoorDetailFragmentActivity a = open("p1", true);
        edit(page(a, 0), "户主姓名").setText("");
        edit(page(a, 1), "住房面积").setText("六十");
        assertEquals("请填写户主姓名", submitToast(a));
        edit(page(a, 0), "户主姓名").setText("李春梅");
        assertEquals("住房面积请填写数字", submitToast(a));
        assertFalse(a.isFinishing());
        assertEquals("李春梅", backend.find("poordata", "poorid", "p1").getJSONObject("values").getString("b1"));
        a.onActivityResult(3001, Activity.RESULT_OK, null); // a camera that answers with no data adds nothing

        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定退出编辑吗？"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void helpTabsShowTheSeed() throws Exception {
        PoorDetailFragmentActivity a = open("p1", false);
        find(a.getWindow().getDecorView(), "帮扶措施").performClick();
        final View root = a.getWindow().getDecorView();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rowContaining(root, "王丽  13904750202") != null // 结对帮扶
                        && rowContaining(root, "扶持购买基础母牛2头") != null // 帮扶措施
                        && rowContaining(root, "落实母牛保险") != null; // 帮扶日志
            }
        }, 10);
        assertEquals(0, rowContaining(root, "落实母牛保险").intValue()); // 新的日志在前
    }

    private static String submitToast(PoorDetailFragmentActivity a) {
        find(a.findViewById(R.id.leavelist_title_layout), "提交").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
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

    /** position of the first list row containing text, in any list under v */
    private static Integer rowContaining(View v, String text) {
        Adapter rows = v instanceof AdapterView ? ((AdapterView<?>) v).getAdapter() : null;
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            if (String.valueOf(rows.getItem(i)).contains(text)) return i;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Integer found = rowContaining(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
