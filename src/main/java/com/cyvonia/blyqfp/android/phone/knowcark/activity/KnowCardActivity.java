/*
 * Shows the paged list of income and expense cards for one chosen year and loads the shared
 * income/expense category data. onCreate fixes the year from the intent or the current calendar
 * year. It then starts two tasks. The base-data task reports to updateDataHandler, which sorts the
 * categories parent-first and publishes them on FPApp. The card query reports to handler, which
 * appends or replaces pages. The refresh flag and offset are shared state: each reload path sets
 * refresh true and offset 0 before sendRequest, while load more sets offset to the number of cards
 * already held.
 */
package com.cyvonia.blyqfp.android.phone.knowcark.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.blyqfp.android.phone.base.util.T;
import com.cyvonia.blyqfp.android.phone.base.view.BaffleView;
import com.cyvonia.blyqfp.android.phone.division.view.FlowLayout;
import com.cyvonia.blyqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.blyqfp.android.phone.home.view.NoDataView;
import com.cyvonia.blyqfp.android.phone.home.view.xlistview.XListView;
import com.cyvonia.blyqfp.android.phone.knowcark.adapter.KnowCardAdapter;
import com.cyvonia.blyqfp.android.phone.knowcark.bean.InOutFund;
import com.cyvonia.blyqfp.android.phone.knowcark.bean.KnowCard;
import com.cyvonia.blyqfp.android.phone.knowcark.task.QueryKnowCardListTask;
import com.cyvonia.blyqfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.blyqfp.android.phone.poor.task.GetBaseDataTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 收支卡片界面
 *
 */
public class KnowCardActivity extends Activity {

    /**
     * Request code for the add screen; onActivityResult does not check it, so any returning
     * activity triggers the reload.
     */
    public static final int ADDRESULT = 101;// 添加收支情况返回的结果值
    private static final int TYPE_InAndEx = 18;// 请求收入支出信息的类别编号
    private RelativeLayout rl_back;
    /**
     * Read by handler when a page arrives: true makes the page replace the list, false appends it.
     */
    boolean refresh = false;// 判断是否为刷新

    /**
     * Filled in onCreate with seven consecutive years; the year dialog offers exactly these.
     */
    private ArrayList<Integer> yearlists;// 年份集合

    private RelativeLayout year_layout;// 年份所在布局
    private View year_lay;
    private FlowLayout selectYear_lay;
    private TextView year_tv;// 年份所在的文本框
    private ImageView addLay;

    /**
     * Static, so it outlives this instance; it is set from the intent, the year dialog's confirm
     * and onActivityResult.
     */
    public static int selectYear;// 所选的年份
    private CornerDialog selectYear_cd;
    private RelativeLayout nodataLayout;// 当数据为空时显示的布局
    private RelativeLayout baffleLayout;// 等待图层
    private BaffleView baffleView;// 加载时加载对话框
    private NoDataView noDataView;// 当结果为空时显示的界面

    private ArrayList<KnowCard> cards;// 收支记录卡片对象的封装

    private XListView cardListView;
    private KnowCardAdapter adapter;

    private int limit = 20;// 展示分页，每页的条数
    /**
     * Moves in steps of the list size, not of limit: load more sets it to cards.size(), and every
     * reload resets it to 0.
     */
    private int offset = 0;// 展示分页的起始位置

    private ArrayList<BaseDataBean> beans;// 获取收支卡片信息时的存储
    private ArrayList<InOutFund> funds;// 收支信息集合

    /**
     * Rebuilt by initSelectYearView each time the dialog opens; the confirm handler and each year
     * button's click handler read it.
     */
    private Button[] year_btns;// 存放年份的每个子节点信息

