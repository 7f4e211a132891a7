/*
 * Screen that creates, edits or deletes one income or expense entry for a helped person and a
 * year. onCreate reads the "fund" and "year" extras: a fund means edit mode (action 1), no fund
 * means a new entry (action 0) with an empty Fund. The person comes from GetMyPoorListTask through
 * poorChooseHandler and a choice dialog, the cost item from SelectInoutRecordActivity through
 * onActivityResult, and the year from a button dialog. sendRequest checks these shared fields and
 * sends them with action to ModifyInoutRecordTask. On success handler returns the updated KnowCard
 * and year to the caller.
 */
package com.cyvonia.blyqfp.android.phone.knowcark.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.blyqfp.android.phone.base.util.Helper;
import com.cyvonia.blyqfp.android.phone.base.util.T;
import com.cyvonia.blyqfp.android.phone.base.view.BaffleView;
import com.cyvonia.blyqfp.android.phone.division.view.FlowLayout;
import com.cyvonia.blyqfp.android.phone.helplog.bean.ChooseBean;
import com.cyvonia.blyqfp.android.phone.helplog.bean.SimplePoorBean;
import com.cyvonia.blyqfp.android.phone.helplog.task.GetMyPoorListTask;
import com.cyvonia.blyqfp.android.phone.helplog.util.HelpLogUtil;
import com.cyvonia.blyqfp.android.phone.helplog.view.ChooseFlowView;
import com.cyvonia.blyqfp.android.phone.helpplan.utils.NumberFormatUtil;
import com.cyvonia.blyqfp.android.phone.home.view.CornerDialog;
import com.cyvonia.blyqfp.android.phone.knowcark.bean.Fund;
import com.cyvonia.blyqfp.android.phone.knowcark.bean.InOutFund;
import com.cyvonia.blyqfp.android.phone.knowcark.bean.KnowCard;
import com.cyvonia.blyqfp.android.phone.knowcark.task.ModifyInoutRecordTask;

import java.util.ArrayList;

/**
 * 知扶贫卡 - 新建一条收支
 * 
 */
public class AddInOutRecordActivity extends Activity {
	private TextView title;
	private RelativeLayout backLayout;
	private Button submitBtn;
	private Button cancelBtn;
	private RelativeLayout baffleLayout;
	private RelativeLayout helpPoorLayout;
	private RelativeLayout inoutLayout;
	private TextView poorTv; // 帮扶对象姓名
	private TextView year_tv; // 年份
	private TextView moneyinoutTv; // 收支项信息
	private EditText moneyInput; // 金额输入
	private CornerDialog delConfirmDialog; // 是否删除金额的提示框
	private RelativeLayout yearLayout;
	private CornerDialog choosePoorDialog; // 选择帮扶对象
	private ArrayList<SimplePoorBean> poorList; // 我的帮扶对象列表
	private SimplePoorBean poorBean; // 当前选中帮扶对象
	private Fund fund; // 给当前收支项赋值
	private InOutFund inOutFund; // 所选收支项
	private KnowCard card;
	/**
	 * Year that is sent with the request; the year buttons change it as soon as they are tapped.
	 */
	private int selectYear;
	private int action; // 帮扶动作： 0 新增； 1 修改； -1 删除

	/**
	 * Year held when the screen opened, restored if the year dialog is cancelled.
	 */
	private int select_year;
	private CornerDialog selectYear_cd;
	private ArrayList<Integer> yearlists;
	private FlowLayout selectYear_lay;
	private Button[] year_btns;

