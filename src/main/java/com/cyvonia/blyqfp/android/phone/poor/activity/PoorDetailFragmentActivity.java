/*
 * Shows one household's detail record as a tabbed pager and, in edit mode, collects and submits
 * the changes. onCreate picks the tab titles, initView builds the fragments and the adapter, and
 * queryIndicators starts an IndicatorTask whose reply in indicatorsHandler hands each indicator
 * group to its fragment. A title-bar tap reaches EditHandler: in view mode it relaunches this
 * activity in edit mode; in edit mode it validates the fragments, gathers changed indicators, and
 * either submits through replace or first uploads pending photos. FileUploadReceiver tracks those
 * uploads through the shared isNeedWait flags and calls replace once nothing is pending, and
 * replaceHandler passes the outcome back to the caller.
 */
package com.cyvonia.blyqfp.android.phone.poor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.base.multiphoto.activity.PhotoActivity;
import com.cyvonia.blyqfp.android.phone.base.transfer.bean.FileBean;
import com.cyvonia.blyqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.blyqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.blyqfp.android.phone.base.util.StringUtil;
import com.cyvonia.blyqfp.android.phone.base.util.T;
import com.cyvonia.blyqfp.android.phone.helplog.bean.HelpLog;
import com.cyvonia.blyqfp.android.phone.helpmeasure.fragment.DoubleHelpFragment;
import com.cyvonia.blyqfp.android.phone.helpmeasure.fragment.HelpMeasureTotalFragment;
import com.cyvonia.blyqfp.android.phone.home.util.pageindicator.TabPageIndicatorLeft;
import com.cyvonia.blyqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.blyqfp.android.phone.home.view.NavigationViewCommon;
import com.cyvonia.blyqfp.android.phone.home.view.NoDataView;
import com.cyvonia.blyqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.blyqfp.android.phone.poor.common.PoorCon;
import com.cyvonia.blyqfp.android.phone.poor.fragment.BaseDataFragment;
import com.cyvonia.blyqfp.android.phone.poor.fragment.CheckRecordFragment;
import com.cyvonia.blyqfp.android.phone.poor.fragment.CollectPhotoFragment;
import com.cyvonia.blyqfp.android.phone.poor.fragment.CommonFragment;
import com.cyvonia.blyqfp.android.phone.poor.fragment.FamilyMemFragment;
import com.cyvonia.blyqfp.android.phone.poor.fragment.HelpLogFragment;
import com.cyvonia.blyqfp.android.phone.poor.fragment.IncomeFragment;
import com.cyvonia.blyqfp.android.phone.poor.model.BaseDataBean;
import com.cyvonia.blyqfp.android.phone.poor.model.BaseDataValue;
import com.cyvonia.blyqfp.android.phone.poor.model.FamilyMember;
import com.cyvonia.blyqfp.android.phone.poor.model.Indicator;
import com.cyvonia.blyqfp.android.phone.poor.model.Item;
import com.cyvonia.blyqfp.android.phone.poor.model.ItemValue;
import com.cyvonia.blyqfp.android.phone.poor.model.Poor;
import com.cyvonia.blyqfp.android.phone.poor.task.IndicatorTask;
import com.cyvonia.blyqfp.android.phone.poor.task.PoorReplaceTask;
import com.cyvonia.blyqfp.android.phone.poor.util.PoorUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The mode is fixed per instance by EXTRA_IS_EDITABLE. View mode pages nine fragments (base,
 * members, income, living conditions, photos, exit archive, paired help, help measures, help log).
 * Edit mode pages four (base, living conditions, photos, exit archive), so the member and income
 * fragments stay null there. Switching modes means starting a new instance.
 */
public class PoorDetailFragmentActivity extends FragmentActivity {

    /**
     * Result extra keys. Only SET_RESULT_POOR_MODIFIED is written in this class, set to true after
     * a successful submit.
     */
    public static final String SET_RESULT_POOR_MODIFIED = "set_result_poor_modified";
    public static final String SET_RESULT_POOR_DELETED = "set_result_poor_deleted";
    public static final String SET_RESULT_SIMPLE_POOR = "set_result_simple_poor";
    /**
     * Incoming extras. EXTRA_POOR carries the household, EXTRA_IS_EDITABLE defaults to false when
     * absent, and EXTRA_CURRENT_INDEX defaults to tab 0.
     */
    public static final String EXTRA_POOR = "extra_poor";
    public static final String EXTRA_IS_EDITABLE = "extra_iseditable";
    public static final String EXTRA_CURRENT_INDEX = "extra_current_index";
    /**
     * Request code matched in onActivityResult; on RESULT_OK it refreshes the help-log fragment.
     */
    public static final int REQUEST_CODE_ADD = 9797;
    private FPApp app;
    private NavigationViewCommon navigationViewCommon;
    private NoDataView noDataView ;
    private RelativeLayout baffleLay;
    private LayoutProportion lp;
    private RelativeLayout title_layout;
    private RelativeLayout body_layout;
    private TabPageIndicatorLeft indicatorView;
    private ViewPager viewPager;
    private RelativeLayout nodata_layout;

    private BaseDataFragment baseDataFragment;
    private FamilyMemFragment memberFragment;
    private IncomeFragment incomeFragment;
    private CommonFragment liveFragment;
    private CommonFragment liveFragment2;
    private CollectPhotoFragment photoFragment;
    private CommonFragment quitFragment;
    private CheckRecordFragment checkRecordFragment;
    private HelpLogFragment helplogFragment;
    private HelpMeasureTotalFragment helpMeasureTotalFragment;
    private DoubleHelpFragment doubleHelpFragment;