    /**
     * Handles the base-data result; only what 0 is acted on. Each bean becomes an InOutFund
     * appended to funds, then the list is reordered, stored on FPApp and indexed by code.
     */
    Handler updateDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    beans = (ArrayList<BaseDataBean>) msg.obj;
                    if (beans != null && beans.size() > 0) {
                        for (int i = 0; i < beans.size(); i++) {
                            InOutFund fund = new InOutFund();
                            fund.setParentCode(beans.get(i).parentcode);
                            fund.setCode(beans.get(i).code);
                            fund.setName(beans.get(i).name);
                            funds.add(fund);
                        }
                    }
                    // Runs before the list goes to FPApp, so readers of FPApp.funds see each
                    // parent followed by its children.
                    orderFunds();// 给基础数据排序
                    FPApp.getInstance().funds = funds;
                    initInOutMap();// 把获取的结果以Map形式封装
                    break;
            }
        }

    };

    /**
     * Handles the card query result. The baffle and the list's refresh and load-more indicators
     * stop first whatever the outcome; what 0 carries a page of cards, any other code carries a
     * message shown as a short toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            baffleLayout.setVisibility(View.GONE);
            cardListView.stopRefresh();
            cardListView.stopLoadMore();
            switch (msg.what) {
                case 0:
                    ArrayList<KnowCard> updateCards = (ArrayList<KnowCard>) msg.obj;
                    // For the dialog and activity-result paths the old list stays visible until
                    // this point, when the new page replaces it.
                    if (refresh) {
                        cards.clear();
                    }
                    cards.addAll(updateCards);
                    // A short page is the last one, e.g. limit 20 and 13 returned turns off load
                    // more; a full page turns it on again.
                    if (updateCards.size() < limit) {
                        cardListView.setPullLoadEnable(false);
                    } else {
                        cardListView.setPullLoadEnable(true);
                    }
                    // An empty list shows the no-data layout instead of the cards.
                    if (cards != null && cards.size() > 0) {
                        adapter.setCards(cards);
                        nodataLayout.setVisibility(View.GONE);
                    } else {
                        nodataLayout.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    T.showShort(KnowCardActivity.this, msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knowcard_layout);
        // 0 is the default for a missing extra and is replaced below by the current calendar year.
        selectYear = getIntent().getIntExtra("year", 0);
        yearlists = new ArrayList<Integer>();
        for (int i = 0; i < 7; i++) {
            yearlists.add(2014 + i);
        }

        cards = new ArrayList<KnowCard>();
        adapter = new KnowCardAdapter(this, cards);
        // Runs after the adapter exists, because it attaches the adapter to the list view, and
        // before the year label is set, because it looks up year_tv.
        initView(); // 初始化控件
        if (selectYear == 0) {
            selectYear = Calendar.getInstance().get(Calendar.YEAR);
        }
        year_tv.setText(selectYear + "");
        // Must exist before requestData, since updateDataHandler appends to it.
        funds = new ArrayList<InOutFund>();
        requestData();// 获取基础数据
        sendRequest(selectYear);
    }

    /**
     * 获取基础收支数据
     */
    private void requestData() {
        new GetBaseDataTask(this, updateDataHandler, null).getBaseDataList(TYPE_InAndEx);
    }

    /**
     * 初始化收支信息的MAP数据
     */
    private void initInOutMap() {
        // Keyed by code; with duplicate codes the later entry in sorted order overwrites the
        // earlier one.
        HashMap<String, InOutFund> fundMap = new HashMap<String, InOutFund>();
        for (int i = 0; i < funds.size(); i++) {
            InOutFund fund = funds.get(i);
            fundMap.put(fund.getCode(), fund);
        }
        FPApp.getInstance().setInOutFundMap(fundMap);
    }

    /**
     * 给基础收支数据排序
     */
    private void orderFunds() {
        // Top-level entries are those whose parent code is null or empty; they are sorted by code
        // and each is followed by its own sorted children. Entries whose parent code matches no
        // top-level code are dropped when funds is rebuilt. Example: parents B, A and children A2,
        // A1 of A come out as A, A1, A2, B.
        ArrayList<InOutFund> parentFunds = new ArrayList<InOutFund>();
        for (int i = 0; i < funds.size(); i++) {
            InOutFund fund = funds.get(i);
            if (fund.getParentCode() == null || fund.getParentCode().equals("")) {
                parentFunds.add(fund);
            }
        }
        this.orderParent(parentFunds);
        ArrayList<ArrayList<InOutFund>> fundArray = orderChildren(parentFunds);
        // Clearing waits until orderChildren has scanned funds; the parent list and child groups
        // hold every entry needed to refill it.
        this.funds.clear();
        for (int i = 0; i < parentFunds.size(); i++) {
            ArrayList<InOutFund> fundList = fundArray.get(i);
            this.funds.add(parentFunds.get(i));
            this.funds.addAll(fundList);
        }

    }

    /**
     * 按父级收支项分组并排序其子项
     */
    private ArrayList<ArrayList<InOutFund>> orderChildren(ArrayList<InOutFund> parentFunds) {
        // Index j of the result holds the children of parentFunds index j, which orderFunds relies
        // on to pair them. A child matches by exact string equality of its parent code with the
        // parent's code.
        ArrayList<ArrayList<InOutFund>> fundArray = new ArrayList<ArrayList<InOutFund>>(parentFunds.size());
        for (int j = 0; j < parentFunds.size(); j++) {
            InOutFund parentFund = parentFunds.get(j);
            ArrayList<InOutFund> fundList = new ArrayList<InOutFund>();
            for (int i = 0; i < funds.size(); i++) {
                if (funds.get(i).getParentCode() != null && funds.get(i).getParentCode().equals(parentFund.getCode())) {
                    fundList.add(funds.get(i));
                }
            }
            fundArray.add(fundList);
        }
        for (int i = 0; i < fundArray.size(); i++) {
            ArrayList<InOutFund> fs = fundArray.get(i);
            orderParent(fs);
        }
        System.out.println(fundArray);
        return fundArray;
    }

    /**
     * Bubble sort in place, ascending by String.compareTo on code, so codes compare character by
     * character: "10" sorts before "9". Used for the top-level list and for each child group, and
     * requires non-null codes.
     */
    private void orderParent(ArrayList<InOutFund> parentFunds) {
        for (int i = 0; i < parentFunds.size() - 1; i++) {
            for (int j = 0; j < parentFunds.size() - i - 1; j++) {
                if (parentFunds.get(j).getCode().compareTo(parentFunds.get(j + 1).getCode()) > 0) {
                    InOutFund fund = parentFunds.get(j);
                    InOutFund afterFund = parentFunds.get(j + 1);
                    parentFunds.set(j + 1, fund);
                    parentFunds.set(j, afterFund);
                }
            }
        }
        System.out.println(parentFunds);
    }

    /**
     * Uses the current offset and limit fields, so callers set offset and refresh first. The
     * parameter shadows the static field of the same name.
     */
    private void sendRequest(int selectYear) {

        QueryKnowCardListTask task = new QueryKnowCardListTask(this, handler, null);
        task.post(selectYear, offset, limit);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        year_layout = (RelativeLayout) findViewById(R.id.year_layout);
        addLay = (ImageView) findViewById(R.id.right_create);
        addLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                // The add screen gets the current year; its return reaches onActivityResult, which
                // reloads the first page.
                intent.putExtra("year", selectYear);
                intent.setClass(KnowCardActivity.this, AddInOutRecordActivity.class);
                startActivityForResult(intent, ADDRESULT);
            }
        });

        year_tv = (TextView) findViewById(R.id.selectyear);

        year_layout.setOnClickListener(new SelectYearListener());

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        selectYear_cd = new CornerDialog(KnowCardActivity.this);
        selectYear_cd.setCanceledOnTouchOutside(true);
        selectYear_cd.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectYear_cd.dismiss();
            }
        });

        selectYear_cd.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectYear_cd.dismiss();
                // The year marked in the dialog applies on confirm: label, then a reload from the
                // first page that replaces the list.
                for (int i = 0; i < year_btns.length; i++) {
                    // If no button is marked, selectYear keeps its previous value.
                    if (year_btns[i].isSelected()) {
                        selectYear = (Integer) year_btns[i].getTag();
                    }
                }
                year_tv.setText("" + selectYear);
                refresh = true;
                offset = 0;
                baffleLayout.setVisibility(View.VISIBLE);
                sendRequest(selectYear);
            }
        });
        cardListView = (XListView) findViewById(R.id.knowcardlist);
        cardListView.setAdapter(adapter);
        cardListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Unlike the dialog and result paths, the list is emptied at once here; refresh
                // true still makes handler replace rather than append.
                cards.clear();
                adapter.notifyDataSetChanged();
                refresh = true;
                offset = 0;
                sendRequest(selectYear);
            }

            @Override
            public void onLoadMore() {
                refresh = false;
                // The next page starts after the cards already held, e.g. with 40 cards loaded the
                // request asks for offset 40, limit 20.
                offset = cards.size();
                sendRequest(selectYear);
            }
        });
        // Looked up here before any request completes, since handler hides it on every message.
        baffleLayout = (RelativeLayout) findViewById(R.id.baffle_lay);
        baffleView = new BaffleView(this);
        baffleLayout.addView(baffleView);
        nodataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
        noDataView = new NoDataView(this);
        nodataLayout.addView(noDataView);
    }

    /**
     * Builds a fresh button set each time the dialog opens, so the mark follows the current
     * selectYear. Each tag holds the year as an Integer, read back on confirm.
     */
    private void initSelectYearView(ArrayList<Integer> years) {
        int count = years.size();

        year_lay = LayoutInflater.from(this).inflate(R.layout.choose_flow_view, null);
        selectYear_lay = (FlowLayout) year_lay.findViewById(R.id.choose_flow_lay);
        year_btns = new Button[years.size()];
        for (int i = 0; i < count; i++) {

            LayoutInflater mInflater = LayoutInflater.from(this);
            final Button childBtn = (Button) mInflater.inflate(R.layout.fl_tv, selectYear_lay, false);
            childBtn.setText(String.valueOf(years.get(i)));
            childBtn.setTag(years.get(i));
            // The Integer is unboxed for comparison with the int field, so the button for the
            // current year starts out marked.
            if (selectYear == years.get(i)) {
                childBtn.setSelected(true);
            }
            childBtn.setTextColor(Color.parseColor("#393939"));
            childBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Choosing a year only marks its button; the year, label and request follow on
                    // confirm.
                    for (int i = 0; i < year_btns.length; i++) {
                        year_btns[i].setSelected(false);
                    }
                    childBtn.setSelected(true);
                }
            });
            year_btns[i] = childBtn;
            selectYear_lay.addView(childBtn);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refresh = true;
        offset = 0;
        if (data != null) {
            selectYear = data.getIntExtra("year", -1);
            year_tv.setText("" + selectYear);
        }
        sendRequest(selectYear);// 获取收支卡片所有信息
    }

    /**
     * 选择年份监听事件
     *
     */
    private class SelectYearListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // Buttons are rebuilt before each show, so the marks follow the current selectYear.
            initSelectYearView(yearlists);
            selectYear_cd.setTitle("选择年份");

            selectYear_cd.setBody(year_lay);

            selectYear_cd.showDialog();
        }
    }

}
