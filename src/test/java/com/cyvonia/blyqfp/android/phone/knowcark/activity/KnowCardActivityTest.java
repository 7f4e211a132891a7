/*
 * Robolectric tests of the yearly income and expense cards: the list, a household's detail with
 * its grouped totals, the add/edit screen and the item picker, all against the backend
 * replacement. start builds each screen from the intent its parent fired, and finished hands a
 * child's result back by hand. Rows are read through the unwrapped list adapter. Submits are
 * judged by the toast they leave, since submit clears toasts before tapping.
 */
package com.cyvonia.blyqfp.android.phone.knowcark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.TestSupport;
import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.blyqfp.android.phone.knowcark.bean.KnowCard;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class KnowCardActivityTest extends TestSupport {

    @Before
    public void setUp() {
        // poorBean is static and so outlives a test; clearing it keeps one test's household out of
        // the next.
        KnowCardDetailActivity.poorBean = null;
    }

    @Test
    public void listsTheYearsCardsAndReloadsForAnotherYear() throws Exception {
        // An extra 2020 entry for p2, so the 2020 list has a known figure to wait for.
        backend.list("inout").put(new JSONObject("{id:t1,poorid:p2,year:2020,inandexcode:'202',amount:1000,time:0}"));
        // cards(0) passes no year, so the screen falls back to the current year.
        final KnowCardActivity a = cards(0);
        assertEquals("" + Calendar.getInstance().get(Calendar.YEAR), text(a, R.id.selectyear));
        assertEquals(2, adapter(a, R.id.knowcardlist).getCount()); // p3 is not the user's
        assertEquals("李春梅", text(row(a, R.id.knowcardlist, 0), R.id.householder));
        assertEquals("家庭人数：2人", text(row(a, R.id.knowcardlist, 1), R.id.familyremember));

        a.findViewById(R.id.year_layout).performClick();
        // Cancel discards the pick, so the year stays unchanged; only 确定 reloads the list for
        // 2020.
        clickInDialog("2020");
        clickInDialog("取消");
        assertEquals("" + Calendar.getInstance().get(Calendar.YEAR), text(a, R.id.selectyear));
        a.findViewById(R.id.year_layout).performClick();
        clickInDialog("2020");
        clickInDialog("确定");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(row(a, R.id.knowcardlist, 1), R.id.income).contains("500.00");
            }
        }, 10);
        assertEquals("2020", text(a, R.id.selectyear));
    }

    @Test
    public void cardOpensDetailWithGroupsTotalsAndFamily() throws Exception {
        KnowCardDetailActivity d = openDetail(cards(2026), 0);
        assertEquals("李春梅", text(d, R.id.tv_title));
        // Total income is 3,600 of subsidies plus 20,000 of income; per person it is (23,600 -
        // 2,500 of expenses) / 3 members = 7,033.33.
        assertEquals("全年家庭总收入：23600.00元", text(d, R.id.total_income));
        assertEquals("全年家庭人均纯收入：7033.33元", text(d, R.id.aver_income));
        assertEquals("家庭人数：3人", text(d, R.id.total_member));
        assertEquals("2026年", text(d, R.id.year_tv));
        assertEquals(6, adapter(d, R.id.money_status).getCount());
        View first = row(d, R.id.money_status, 0);
        assertEquals("各类补贴 合计：3,600.00元", text(first, R.id.view_type) + " " + text(first, R.id.total_money));
        assertEquals("危房改造补助（不计入收入）", text(row(d, R.id.money_status, 1), R.id.typename));
        View income = row(d, R.id.money_status, 2);
        assertEquals("收入情况 合计：20,000.00元", text(income, R.id.view_type) + " " + text(income, R.id.total_money));
        View expense = row(d, R.id.money_status, 4);
        assertEquals("支出情况 合计：2,500.00元", text(expense, R.id.view_type) + " " + text(expense, R.id.total_money));
        assertEquals("医疗支出（不计入支出）", text(row(d, R.id.money_status, 5), R.id.typename));

        // an old entry is locked
        first.findViewById(R.id.main_layout).performClick();
        assertEquals("该明白卡已超出可编辑时间", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void addsEditsAndDeletesAnEntryFromTheDetail() throws Exception {
        KnowCardDetailActivity d = openDetail(cards(2026), 0);
        d.findViewById(R.id.right_create).performClick();
        // The add screen opened from a detail already knows the household.
        AddInOutRecordActivity add = start(d, AddInOutRecordActivity.class);
        assertEquals("李春梅", text(add, R.id.poor_name));
        pick(add, "202");
        assertEquals("收入情况-养殖收入", text(add, R.id.inout_name));
        submit(add, "1234.5");
        finished(d, add);
        // Adding 1,234.50 of income gives 23,600 + 1,234.50 = 24,834.50, and (24,834.50 - 2,500) /
        // 3 = 7,444.83 per person.
        assertEquals("全年家庭总收入：24834.50元", text(d, R.id.total_income));
        assertEquals("全年家庭人均纯收入：7444.83元", text(d, R.id.aver_income));
        // The new entry takes row 4 inside the income group, pushing the expense group down.
        View added = row(d, R.id.money_status, 4);
        assertEquals("养殖收入 1234.50元", text(added, R.id.typename) + " " + text(added, R.id.money));

        added.findViewById(R.id.main_layout).performClick();
        add = start(d, AddInOutRecordActivity.class);
        assertEquals("编辑收支", text(add, R.id.tv_title));
        assertEquals("收入情况-养殖收入", text(add, R.id.inout_name));
        add.findViewById(R.id.rl_year).performClick(); // opened without a year: the cards' year
        clickInDialog("2016");
        clickInDialog("取消");
        assertEquals("2026", text(add, R.id.year));
        ((EditText) add.findViewById(R.id.amount)).setText("");
        add.findViewById(R.id.del_btn).performClick();
        clickInDialog("确定"); // refused: no amount, and the submit below stays an edit
        assertEquals("请输入正确金额", ShadowToast.getTextOfLatestToast());
        // Editing the entry to 100 replaces 1,234.50, so the total becomes 23,600 + 100 = 23,700,
        // and the result carries the year 2026 back.
        submit(add, "100");
        finished(d, add);
        assertEquals(2026, shadowOf(add).getResultIntent().getIntExtra("year", 0));
        assertEquals("全年家庭总收入：23700.00元", text(d, R.id.total_income));

        row(d, R.id.money_status, 4).findViewById(R.id.main_layout).performClick();
        add = start(d, AddInOutRecordActivity.class);
        // Deleting the entry restores the seed total and the six rows.
        add.findViewById(R.id.del_btn).performClick();
        clickInDialog("确定");
        finished(d, add);
        assertEquals("全年家庭总收入：23600.00元", text(d, R.id.total_income));
        assertEquals(6, adapter(d, R.id.money_status).getCount());
    }

    @Test
    public void refusesMissingHouseholdItemOrAmountAndKeepsTwoDecimals() throws Exception {
        final KnowCardActivity a = cards(2026);
        a.findViewById(R.id.right_create).performClick();
        AddInOutRecordActivity add = start(a, AddInOutRecordActivity.class);
        // Submit checks the household first, then the item, then the amount; each step below fixes
        // one and expects the next message.
        assertEquals("请选择帮扶对象", submit(add, "10"));

        add.findViewById(R.id.rl_helppoor).performClick();
        // Wait for the household dialog to appear before tapping in it.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        }, 10);
        clickInDialog("赵宝山");
        clickInDialog("确定");
        assertEquals("赵宝山", text(add, R.id.poor_name));
        assertEquals("请选择收支项", submit(add, "10"));

        add.findViewById(R.id.rl_inout).performClick();
        SelectInoutRecordActivity s = start(add, SelectInoutRecordActivity.class);
        ListView items = (ListView) s.findViewById(R.id.item_inout);
        View item = rows(items).getView(1, null, items);
        // Row 1's view is passed back as the recycled view for row 0, so the heading is built from
        // an item row's view; tapping it must not finish the picker.
        rows(items).getView(0, item, items).findViewById(R.id.rl_inout).performClick(); // a heading, not an item
        assertFalse(s.isFinishing());
        pick(add, "301");
        // An empty or zero amount, in any written form, is refused.
        for (String amount : new String[] {"", "0", "0.00"}) {
            assertEquals("请输入正确金额", submit(add, amount));
        }
        EditText amount = (EditText) add.findViewById(R.id.amount);
        // The field keeps at most two decimals, dropping the third of 12.345 as it is typed.
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());

        submit(add, "88.5");
        finished(a, add); // the list reloads with the new figures
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(row(a, R.id.knowcardlist, 1), R.id.income).contains("3,405.75");
            }
        }, 10);
        // The result intent carries the updated card for p2, whose per-person figure 3,405.75
        // matches the reloaded row.
        KnowCard card = (KnowCard) shadowOf(add).getResultIntent().getSerializableExtra("card");
        assertEquals("p2", card.getHouseholder().poorid);
        assertEquals(3405.75, card.getAverIncome(), 0.001);
    }

    @Test
    public void noCardsThenAFullPageShowsRowsAndLoadMore() throws Exception {
        // The seed is copied before the live list is emptied, so its first household can be cloned
        // later.
        JSONArray households = backend.list("households");
        JSONArray seed = new JSONArray(households.toString());
        while (households.length() > 0) {
            households.remove(0);
        }
        KnowCardActivity a = cards(2026);
        assertEquals(View.VISIBLE, a.findViewById(R.id.nodata_layout).getVisibility());
        final XListView lv = (XListView) a.findViewById(R.id.knowcardlist);
        assertEquals(View.GONE, more(lv).getVisibility());

        // Twenty clones with ids n0 to n19 fill exactly one page of 20.
        for (int i = 0; i < 20; i++) {
            households.put(new JSONObject(seed.getJSONObject(0).toString()).put("poorid", "n" + i));
        }
        pull(lv);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(lv).getCount() == 20;
            }
        }, 10);
        assertEquals(View.GONE, a.findViewById(R.id.nodata_layout).getVisibility());
        assertEquals(View.VISIBLE, more(lv).getVisibility()); // a full page may have more

        // Measuring and laying out at 480 by 800 gives the list real rows before the second pull;
        // the test passes if the touch-mode change during the pending refresh throws nothing.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        pull(lv);
        lv.onTouchModeChanged(true); // a touch before the reply lays the rows out again
    }

    /**
     * Adds a year extra only when year is positive. It then waits up to 10 s until FPApp's funds
     * list is loaded and the list has rows or shows its no-data layout.
     */
    private KnowCardActivity cards(int year) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowCardActivity.class);
        if (year > 0) {
            intent.putExtra("year", year);
        }
        final KnowCardActivity a = Robolectric.buildActivity(KnowCardActivity.class, intent).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return FPApp.getInstance().funds != null && FPApp.getInstance().funds.size() > 0
                        && (adapter(a, R.id.knowcardlist).getCount() > 0
                        || a.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
            }
        }, 10);
        return a;
    }

    private KnowCardDetailActivity openDetail(KnowCardActivity a, int index) {
        row(a, R.id.knowcardlist, index).findViewById(R.id.main_layout).performClick();
        return start(a, KnowCardDetailActivity.class);
    }

    /**
     * Consumes the parent's next started intent, so each call picks up the screen opened since the
     * last one.
     */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** picks the item with this code in SelectInoutRecordActivity */
    private static void pick(AddInOutRecordActivity add, String code) throws Exception {
        add.findViewById(R.id.rl_inout).performClick();
        SelectInoutRecordActivity s = start(add, SelectInoutRecordActivity.class);
        int i = 0;
        // Finds the code's position in FPApp.funds and taps the picker row at that position,
        // relying on the picker listing items in funds order.
        while (!FPApp.getInstance().funds.get(i).getCode().equals(code)) {
            i++;
        }
        row(s, R.id.item_inout, i).findViewById(R.id.rl_inout).performClick();
        finished(add, s);
    }

    /** returns the toast the submit showed, if any */
    private static String submit(AddInOutRecordActivity add, String amount) {
        ((EditText) add.findViewById(R.id.amount)).setText(amount);
        // Clearing toasts first makes the return null when the submit shows none.
        ShadowToast.reset();
        add.findViewById(R.id.submit_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void finished(Activity parent, final Activity child) throws Exception {
        // Waits until the child finishes, then passes its result code and intent to the parent's
        // onActivityResult, which Robolectric does not do on its own.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return child.isFinishing();
            }
        }, 10);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    private static ListAdapter adapter(Activity a, int id) {
        return rows((ListView) a.findViewById(id));
    }

    /**
     * getView with no recycled view builds a fresh row i from the unwrapped adapter.
     */
    private static View row(Activity a, int id, int i) {
        return adapter(a, id).getView(i, null, (ListView) a.findViewById(id));
    }

    private static String text(Object in, int id) {
        // Accepts either an activity or a view to search under.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static void clickInDialog(String text) {
        // Searches only the latest dialog, for a TextView whose text is exactly this string.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }
}