    //标题
    private String[] titleArr = new String[] { "基本信息", "家庭成员", "收入情况", "生产生活条件", "照片采集",
            "退出档案", "结对帮扶","帮扶措施","帮扶日志","打卡记录" };
    /**
     * Edit-mode titles, one per fragment that initView adds in edit mode and in the same order, so
     * adapter position and title index match one-to-one.
     */
    private String[] titleArr4Edit = new String[] { "基本信息", "生产生活条件", "照片采集", "退出档案" };
    /**
     * Right-hand title-bar labels. initView shows SUBMIT in edit mode and EDIT in view mode, but
     * only when the household allows modification.
     */
    private final String EDIT = "编辑";
    private final String SUBMIT = "提交";
    //标题
    private ArrayList<String> titleList = new ArrayList<String>();
    //页卡容器
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Rebuilt by initPageAdapter whenever the fragment list changes; it reads fragments and
     * titleList live rather than copying them.
     */
    private FragmentPagerAdapter pagerAdapter;
    //对象
    /**
     * 贫困户
     */
    private Poor poor = null;
    /**
     * Taken from the intent's household in onCreate; stays null when no household was passed, and
     * the build methods hand that null on to the fragments.
     */
    private String poorId = null;
    // 基本指标集合
    private ArrayList<Indicator> indicators;
    // 收入指标
    private Indicator incomeIndicator = null;
    // 生产生活条件
    private Indicator liveIndicator = null;
    // 照片采集指标
    private Indicator photoIndicator = null;
    // 退出档案
    private Indicator quitIndicator = null;
    // 基本信息
    private Indicator baseInfoIndicator = null;
    //是否可编辑
    private boolean isEditable = true;
    //当前页面
    private int currentIndex = 0;
    //是否刷新上一页面
    private boolean isNeedRefreshList = false;
    /**
     * 表示被修改的指标对象,指标对象中只包含修改的指标项,每个集合元素可返回一个指标分组
     */
    private ArrayList<Indicator> changedIndicators = new ArrayList<Indicator>();
    // 修改的家庭成员集合
    private ArrayList<FamilyMember> changedMembers = null;
    // 删除的家庭成员的id的集合
    private ArrayList<String> delMembers = null;
    /**
     * Created anew on each showDialog call; it is kept in a field so the cancel listener can
     * dismiss it.
     */
    private CornerDialog exitDialog;
    /**
     * 基本指标
     */
    private Handler indicatorsHandler = new Handler() {
        // Runs on the main thread with IndicatorTask's reply. what 0 carries the indicator list
        // and what 2 an error text. The pager is revealed and the waiting overlay hidden before
        // the switch, so any reply, including an unknown code, clears the loading state.
        @Override
        public void handleMessage(Message msg) {
            viewPager.setVisibility(View.VISIBLE);
            baffleLay.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:// 查询成功
                    // Groups with id "0" and "1" are found by id. The later groups are matched by
                    // list position 2 to 5, so their order in the reply decides which fragment
                    // gets which group.
                    indicators = (ArrayList<Indicator>) msg.obj;
                    if (indicators != null) {
                        for (int i = 0; i < indicators.size(); i++) {
                            // Null entries or entries without an id are skipped before any
                            // matching, so a positional group at index 2 to 5 is ignored too when
                            // its id is empty.
                            if (indicators.get(i) == null || StringUtil.isEmpty(indicators.get(i).getId())) {
                                continue;
                            }
                            // 基本信息指标
                            if(indicators.get(i).getId().equals("0") && baseDataFragment != null) {
                                baseInfoIndicator = indicators.get(i);
                                baseDataFragment.setIndicator(baseInfoIndicator);
                                baseDataFragment.setPoorId(poorId);
                                baseDataFragment.setPoor(poor);
                                continue;
                            }
                            //家庭成员
                            if(indicators.get(i).getId().equals("1") && memberFragment != null) {
                                // Only reached in view mode, because memberFragment is null in
                                // edit mode and the condition fails.
                                Indicator memberIndcator = indicators.get(i);
                                // 当没有默认户主并且没有家庭成员的情况下测默认显示户主
                                if (memberIndcator.getFamilyMembers() == null
                                        || memberIndcator.getFamilyMembers().size() == 0) {
                                    // With no members returned, a single placeholder head of
                                    // household is synthesized so the member page never opens
                                    // empty. Its id is "temp_" plus the current time in
                                    // milliseconds, for example temp_1700000000000, which keeps it
                                    // distinct from server ids.
                                    FamilyMember leader = new FamilyMember(
                                            "temp_"
                                                    + System.currentTimeMillis(), "",
                                            "", "");
                                    leader.setLeader(true);
                                    leader.setRelationship(PoorCon.memberRelationshipLeaderName);
                                    // The member's form items are derived from the group's item
                                    // definitions. The loop below then pre-selects the
                                    // relationship field.
                                    leader.setItems(PoorUtil
                                            .getFamilyMemberItems(memberIndcator.getItems()));
                                    if (leader.getItems() != null) {
                                        for (int j = 0; j < leader.getItems().size(); j++) {
                                            if (leader.getItems().get(j) == null
                                                    || StringUtil.isEmpty(leader.getItems().get(j).getId())) {
                                                continue;
                                            }
                                            // Only the item whose id is the relationship field
                                            // gets a value. The option list, the selected data and
                                            // the option codes each hold just the
                                            // head-of-household entry, so the field shows that
                                            // choice as already made. The loop stops at the first
                                            // match.
                                            if (leader.getItems().get(j).getId().equals(PoorCon.memberRelationshipId)) {
                                                // The three parallel lists are filled with the same
                                                // single code and name so every view of the value
                                                // agrees.
                                                ArrayList<BaseDataValue> optionValues = new ArrayList<BaseDataValue>();
                                                ArrayList<BaseDataBean> basedatas = new ArrayList<BaseDataBean>();
                                                ArrayList<String> optioncodes = new ArrayList<String>();
                                                optioncodes.add(PoorCon.memberRelationshipLeaderCode);
                                                BaseDataValue optionValue = new BaseDataValue(
                                                        PoorCon.memberRelationshipLeaderCode, PoorCon.memberRelationshipLeaderName);
                                                optionValues.add(optionValue);
                                                BaseDataBean data = new BaseDataBean(
                                                        PoorCon.memberRelationshipLeaderCode, null, PoorCon.memberRelationshipLeaderName);
                                                basedatas.add(data);
                                                ItemValue value = new ItemValue(optionValues);
                                                value.setSelectedDatas(basedatas);
                                                value.setOptionCodes(optioncodes);
                                                leader.getItems().get(j).setValue(value);
                                                break;
                                            }
                                        }
                                    }
                                    ArrayList<FamilyMember> members = new ArrayList<FamilyMember>();
                                    members.add(leader);
                                    // The placeholder is written back into the indicator itself,
                                    // so the fragment and any later submit see it as a real
                                    // member.
                                    memberIndcator.setFamilyMembers(members);
                                }

                                // The indicator is handed over whether or not a placeholder was
                                // added.
                                memberFragment.setIndicator(memberIndcator);
                                memberFragment.setPoorId(poorId);
                                memberFragment.setPoor(poor);
                                continue;
                            }
                            // 收入指标
                            if (i == 2 && incomeFragment != null) {
                                incomeIndicator = indicators.get(i);
                                incomeFragment.setIndicator(incomeIndicator);
                                incomeFragment.setPoorId(poorId);
                                incomeFragment.setPoor(poor);
                                continue;
                            }
                            // 生产生活条件指标
                            if (i == 3 && liveFragment != null && indicators.get(i) != null) {
                                liveIndicator = indicators.get(i);
                                liveFragment.setIndicator(liveIndicator);
                                liveFragment.setPoorId(poorId);
                                liveFragment.setPoor(poor);
                                continue;
                            }
                            // 照片采集指标
                            if (i == 4 && photoFragment != null && indicators.get(i) != null) {
                                photoIndicator = indicators.get(i);
                                photoFragment.setIndicator(photoIndicator);
                                photoFragment.setPoorId(poorId);
                                photoFragment.setPoor(poor);
                                continue;
                            }
                            // 退出档案
                            if (i == 5 && quitFragment != null && indicators.get(i) != null) {
                                // Unlike the other branches, the exit-archive fragment receives
                                // poor id and household before its indicator. It is the last
                                // branch, so no continue is needed.
                                quitIndicator = indicators.get(i);
                                quitFragment.setPoorId(poorId);
                                quitFragment.setPoor(poor);
                                quitFragment.setIndicator(quitIndicator);
                            }
                        }
                    }

                    break;
                // A failure only shows the server's explanation when one is present. The pager
                // stays visible with whatever the fragments already hold.
                case 2://查询失败
                    String explanation = (String) msg.obj;
                    if (!StringUtil.isEmpty(explanation)) {
                        T.showLong(PoorDetailFragmentActivity.this, explanation);
                    }
                    break;
            }

        }
    };

    /**
     * Order matters: the title list must exist before initView builds the adapter, and the
     * fragments must exist before queryIndicators so that indicatorsHandler has targets to fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // System-bar setup is applied before super.onCreate and setContentView.
        CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poor_detail_fragment);
        // The household may be absent, in which case poorId stays null and the indicator query is
        // sent with a null id.
        poor = (Poor) getIntent().getSerializableExtra(EXTRA_POOR);
        if (poor != null) {
            poorId = poor.getPoorId();
        }
        // Defaults to view mode when the extra is missing.
        isEditable = getIntent().getBooleanExtra(EXTRA_IS_EDITABLE, false);
        // This raw index is remapped in initView before the pager is positioned.
        currentIndex = getIntent().getIntExtra(EXTRA_CURRENT_INDEX, 0);

        app = FPApp.getInstance();
        if (app != null) {
            lp = app.getProportion();
        }
        // Title arrays are chosen to match the fragment list initView will build for this mode.
        if (isEditable) {
            initTitleList4Edit();
        } else {
            initTitleList();
        }
        // The layout proportion from the application object is stored in lp and is not used by the
        // code in this class.
        initView();
        // Starts the asynchronous load; the waiting overlay covers the screen until
        // indicatorsHandler hides it.
        queryIndicators();
        initListener();

        //全局上传接收器
        registerFileUploadReceiver();
    }

    /**
     * 查询基本信息
     */
    private void queryIndicators() {
        // The overlay is shown here and cleared in indicatorsHandler, so each call must be matched
        // by a reply on that handler.
        baffleLay.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = getSharedPreferences("sp_poor_detail_defination_version", Context.MODE_PRIVATE);
        sharedPreferences.getLong("sp_poor_detail_defination_version", 0);

        // The task reports back on indicatorsHandler. The trailing 0L is passed as a literal; the
        // stored version number read just above is not used.
        IndicatorTask task = new IndicatorTask(this, indicatorsHandler, null);
        task.exe(poor != null ? poor.getPoorId() : null, 0L);
    }

    /**
     * 判断是否有变化
     */
    private boolean isShowDialog() {

        //有修改
        return (baseDataFragment != null && baseDataFragment.getEditable())
                && ((baseDataFragment != null && baseDataFragment.hasChanged())
                || (memberFragment != null && memberFragment.hasChanged()) || (incomeFragment != null && incomeFragment
                .hasChanged())
                || (liveFragment != null && liveFragment.hasChanged()));

    }

    /**
     * Catches Back before normal dispatch. With unsaved edits a confirm dialog opens; otherwise
     * the screen closes, returning RESULT_OK only if a help-log result earlier set
     * isNeedRefreshList.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = false;
        // Only the key-down half of Back is handled. The key-up and every other event go to the
        // default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isShowDialog()) {
                showDialog();
            } else {
                if (isNeedRefreshList) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
            // Returning true marks the Back press as consumed, so the system's own finish does not
            // also run.
            flag = true;
        } else {
            // isShowDialog reports edits only when the base fragment is editable and the base,
            // member, income or living-conditions fragment has changed; photo and exit-archive
            // edits alone do not trigger the prompt.
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    /**
     * Confirm-exit dialog shared by Back and the title-bar back button.
     */
    private void showDialog() {
        exitDialog = new CornerDialog(this);
        exitDialog.setTitle("提示");
        // Neither Back nor an outside tap can dismiss it, so only the two buttons close it.
        exitDialog.setCancelable(false);
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setTextContent("确定退出编辑吗？");
        // Confirm leaves without submitting. Edits are discarded, and RESULT_OK is still sent if
        // help-log changes made the caller's list stale.
        exitDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedRefreshList) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        });
        // Cancel only closes the dialog and leaves the edit session as it was.
        exitDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.showDialog();
    }

    /**
     * 标题栏点击处理：返回、编辑、提交
     */
    private class EditHandler extends Handler {
        /**
         * Receives title-bar events from NavigationViewCommon: what 1 is the back button, what 2
         * the right-hand button, which is EDIT or SUBMIT depending on the mode.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other message codes fall through the switch and do nothing.
            switch (msg.what) {
                // Mirrors the Back-key path in dispatchKeyEvent, so both exits behave the same.
                case 1:// 点击返回
                    if (isShowDialog()) {
                        showDialog();
                    } else {
                        if (isNeedRefreshList) {
                            setResult(Activity.RESULT_OK);
                        }
                        finish();
                    }
                    break;
                // The right-hand button acts as submit in edit mode and as a switch into edit mode
                // otherwise.
                case 2:// 点击编辑
                    // baseDataFragment is always created in initView, so in practice this guard
                    // passes on every tap.
                    if (baseDataFragment != null) {//可以提交
                        // The submit path validates each fragment in turn and returns at the first
                        // error with a toast. Nothing is sent, and earlier fragments' changes stay
                        // in changedIndicators until the next tap clears them.
                        if (isEditable) {//点击提交
                            // changedIndicators is reused across taps, so it is cleared first and
                            // refilled. Ids of photos already uploaded stay in the photo indicator
                            // and are picked up again.
                            changedIndicators.clear();// 每次提交重新收集，已上传的新照片在照片指标里

                            //指标检查与变化数据获取
                            //基本信息
                            if (baseDataFragment != null) {
                                Indicator indicator = baseDataFragment
                                        .getChangedIndicator();
                                Indicator allindicator = baseDataFragment
                                        .getAllIndicator();
                                // Validation runs over all items of the full indicator, not just
                                // the changed ones. The changed subset is queued only if the whole
                                // form is legal.
                                if (allindicator != null) {
                                    String error = PoorUtil.isValuesLegal(allindicator
                                            .getItems());
                                    // An empty or null error string means the items are legal; any
                                    // other text is shown as-is and stops the submit.
                                    if (StringUtil.isEmpty(error) == false) {
                                        T.showLong(PoorDetailFragmentActivity.this,
                                                error);
                                        return;
                                    }
                                    // A null changed indicator means nothing in this fragment was
                                    // edited, so nothing is queued for it.
                                    if (indicator != null) {
                                        changedIndicators.add(indicator);
                                    }
                                }
                            }
                            // 家庭成员指标
                            if (memberFragment != null) {
                                // Only runs in view mode, since memberFragment is null in edit
                                // mode. There changedMembers and delMembers stay null or keep
                                // earlier values.
                                changedMembers = memberFragment.getFamilyMembers();
                                delMembers = memberFragment.getDelFamilyMembers();

                                // 验证是否有户主
                                boolean hasFamilyLeader = false;
                                // Submitting requires at least one non-null member flagged as head
                                // of household. An empty or null member list fails this check.
                                if (changedMembers != null) {
                                    for (FamilyMember member : changedMembers) {
                                        if (member != null && member.isLeader()) {
                                            hasFamilyLeader = true;
                                            break;
                                        }
                                    }
                                }
                                // A missing head of household stops the submit before any member
                                // field is validated.
                                if (hasFamilyLeader == false) {
                                    T.showLong(PoorDetailFragmentActivity.this, "家庭成员必须有户主");
                                    return;
                                }

                                // Each member's items are validated separately, and the first
                                // illegal member stops the submit.
                                if (changedMembers != null && changedMembers.size() > 0) {
                                    for (FamilyMember member : changedMembers) {
                                        if (member != null && member.getItems() != null) {
                                            String error = PoorUtil
                                                    .isValuesLegal(member.getItems());
                                            if (StringUtil.isEmpty(error) == false) {
                                                T.showLong(
                                                        PoorDetailFragmentActivity.this,
                                                        error);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                            // 收入指标
                            if (incomeFragment != null) {
                                // Same full-validation then changed-subset pattern as the base
                                // fragment. incomeFragment is null in edit mode, so this block
                                // only runs in view mode.
                                Indicator indicator = incomeFragment
                                        .getChangedIndicator();
                                Indicator allindicator = incomeFragment
                                        .getAllIndicator();
                                if (allindicator != null) {
                                    String error = PoorUtil.isValuesLegal(allindicator
                                            .getItems());
                                    if (StringUtil.isEmpty(error) == false) {
                                        T.showLong(PoorDetailFragmentActivity.this,
                                                error);
                                        return;
                                    }
                                    if (indicator != null) {
                                        changedIndicators.add(indicator);
                                    }
                                }
                            }
                            // 生产生活条件指标
                            if (liveFragment != null) {
                                // Same pattern for the living-conditions fragment, which exists in
                                // both modes.
                                Indicator indicator = liveFragment
                                        .getChangedIndicator();
                                Indicator allindicator = liveFragment.getAllIndicator();
                                if (allindicator != null) {
                                    String error = PoorUtil.isValuesLegal(allindicator
                                            .getItems());
                                    if (StringUtil.isEmpty(error) == false) {
                                        T.showLong(PoorDetailFragmentActivity.this,
                                                error);
                                        return;
                                    }
                                    if (indicator != null) {
                                        changedIndicators.add(indicator);
                                    }
                                }
                            }

                            // 退出档案指标
                            if (quitFragment != null) {
                                // Same pattern for the exit-archive fragment.
                                Indicator indicator = quitFragment
                                        .getChangedIndicator();
                                Indicator allindicator = quitFragment.getAllIndicator();
                                if (allindicator != null) {
                                    String error = PoorUtil.isValuesLegal(allindicator
                                            .getItems());
                                    if (StringUtil.isEmpty(error) == false) {
                                        T.showLong(PoorDetailFragmentActivity.this,
                                                error);
                                        return;
                                    }
                                    if (indicator != null) {
                                        changedIndicators.add(indicator);
                                    }
                                }
                            }
                            // 照片采集指标
                            if (photoFragment != null) {
                                // The photo indicator is queued without any validation, and even
                                // when no photo changed, because it holds the deletions and the
                                // ids of uploaded photos.
                                photoIndicator = photoFragment.getIndicatorAfterDelPhoto();
                                changedIndicators.add(photoIndicator);
                                // These flags are shared with FileUploadReceiver, which clears
                                // each one when its uploads finish and submits once both are
                                // false.
                                isNeedWaitPoorPhoto = photoFragment.isNeedUploadPoorPhoto();
                                isNeedWaitHousePhoto = photoFragment.isNeedUploadHousePhoto();
                            }

                            // When no upload is pending the submit runs at once. Otherwise the
                            // uploads start and the submit is deferred to FileUploadReceiver.
                            if (isNeedWaitHousePhoto == false && isNeedWaitPoorPhoto == false) {
                                replace(poor == null ? null : poor.getPoorId(), changedIndicators, changedMembers, delMembers);
                            } else {
                                // Both upload kinds can run at once; the receiver waits until each
                                // flag is cleared before submitting.
                                if (isNeedWaitPoorPhoto) {
                                    photoFragment.uploadPhoto();

                                }
                                if (isNeedWaitHousePhoto) {
                                    photoFragment.uploadHousePhoto();
                                }
                            }

                        } else {//点击编辑
                            // Edit mode is a fresh instance of this activity carrying the same
                            // household and tab. This instance finishes so that only the editing
                            // copy remains on the stack.
                            Intent intent = new Intent(PoorDetailFragmentActivity.this, PoorDetailFragmentActivity.class);
                            intent.putExtra(EXTRA_POOR, poor);
                            intent.putExtra(EXTRA_CURRENT_INDEX, currentIndex);
                            intent.putExtra(EXTRA_IS_EDITABLE, true);
                            // With FLAG_ACTIVITY_FORWARD_RESULT, the edit instance's setResult
                            // reaches whoever opened this view instance, so the caller sees
                            // SET_RESULT_POOR_MODIFIED after a submit.
                            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);// 提交的结果交给打开本页的页面
                            startActivity(intent);
                            finish();
                        }

                    }
                    break;
            }
        }

    }


    /**
     * 提交贫困户指标修改
     */
    private void replace(String poorId, ArrayList<Indicator> indicators, ArrayList<FamilyMember> members, ArrayList<String> delMembers) {
        // The task answers on replaceHandler. The overlay shown just after blocks the screen until
        // that reply hides it, which prevents a second submit meanwhile.
        PoorReplaceTask task = new PoorReplaceTask(this, replaceHandler, null);
        task.exe(poorId, indicators, members, delMembers);
        // Shown after the task starts; replaceHandler hides it on either outcome.
        baffleLay.setVisibility(View.VISIBLE);
    }

    /**
     * Reply to PoorReplaceTask: what 0 means success with the saved household in obj, what 2 means
     * failure with an optional explanation.
     */
    private Handler replaceHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            baffleLay.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:// 修改成功
                    Poor replacePoor = (Poor) msg.obj;
                    // The head-photo upload is started only after a successful save, and only when
                    // the reply carries a household with a non-empty id, which is used for that
                    // upload.
                    if (replacePoor != null && !StringUtil.isEmpty(replacePoor.getPoorId())) {
                        if (baseDataFragment != null && baseDataFragment.headUtil2 != null) {
                            baseDataFragment.headUtil2.startUpladPoorFace(replacePoor.getPoorId());
                        }
                    }
                    T.showLong(PoorDetailFragmentActivity.this, "提交成功");
                    // The result is set and the screen finished right after the face upload
                    // starts, so the caller is told of the change without waiting for that upload.
                    Intent intent = new Intent();
                    intent.putExtra(SET_RESULT_POOR_MODIFIED, true);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                // On failure the screen stays open with all edits intact so the user can tap
                // submit again. A generic message is shown when the server gives no explanation.
                case 2://修改失败
                    String explanation = (String) msg.obj;
                    if (!StringUtil.isEmpty(explanation)) {
                        T.showLong(PoorDetailFragmentActivity.this, explanation);
                    } else {
                        T.showLong(PoorDetailFragmentActivity.this, "修改失败，请稍候再试");
                    }
                    break;
            }

        }
    };

    /**
     * Builds the title bar, the overlay and empty-state containers, all fragments for the current
     * mode, the adapter and the tab indicator, then positions on the starting tab.
     */
    private void initView(){
        // titlebar
        navigationViewCommon = new NavigationViewCommon(this, new EditHandler(), null,
                "帮扶对象详细信息");
        if (isEditable) {
            navigationViewCommon.showRightTv(SUBMIT);
        } else {
            //判断是否可编辑
            if(poor != null && poor.isModifyEnable()){
                // In view mode the EDIT button appears only when the household allows
                // modification, so without it the right-hand button is never shown.
                navigationViewCommon.showRightTv(EDIT);
            }
        }

        // Both helper views are added to their containers below and start hidden; only the waiting
        // overlay is toggled by the loading code.
        noDataView = new NoDataView(this);
        WaitingForView waitingForView = new WaitingForView(this);

        title_layout = (RelativeLayout) findViewById(R.id.leavelist_title_layout);
        body_layout = (RelativeLayout) findViewById(R.id.leavelist_body_layout);
        indicatorView = (TabPageIndicatorLeft) findViewById(R.id.leavelist_tabpageindicator);
        viewPager = (ViewPager) findViewById(R.id.leavelist_viewpager);
        baffleLay = (RelativeLayout) findViewById(R.id.leavelist_bafflte_layout);
        nodata_layout = (RelativeLayout) findViewById(R.id.leavelist_nodata_layout);

        // The navigation view is added into the title container of the inflated layout rather than
        // being part of the layout itself.
        title_layout.addView(navigationViewCommon);
        baffleLay.addView(waitingForView);
        baffleLay.setVisibility(View.GONE);
        nodata_layout.addView(noDataView);
        nodata_layout.setVisibility(View.GONE);

        // The base fragment receives poor id and household both as arguments and through setters.
        baseDataFragment = new BaseDataFragment();
        Bundle baseArgs = new Bundle();
        baseArgs.putString("extra_poor_id", poorId);
        baseArgs.putSerializable("extra_poor", poor);
        baseDataFragment.setArguments(baseArgs);
        // In view mode this false value also makes isShowDialog return false, so Back never
        // prompts there.
        baseDataFragment.setEditable(isEditable);
        baseDataFragment.setPoorId(poorId);
        baseDataFragment.setPoor(poor);

        // These three fragments are shared by both modes, so they are built before the mode
        // branch.
        buildLiveFragment();
        buildPhotoFragment();
        buildQuitFragment();

        // Edit-mode order matches titleArr4Edit; view-mode order matches the first nine entries of
        // titleArr.
        if(isEditable){
            // 基本信息
            fragments.add(baseDataFragment);
            // 生产生活条件
            fragments.add(liveFragment);
            // 照片采集
            fragments.add(photoFragment);
            // 退出档案
            fragments.add(quitFragment);
        }else{
            // Member and income fragments exist only in view mode, which is why every later use
            // checks them for null.
            buildMemberFragment();
            buildInComeFragment();
            // 基本信息
            fragments.add(baseDataFragment);
            //家庭成员
            fragments.add(memberFragment);
            //收入情况
            fragments.add(incomeFragment);
            // 生产生活条件
            fragments.add(liveFragment);
            // 照片采集
            fragments.add(photoFragment);
            // 退出档案
            fragments.add(quitFragment);

            // The three help fragments get only the poor id as an argument and are added after the
            // six record pages.
            buildDoubleHelpFragment();
            buildHelpMeasureTotalFragment();
            buildHelpLogFragment();

            fragments.add(doubleHelpFragment);
            fragments.add(helpMeasureTotalFragment);
            fragments.add(helplogFragment);
        }

        // The adapter must exist before it is attached to the pager, and the pager must be
        // attached before the indicator binds to it.
        initPageAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The listener tracks the selected tab in currentIndex so an edit relaunch opens on the
        // same tab.
        indicatorView.setHasSubTitle(true);
        indicatorView.setViewPager(viewPager);
        indicatorView.setOnPageChangeListener(new IndicatorViewListener());
        //当前页面
        if(currentIndex == 3 ){
            // The incoming index is remapped: 3 becomes 1, 4 becomes 2, 5 becomes 3, while 1, 2
            // and anything above 5 become 0, and 0 stays 0. Indices 3 to 5 (living conditions,
            // photos, exit archive in view order) thus land on the same pages in the edit-mode
            // order. The mapping runs in both modes.
            currentIndex =1;
        }else if(currentIndex == 4){
            currentIndex =2;
        }else if(currentIndex == 5){
            currentIndex =3;
        }else if(currentIndex > 3 || currentIndex ==1 || currentIndex ==2){
            currentIndex =0;
        }
        // Selecting through the indicator also moves the pager to that page.
        indicatorView.setCurrentItem(currentIndex);


    }

    /**
     * Gives the check-record fragment only the poor id as an argument. initView does not call this
     * builder.
     */
    private void buildCheckRecordFragment() {
        checkRecordFragment = new CheckRecordFragment();
        Bundle args = new Bundle();
        args.putString("extra_poor_id", poorId);
        checkRecordFragment.setArguments(args);
    }
    /**
     * Help-log fragment; onActivityResult refreshes it for request codes REQUEST_CODE_ADD and
     * 1002.
     */
    private  void buildHelpLogFragment(){
        helplogFragment = new HelpLogFragment();
        Bundle args = new Bundle();
        args.putString("extra_poor_id",poorId);
        helplogFragment.setArguments(args);
    }
    /**
     * Help-measure fragment; onActivityResult refreshes it for request code 2.
     */
    private void buildHelpMeasureTotalFragment() {
        helpMeasureTotalFragment = new HelpMeasureTotalFragment();
        Bundle measuretotalargs = new Bundle();
        measuretotalargs.putString("extra_poor_id", poorId);
        helpMeasureTotalFragment.setArguments(measuretotalargs);
    }

    /**
     * Paired-help fragment, which receives only the poor id as an argument.
     */
    private void buildDoubleHelpFragment(){
        doubleHelpFragment = new DoubleHelpFragment();
        Bundle doublehelpargs = new Bundle();
        doublehelpargs.putString("extra_poor_id", poorId);
        doubleHelpFragment.setArguments(doublehelpargs);
    }
    // 家庭成员
    private void buildMemberFragment() {
        // The member fragment gets an empty argument bundle; its indicator, poor id and household
        // arrive later from indicatorsHandler.
        memberFragment = new FamilyMemFragment();
        Bundle memArgs = new Bundle();
        memberFragment.setArguments(memArgs);
        memberFragment.setEditable(isEditable);
    }

    // 收入情况
    private IncomeFragment buildInComeFragment() {
        // The income fragment gets poor id and household at once and its indicator later from
        // indicatorsHandler.
        incomeFragment = new IncomeFragment();
        incomeFragment.setPoorId(poorId);
        incomeFragment.setPoor(poor);
        Bundle incomeArgs = new Bundle();
        incomeFragment.setArguments(incomeArgs);
        incomeFragment.setEditable(isEditable);
        return incomeFragment;
    }

    // 家庭生产生活条件
    private CommonFragment buildLiveFragment() {
        // Rebuilding replaces any earlier instance. A living-conditions indicator already loaded
        // is handed to the new instance so it shows data without a new query.
        if(liveFragment != null){
            liveFragment = null;
        }
        liveFragment = new CommonFragment();
        liveFragment.setEditable(isEditable);
        liveFragment.setPoorId(poorId);
        liveFragment.setPoor(poor);
        if(liveIndicator!= null){
            liveFragment.setIndicator(liveIndicator);
        }
        Bundle liveArgs = new Bundle();
        liveFragment.setArguments(liveArgs);
        return liveFragment;
    }

    // 家庭生产生活条件
    private CommonFragment buildLiveFragment2() {
        // Builds a second living-conditions fragment the same way as buildLiveFragment, stored in
        // liveFragment2. No shown code calls it.
        liveFragment2 = new CommonFragment();
        liveFragment2.setEditable(isEditable);
        liveFragment2.setPoorId(poorId);
        liveFragment2.setPoor(poor);
        if(liveIndicator!= null){
            liveFragment2.setIndicator(liveIndicator);
        }
        Bundle liveArgs = new Bundle();
        liveFragment2.setArguments(liveArgs);
        return liveFragment2;
    }

    // 照片采集
    private CollectPhotoFragment buildPhotoFragment() {
        // The photo fragment gets poor id and household both through setters and as arguments,
        // with an empty string when no household exists.
        photoFragment = new CollectPhotoFragment();
        photoFragment.setPoorId(poorId);
        photoFragment.setPoor(poor);
        if(photoIndicator != null){
            liveFragment.setIndicator(photoIndicator);
        }
        Bundle photoArgs = new Bundle();
        // A missing household yields an empty-string id argument, unlike the setter above, which
        // receives poorId and may pass null.
        photoArgs.putString("extra_poor_id",poor == null ? "" : poor.getPoorId());
        photoArgs.putSerializable("extra_poor", poor);
        photoFragment.setArguments(photoArgs);
        photoFragment.setEditable(isEditable);
        return photoFragment;
    }

    // 退出档案
    private CommonFragment buildQuitFragment() {
        // The exit-archive fragment gets the same setter and argument pattern as the photo
        // fragment.
        quitFragment = new CommonFragment();
        quitFragment.setPoorId(poorId);
        quitFragment.setPoor(poor);
        if(quitIndicator != null){
            liveFragment.setIndicator(quitIndicator);
        }
        Bundle quitArgs = new Bundle();
        quitArgs.putString("extra_poor_id", poor == null ? "" : poor.getPoorId());
        quitArgs.putSerializable("extra_poor", poor);
        quitFragment.setArguments(quitArgs);
        quitFragment.setEditable(isEditable);
        return quitFragment;
    }
    /**
     * Empty; all listeners are attached inside initView.
     */
    private void initListener() {
    }

    /**
     * The upload receiver registered in onCreate is released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is guarded, so a receiver that was never registered or is already gone
        // does not crash teardown.
        unregisterFileUploadReceiver();
    }

    /**
     * Results are handled only on RESULT_OK. Codes 2, REQUEST_CODE_ADD and 1002 refresh the help
     * pages; 3001 to 3003 carry photo-picker results routed by choosePhotoFuc.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //新增帮扶措施
                case 2:
                    // Code 2 refreshes the help-measure list.
                    if(helpMeasureTotalFragment !=null){
                        helpMeasureTotalFragment.refresh();
                    }
                    break;
                //新增帮扶日志
                case REQUEST_CODE_ADD:
                    // A new help-log entry refreshes the log list.
                    if(helplogFragment !=null){
                        helplogFragment.refresh();
                    }
                    break;
                //编辑、查看帮扶日志
                case 1002:
                    // The log list is refreshed if the result returns an edited HelpLog or a
                    // deleted log id. When both are present it refreshes twice.
                    if(helplogFragment != null){
                        Serializable serializableData = data.getSerializableExtra("data");
                        String id = data.getStringExtra("extra_del_log_id");
                        if(serializableData !=null && serializableData instanceof HelpLog){
                            helplogFragment.refresh();
                        }
                        if(!StringUtil.isEmpty(id)){
                            helplogFragment.refresh();
                        }
                    }

                    // Acceptance data on the base page is refreshed after any log result as well.
                    if (baseDataFragment != null) {
                        baseDataFragment.refreshAcceptance();
                    }
                    // Marks the caller's list as stale, so both exit paths send RESULT_OK
                    // afterwards.
                    isNeedRefreshList = true;
                    break;
                // 3001 hands the chosen file list to one picker target. The "function" extra names
                // the target and defaults to 5 when the result carries no such value.
                case 3001:
                    // Without data, choosePhotoFuc keeps its earlier value and the list sent below
                    // is null.
                    if (data != null) {
                        choosePhotoFuc = data.getIntExtra("function", 5);
                    }
                    // Targets: 3 is the base fragment's head-photo helper, 5 the household-photo
                    // helper, 6 the house-photo helper. Each receives a message with what 3001 and
                    // the list.
                    if (choosePhotoFuc == 3) {
                        if (baseDataFragment != null && baseDataFragment.headUtil2 != null) {
                            @SuppressWarnings("unchecked")
                            ArrayList<FileBean> list = data == null ? null : (ArrayList<FileBean>) data.getSerializableExtra("image_urls");
                            Message msg = new Message();
                            msg.what = 3001;
                            msg.obj = list;
                            baseDataFragment.headUtil2.getNotifyChangePhoto().sendMessage(msg);
                        }
                    } else if (choosePhotoFuc == 5) {
                        if (photoFragment != null && photoFragment.photoUtil != null) {
                            @SuppressWarnings("unchecked")
                            ArrayList<FileBean> list = data == null ? null : (ArrayList<FileBean>) data.getSerializableExtra("image_urls");
                            Message msg = new Message();
                            msg.what = 3001;
                            msg.obj = list;
                            photoFragment.photoUtil.getNotifyChangePhoto().sendMessage(msg);
                            // An empty or null list puts the household-photo section back into its
                            // add state.
                            if(list == null || list.size()==0){
                                photoFragment.showAddPoorView();
                            }
                        }
                    } else if (choosePhotoFuc == 6) {
                        if (photoFragment != null && photoFragment.photoHouseUtil != null) {
                            @SuppressWarnings("unchecked")
                            ArrayList<FileBean> list = data == null ? null : (ArrayList<FileBean>) data.getSerializableExtra("image_urls");
                            Message msg = new Message();
                            msg.what = 3001;
                            msg.obj = list;
                            photoFragment.photoHouseUtil.getNotifyChangePhoto().sendMessage(msg);
                            if(list == null || list.size()==0){
                                photoFragment.showAddHouseView();
                            }
                        }
                    }

                    break;
                // 3002 carries no data and relies on choosePhotoFuc from an earlier 3001 result or
                // its default of 3. The matching grid is shown, its add prompt hidden, and an
                // empty message 3002 sent to the helper.
                case 3002:
                    // For the head photo only the add label is hidden; for the two galleries the
                    // grid is shown in place of the add view.
                    if (choosePhotoFuc == 3) {
                        if (baseDataFragment != null && baseDataFragment.headUtil2 != null) {
                            baseDataFragment.headUtil2.getNotifyChangePhoto().sendEmptyMessage(3002);
                            baseDataFragment.hideAddTv();
                        }
                    } else if (choosePhotoFuc == 5) {
                        if (photoFragment != null && photoFragment.photoUtil != null) {
                            photoFragment.hidePoorAdd();
                            photoFragment.showPoorGrid();
                            photoFragment.photoUtil.getNotifyChangePhoto().sendEmptyMessage(3002);
                        }
                    } else if (choosePhotoFuc == 6) {
                        if (photoFragment != null && photoFragment.photoHouseUtil != null) {
                            photoFragment.hideHouseAdd();
                            photoFragment.showHouseGrid();
                            photoFragment.photoHouseUtil.getNotifyChangePhoto().sendEmptyMessage(3002);
                        }
                    }
                    break;
                // 3003 returns picked paths under PhotoActivity.PATHS and is routed by the same
                // choosePhotoFuc value. Missing data shows a short failure toast instead.
                case 3003:
                    if (choosePhotoFuc == 3) {
                        if (baseDataFragment != null && baseDataFragment.headUtil2 != null) {
                            // The head-photo branch forwards the raw extra without checking for an
                            // empty list.
                            if (data != null) {
                                Message msg = new Message();
                                msg.what = 3003;
                                msg.obj = data.getSerializableExtra(PhotoActivity.PATHS);
                                baseDataFragment.headUtil2.getNotifyChangePhoto().sendMessage(msg);
                            } else {
                                T.showShort(FPApp.getInstance(), "获取图片失败");
                            }
                        }
                    } else if (choosePhotoFuc == 5) {
                        if (photoFragment != null && photoFragment.photoUtil != null) {
                            if (data != null) {
                                @SuppressWarnings("unchecked")
                                ArrayList<FileBean> paths = (ArrayList<FileBean>) data.getSerializableExtra(PhotoActivity.PATHS);

                                Message msg = new Message();
                                msg.what = 3003;
                                msg.obj = paths;
                                photoFragment.photoUtil.getNotifyChangePhoto().sendMessage(msg);
                                // The add view is hidden only when at least one path came back, so
                                // an empty pick leaves the gallery in its add state.
                                if (paths != null && paths.size() > 0) {
                                    photoFragment.hideAddPoorView();
                                }
                            } else {
                                T.showShort(FPApp.getInstance(), "获取图片失败");
                            }
                        }
                    } else if (choosePhotoFuc == 6) {
                        if (photoFragment != null && photoFragment.photoHouseUtil != null) {
                            if (data != null) {
                                @SuppressWarnings("unchecked")
                                ArrayList<FileBean> paths = (ArrayList<FileBean>) data.getSerializableExtra(PhotoActivity.PATHS);

                                Message msg = new Message();
                                msg.what = 3003;
                                msg.obj = paths;
                                photoFragment.photoHouseUtil.getNotifyChangePhoto().sendMessage(msg);
                                if (paths != null && paths.size() > 0) {
                                    photoFragment.hideAddHouseView();
                                }
                            } else {
                                T.showShort(FPApp.getInstance(), "获取图片失败");
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Refills titleList from the ten view-mode titles. The null check keeps it usable even if the
     * field was cleared.
     */
    private void initTitleList() {
        if (titleList == null) {
            titleList = new ArrayList<String>();
        }
        titleList.clear();
        for (int i = 0; i < titleArr.length; i++) {
            titleList.add(titleArr[i]);
        }
    }

    /**
     * Refills titleList from the four edit-mode titles, matching the edit-mode fragment count.
     */
    private void initTitleList4Edit() {
        if (titleList == null) {
            titleList = new ArrayList<String>();
        }
        titleList.clear();
        for (int i = 0; i < titleArr4Edit.length; i++) {
            titleList.add(titleArr4Edit[i]);
        }
    }

    /*
     * 删除家庭成员
     */
    private void removeOtherFragments() {
        // Shrinks the view-mode pager to its record pages: detach the old fragments, drop the
        // trailing help pages and the member page, drop the second title, then rebuild and rebind
        // adapter and indicator. No shown code calls it.
        removeFragsByTrans();
        removeMemberFragment();
        removeTitle();
        initPageAdapter();
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        indicatorView.setViewPager(viewPager);
        indicatorView.notifyDataSetChanged();
        // Five pages remain, indices 0 to 4, so a higher selection is clamped to the last page.
        if(currentIndex > 4){
            currentIndex =4;
        }
        indicatorView.setCurrentItem(currentIndex);
    }
    /*
     * 删除收入
     */
    private void removeOtherFragments2() {
        // Same rebuild, removing the income page. Four pages remain afterwards.
        removeFragsByTrans();
        removeIncomeFragment();
        removeTitle();
        initPageAdapter();
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        indicatorView.setViewPager(viewPager);
        indicatorView.notifyDataSetChanged();
        // Clamped to 3, the last of the four remaining pages.
        if(currentIndex > 3){
            currentIndex =3;
        }
        indicatorView.setCurrentItem(currentIndex);
    }

    /**
     * Each call creates a new adapter over the same fragment and title lists; callers must set it
     * on the pager again.
     */
    private void initPageAdapter() {
        pagerAdapter = null;
        // The adapter uses the support FragmentManager that removeFragsByTrans clears, so removed
        // fragments can be attached again by the new adapter.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The modulo keeps the title index in range even if there are more pages than
                // titles. For example, position 5 with four titles reads title 1.
                return titleList.get(position % titleList.size());
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position,
                                       Object object) {
                super.setPrimaryItem(container, position, object);
            }
        };
    }

    /**
     * Only page selection is used; it keeps currentIndex in step with the visible tab for
     * relaunches and the clamps above.
     */
    private class IndicatorViewListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Called for swipes and tab taps alike.
            currentIndex = position;
        }

    }

    /*
     * 从视图中删除除第一个以外的碎片
     */
    private void removeFragsByTrans() {
        // Removes every fragment except the first from the FragmentManager so the next adapter
        // adds them afresh instead of reusing old attachments.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Index 0, the base fragment, stays attached because it keeps its position in every
        // layout.
        for (int i = 1, size = fragments.size(); i < size; i++) {
            ft.remove(fragments.get(i));
        }
        // Allowing state loss lets this run even after the activity state was saved.
        ft.commitAllowingStateLoss();
    }

    /*
     * 删除家庭成员
     */
    private void removeMemberFragment() {
        // Removing by object is a no-op for fragments not in the list; checkRecordFragment is
        // never added by initView, so that call removes nothing.
        fragments.remove(doubleHelpFragment);
        fragments.remove(helpMeasureTotalFragment);
        fragments.remove(helplogFragment);
        fragments.remove(checkRecordFragment);
        // Worked example: [base, member, income, live, photo, quit] after the help pages go;
        // member sits at index 1, so removing it gives [base, income, live, photo, quit].
        int index = fragments.indexOf(memberFragment);
        fragments.remove(index);
        // Indices from the removed slot onward are rewritten to a fixed order: 1 income, 2 living
        // conditions, 3 photos, 4 exit archive. Any index above 4 is left as it is.
        for (int i = index, size = fragments.size(); i < size; i++) {
            switch (i) {
                case 1:
                    fragments.set(i, incomeFragment);
                    break;
                case 2:
                    fragments.set(i, liveFragment);
                    break;
                case 3:
                    fragments.set(i, photoFragment);
                    break;
                case 4:
                    fragments.set(i, quitFragment);
                    break;
                default:
                    break;
            }
        }
        // After the shrink every remaining page is set editable, so the trimmed pager acts as an
        // edit form.
        baseDataFragment.setEditable(true);
        incomeFragment.setEditable(true);
        liveFragment.setEditable(true);
        photoFragment.setEditable(true);
        quitFragment.setEditable(true);
    }
    /*
     * 删除收入
     */
    private void removeIncomeFragment() {
        // Example: [base, income, live, photo, quit] becomes [base, live, photo, quit], and slots
        // 1 to 3 are rewritten to living conditions, photos and exit archive.
        int index = fragments.indexOf(incomeFragment);
        fragments.remove(index);
        // Only indices 1 to 3 are rewritten; a longer list keeps its later entries unchanged.
        for (int i = index, size = fragments.size(); i < size; i++) {
            switch (i) {
                case 1:
                    fragments.set(i, liveFragment);
                    break;
                case 2:
                    fragments.set(i, photoFragment);
                    break;
                case 3:
                    fragments.set(i, quitFragment);
                    break;
                default:
                    break;
            }
        }
        baseDataFragment.setEditable(true);
        liveFragment.setEditable(true);
        photoFragment.setEditable(true);
        quitFragment.setEditable(true);
    }

    /**
     * Always drops the title at index 1, the slot just after the base page, to match the page
     * removed from the list.
     */
    private void removeTitle() {
        titleList.remove(1);
    }

    /**
     * Pending-upload flags shared by the submit path and FileUploadReceiver. replace runs only
     * when all three are false, and each upload kind clears its own flag when done.
     */
    private boolean isNeedWaitPoorPhoto = false;
    private boolean isNeedWaitHousePhoto = false;
    private boolean isNeedWaitFacePhoto = false;

    /**
     * Lazily created so that registration and unregistration use the same instance.
     */
    private FileUploadReceiver getFileUploadReceiverInstance() {
        if (fileUploadReceiver == null) {
            fileUploadReceiver = new FileUploadReceiver();
        }
        return fileUploadReceiver;
    }
    private FileUploadReceiver fileUploadReceiver;

    /**
     * Listens for broadcasts with the action "fileupload_update_filter" for as long as the
     * activity exists; onDestroy unregisters it.
     */
    private void registerFileUploadReceiver() {
        IntentFilter intentFilter = new IntentFilter(
                "fileupload_update_filter");
        registerReceiver(getFileUploadReceiverInstance(), intentFilter);
    }

    /**
     * Any error from unregistering is caught and printed, so onDestroy always completes.
     */
    private void unregisterFileUploadReceiver() {
        if (fileUploadReceiver != null) {
            // The catch covers the case where the receiver was never registered.
            try {
                unregisterReceiver(fileUploadReceiver);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /*
    文件上传广播
     */
    private class FileUploadReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast reports one file's state: a status, a progress from 0 to 100 and,
            // when finished, the server's new id in newfileid.
            FileBean fileBean = (FileBean) intent.getSerializableExtra(
                    "filebean");
            boolean isVideoThumb = fileBean.isVideoThumb;//是否为视频缩略图
            int status = fileBean.getStatus();
            String id = fileBean.getId();
            int progress = fileBean.getProgress();
            String newfileid = fileBean.newfileid;
            // At 100 percent the new id is written into the pending submit data before the status
            // check below runs.
            if (progress == 100) {
                ArrayList<FileBean> fileBeens = new ArrayList<FileBean>();
                FileBean poorFile = new FileBean();
                poorFile.setId(newfileid);
                // Type 5 files go to the household-photo list of the photo indicator and type 6 to
                // the house-photo list. Each completed file replaces the list with one entry
                // holding only its own new id.
                if (fileBean.getType() == 5) {
                    poorFile.setType(5);
                } else if (fileBean.getType() == 6) {
                    poorFile.setType(6);
                }

                fileBeens.add(poorFile);

                // The updated photo indicator is appended to changedIndicators, which replace
                // later sends.
                Indicator uploadIndicator = photoFragment.getPhotoIndicator();
                if (fileBean.getType() == 5) {
                    uploadIndicator.setPhotoPoors(fileBeens);
                    changedIndicators.add(uploadIndicator);
                } else if(fileBean.getType() == 6) {
                    uploadIndicator.setPhotoHouses(fileBeens);
                    changedIndicators.add(uploadIndicator);
                } else if(fileBean.getType() == 3) {

                    // Type 3 is the head photo: its new id is stored on the household and, once
                    // loaded, on the base-info indicator.
                    isNeedWaitFacePhoto = false;

                    poor.setFaceId(newfileid);
                    if(baseInfoIndicator != null){
                        baseInfoIndicator.setFaceId(newfileid);
                    }



                }

            }

            // Status 3 only shows a failure toast. The waiting flags stay set, so the deferred
            // submit does not run until the user submits again.
            if (status == 3) {
                T.showLong(FPApp.getInstance(), "上传失败，请重新提交");
            } else {
                // For the two gallery types the matching helper updates the item's status and
                // progress, and then both helpers are checked for completion.
                if (fileBean.getType() == 5
                        || fileBean.getType() == 6) {
                    if(fileBean.getType() == 5){
                        if(photoFragment.getPhotoUtil() != null){
                            photoFragment.getPhotoUtil().updatePicState(isVideoThumb,id, status,progress, newfileid);
                        }
                    }else if(fileBean.getType() == 6){
                        if(photoFragment.getHouseUtil() != null){
                            photoFragment.getHouseUtil().updatePicState(isVideoThumb,id, status, progress, newfileid);
                        }
                    }

                    // Example: with both galleries uploading, the last household photo clears only
                    // isNeedWaitPoorPhoto. When the last house photo then finishes, its flag
                    // clears and replace runs once. If both finish in the same broadcast, only the
                    // second check submits, so replace runs once.
                    if(isNeedWaitPoorPhoto && photoFragment.getPhotoUtil() != null && photoFragment.getPhotoUtil().isAllSuccess()){
                        isNeedWaitPoorPhoto = false;
                        if(isNeedWaitHousePhoto == false && isNeedWaitFacePhoto == false){
                            replace(poor == null ? null : poor.getPoorId(), changedIndicators, changedMembers, delMembers);
                        }
                    }
                    // Mirrors the check above for house photos; the branch that clears the last
                    // pending flag is the one that triggers replace.
                    if(isNeedWaitHousePhoto && photoFragment.getHouseUtil() != null && photoFragment.getHouseUtil().isAllSuccess()){
                        isNeedWaitHousePhoto = false;
                        if(isNeedWaitPoorPhoto == false && isNeedWaitFacePhoto == false){
                            replace(poor == null ? null : poor.getPoorId(), changedIndicators, changedMembers, delMembers);
                        }
                    }

                }


            }
        }}

    /**
     * Routes photo-picker results in onActivityResult: 3 goes to the base fragment's head-photo
     * helper, 5 to household photos and 6 to house photos. It is public, starts at 3, and is
     * overwritten by each 3001 result that carries data.
     */
    public int choosePhotoFuc=3;
}