	/**
	 * Request code used to start SelectInoutRecordActivity and to recognise its result in
	 * onActivityResult.
	 */
	public static final int SELINOUTRESULT = 102;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		CheckHitUtil.initSystemBar(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_inout_layout);
		// -1 marks a missing extra, which is then replaced by KnowCardActivity.selectYear below.
		selectYear = getIntent().getIntExtra("year", -1);
		poorList = new ArrayList<SimplePoorBean>();
		poorBean = KnowCardDetailActivity.poorBean;
		yearlists = new ArrayList<Integer>();
		// Offers the seven years from 2014 to 2020.
		for (int i = 0; i < 7; i++) {
			yearlists.add(2014 + i);
		}
		fund = (Fund) getIntent().getSerializableExtra("fund");
		// Must run before the label and button updates below, since it looks up every view they
		// use.
		initView();
		if (selectYear < 0) {
			selectYear = KnowCardActivity.selectYear;
		}
		select_year = selectYear;
		year_tv.setText(selectYear + "");
		if (fund != null) {
			poorTv.setText(poorBean.name);
			// Looks up the entry's cost code in the app-wide map, then its parent, so the label
			// reads "parent-child".
			String parentCode = FPApp
					.getInstance()
					.getInOutFundMap()
					.get(fund.getCostCode())
					.getParentCode();
			InOutFund parent = FPApp.getInstance().getInOutFundMap()
					.get(parentCode);
			moneyinoutTv.setText(parent.getName()
					+ "-"
					+ FPApp.getInstance().getInOutFundMap()
							.get(fund.getCostCode()).getName());
			// The amount is shown with thousands separators; the focus listener strips the commas
			// again so the text can be parsed.
			String moneyStr = NumberFormatUtil.formatToCurrency(fund.getSum());
			moneyInput.setText("" + moneyStr);
			// A View keeps only one focus listener, so this replaces the one set in initView: in
			// edit mode, gaining focus only removes commas.
			moneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						moneyInput.setText(moneyInput.getText().toString()
								.replace(",", ""));
					}

				}
			});
			action = 1;
			title.setText("编辑收支");
			cancelBtn.setVisibility(View.VISIBLE);
		} else {
			action = 0;
			title.setText("新建收支");
			cancelBtn.setVisibility(View.GONE);
		}
		// A new entry still needs a Fund object, because onActivityResult stores the chosen cost
		// code in it and sendRequest sends nothing when it is null.
		if (fund == null) {
			fund = new Fund();
		}
		if (poorBean != null) {
			poorTv.setText(poorBean.name);
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_title);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		yearLayout = (RelativeLayout) findViewById(R.id.rl_year);
		yearLayout.setOnClickListener(new SelectYearListener());

		moneyInput = (EditText) findViewById(R.id.amount);
		moneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Helper.showInputMethod(AddInOutRecordActivity.this,
							moneyInput);
					if (moneyInput.getText() != null) {
						moneyInput.setText(moneyInput.getText().toString()
								.replace(",", ""));
					}
				} else {
					Helper.hideInputMethod(AddInOutRecordActivity.this,
							moneyInput);
				}

			}
		});

		moneyInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				if (temp.contains(".")) {
					// Keeps at most two decimals: "123.456" has three digits after the point at
					// index 3, so it is cut to "123.45".
					if ((temp.length() - 1 - temp.indexOf(".")) > 2) {
						temp = temp
								.substring(0, temp.indexOf(".") + 2 + 1);
						moneyInput.setText(temp);
						moneyInput.setSelection(temp.length());
					}
					String t = temp.substring(0, temp.indexOf("."))
							.replace(",", "");
					// Caps the integer part at 11 digits while keeping the decimals, e.g.
					// "123456789012.5" becomes "12345678901.5".
					if (t.length() > 11) {
						String dot = temp.substring(temp.lastIndexOf("."));
						String integer = temp.substring(0,
								temp.lastIndexOf("."));
						integer = integer.substring(0, 11);
						String result = integer + dot;
						moneyInput.setText(result);
						moneyInput.setSelection(result.length());
					}
				}
				if (!temp.contains(".")) {
					// Without a decimal point the whole text is capped at 11 characters.
					if (temp.length() > 11) {
						temp = temp.substring(0, 11);
						moneyInput.setText(temp);
						moneyInput.setSelection(temp.length());
					}
				}
				// 如果第一个数字为0，第二个不为点，就不允许输入
				if (temp.trim().substring(0).equals(".")) {
					temp = "0" + temp;
					moneyInput.setText(temp);
					moneyInput.setSelection(2);
				} else if (temp.startsWith("0")
						&& temp.trim().length() > 1
						&& !temp.substring(1, 2).equals(".")) {
					// "05" is cut back to "0", so a leading zero can only be followed by a point.
					temp = temp.substring(0, 1);
					moneyInput.setText(temp);
					moneyInput.setSelection(1);
					return;
				}

			}
		});

		poorTv = (TextView) findViewById(R.id.poor_name);
		moneyinoutTv = (TextView) findViewById(R.id.inout_name);
		helpPoorLayout = (RelativeLayout) findViewById(R.id.rl_helppoor);
		helpPoorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestPoorBean();
			}
		});
		submitBtn = (Button) findViewById(R.id.submit_btn);
		// The overlay is shown while a save request is pending and hidden when handler receives
		// any reply.
		baffleLayout = (RelativeLayout) findViewById(R.id.baffle_lay);
		BaffleView baffleView = new BaffleView(this);
		baffleLayout.addView(baffleView);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendRequest();
			}
		});
		cancelBtn = (Button) findViewById(R.id.del_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showConfirmDialog();
			}
		});
		inoutLayout = (RelativeLayout) findViewById(R.id.rl_inout);
		inoutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddInOutRecordActivity.this,
						SelectInoutRecordActivity.class);

				// Passes the item chosen earlier, if there is one, along to the selection screen.
				if (inOutFund != null) {
					intent.putExtra("fund", inOutFund);
				}
				AddInOutRecordActivity.this.startActivityForResult(intent,
						SELINOUTRESULT);
			}
		});

		year_tv = (TextView) findViewById(R.id.year);
		choosePoorDialog = new CornerDialog(this);
		delConfirmDialog = new CornerDialog(this);
		delConfirmDialog.setTextContent("是否删除此收支项？");
		delConfirmDialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				action = -1;
				sendRequest();
			}
		});
		delConfirmDialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delConfirmDialog.dismiss();
			}
		});

		selectYear_cd = new CornerDialog(this);
		selectYear_cd.setCanceledOnTouchOutside(true);
		selectYear_cd.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectYear_cd.dismiss();
				// Cancel resets selectYear and its label to the year held when the screen opened.
				selectYear = select_year;
				year_tv.setText(selectYear + "");
			}
		});
		selectYear_cd.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming keeps the year the buttons already set; the label is refreshed only
				// for display.
				selectYear_cd.dismiss();
				year_tv.setText(selectYear + "");
			}
		});
	}

	private void showConfirmDialog() {
	
		// A new dialog is built each time the delete button is pressed.
		final CornerDialog dialog = new CornerDialog(this);
		dialog.setTextContent("确定删除此收支项？");
		dialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The delete goes with this request only; a refused or failed one leaves an edit.
				action = -1;
				sendRequest();
				action = 1;
			}
		});
		dialog.setNegativeButton("取消",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.showDialog();
	}

	private void requestPoorBean() {
		GetMyPoorListTask task = new GetMyPoorListTask(this, poorChooseHandler,
				null);
		task.getMyPoorList();
	}

	/**
	 * Checks run in order (helped person, cost item, amount) and only the first failure is shown;
	 * nothing is sent until all three pass.
	 */
	private void sendRequest() {

		Helper.hideInputMethod(this, moneyInput);
		if (fund != null) {
			ModifyInoutRecordTask task = new ModifyInoutRecordTask(this,
					handler, null);
			if (poorBean == null) {
				T.showShort(this, "请选择帮扶对象");
			} else if (fund.getCostCode() == null
					|| fund.getCostCode().equals("")) {
				T.showShort(this, "请选择收支项");
			} else if (moneyInput.getText().toString() == null
					|| moneyInput.getText().toString().equals("")
					|| moneyInput.getText().toString().equals("0")
					|| Double.parseDouble(moneyInput.getText().toString()
							.replace(",", "")) < 0.001) {
				T.showShort(this, "请输入正确金额");
			} else {
				fund.setSum(Double.parseDouble(moneyInput.getText().toString()
						.replace(",", "")));
				// The overlay stays up until handler receives the task's reply.
				baffleLayout.setVisibility(View.VISIBLE);
				// The action value tells the task whether to add (0), update (1) or delete (-1)
				// the entry.
				task.request(action, fund.getId(), fund.getCostCode(),
						fund.getSum(), selectYear, poorBean.poorid);
			}

		}
	}

	/**
	 * Replies from ModifyInoutRecordTask: what 0 with a non-null KnowCard returns "card" and
	 * "year" as RESULT_OK and closes the screen; what 2 shows msg.obj as text; any other what only
	 * hides the overlay.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			baffleLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				card = (KnowCard) msg.obj;
				if (card != null) {
					Intent intent = new Intent();
					intent.putExtra("card", card);
					intent.putExtra("year", selectYear);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				break;
			case 2:
				T.showShort(AddInOutRecordActivity.this, msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The year layout is rebuilt on every click, so the highlighted button always matches the
	 * current selectYear.
	 */
	private class SelectYearListener implements
			android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			initSelectYearView(yearlists);
			selectYear_cd.setTitle("选择年份");
			selectYear_cd.setBody(year_lay);
			selectYear_cd.showDialog();
		}
	}

	private View year_lay;

	/**
	 * Each button carries its year as an Integer tag; tapping it sets selectYear and the label at
	 * once, then clears every button in year_btns and highlights only this one.
	 */
	private void initSelectYearView(ArrayList<Integer> years) {
		int count = years.size();
		year_lay = LayoutInflater.from(this).inflate(
				R.layout.choose_flow_view, null);
		selectYear_lay = (FlowLayout) year_lay
				.findViewById(R.id.choose_flow_lay);
		// Kept as a field so each button's click handler can clear the highlight on all the
		// others.
		year_btns = new Button[years.size()];
		for (int i = 0; i < count; i++) {
			LayoutInflater mInflater = LayoutInflater.from(this);
			final Button childBtn = (Button) mInflater.inflate(
					R.layout.fl_tv, selectYear_lay, false);
			childBtn.setText(String.valueOf(years.get(i)));
			childBtn.setTag(years.get(i));
			if (selectYear == years.get(i)) {
				childBtn.setSelected(true);
			}
			childBtn.setTextColor(Color.parseColor("#393939"));
			childBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectYear = (Integer) v.getTag();
					year_tv.setText(selectYear + "");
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

	/**
	 * Result of GetMyPoorListTask: what 0 with a non-empty list opens the choice dialog and an
	 * empty list shows a notice; any other what shows msg.obj if it is a String, otherwise a
	 * default failure message.
	 */
	Handler poorChooseHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				if (msg.obj != null) {
					poorList = (ArrayList<SimplePoorBean>) msg.obj;
					if (poorList.size() > 0) {
						showPoorChooseDialog();
					} else {
						T.showLong(FPApp.getInstance(),
								"没有我的帮扶对象");
					}
				}
			} else {
				if (msg.obj != null && msg.obj instanceof String) {
					T.showLong(FPApp.getInstance(), (String) msg.obj);
				} else {
					T.showLong(FPApp.getInstance(), "获取帮扶对象失败");
				}
			}
		}
	};

	/**
	 * The dialog object is reused but given a new body each time, built from the latest poorList
	 * with the current person preselected.
	 */
	private void showPoorChooseDialog() {
		if (choosePoorDialog == null) {
			choosePoorDialog = new CornerDialog(this);
		}
		final ChooseFlowView choosePoorFlowView = new ChooseFlowView(this,
				0, false);
		choosePoorDialog.hideTitle();
		choosePoorDialog.hideNegativeButton();
		choosePoorDialog.setCancelable(true);
		choosePoorDialog.setCanceledOnTouchOutside(true);
		choosePoorFlowView.setData(initChooseBeans());
		choosePoorDialog.setBody(choosePoorFlowView);
		choosePoorDialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choosePoorDialog.dismiss();
				// The selected choice is mapped back to its SimplePoorBean in poorList; if no
				// person comes back, the earlier choice stays.
				SimplePoorBean poor = HelpLogUtil.convertChooseBean2Poor(
						choosePoorFlowView.getSelectChooseBean(), poorList);
				if (poor != null) {
					poorBean = poor;
					poorTv.setText(poor.name);
				}
			}
		});
		choosePoorDialog.showDialog();
	}

	/**
	 * 初始化选择对象
	 * 
	 * @return
	 */
	private ArrayList<ChooseBean> initChooseBeans() {
		ArrayList<ChooseBean> beanArrayList = new ArrayList<ChooseBean>();
		for (int i = 0; i < poorList.size(); i++) {
			SimplePoorBean bean = poorList.get(i);
			ChooseBean chooseBean = new ChooseBean();
			chooseBean.id = bean.poorid;
			chooseBean.name = bean.name;
			// Matches the current person by poorid, so their entry appears already selected in the
			// dialog.
			if (poorBean != null && poorBean.poorid.equals(poorList.get(i).poorid)) {
				chooseBean.isSelect = true;
			}
			beanArrayList.add(chooseBean);
		}
		return beanArrayList;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case SELINOUTRESULT:
			// Only the returned data is checked, not resultCode; without data the earlier cost
			// item stays.
			if (data != null) {
				inOutFund = (InOutFund) data.getSerializableExtra("fund");

				if (inOutFund != null) {
					InOutFund parent = FPApp
							.getInstance()
							.getInOutFundMap()
							.get(inOutFund.getParentCode());
					moneyinoutTv.setText(parent.getName() + "-"
							+ inOutFund.getName());
					// The child item's code is what gets sent; the parent only serves to build the
					// "parent-child" label.
					fund.setCostCode(inOutFund.getCode());
				}
			}
			break;

		default:
			break;
		}
	}
}
