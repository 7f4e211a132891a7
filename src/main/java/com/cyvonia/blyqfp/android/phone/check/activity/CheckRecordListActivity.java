/*
 * Shows a paged list of check records in one of three modes: the user's own records ("ismine"),
 * the records of one division code (optionally narrowed by a passed type), or the general list,
 * which also offers a button into the user's own list. initView configures the pull-to-refresh
 * list and header, then issues the first request. getCheckRecordList picks a CheckRecordListTask
 * call from countryCode, checkType, isSearch and isMine, and the task answers through
 * CheckRecordListHandler, which replaces or appends checkLists and updates offset and the
 * load-more switch. Refresh, Enter in the search box and clearing an active search each reset
 * offset and isLoadMore before requesting again.
 */
package com.cyvonia.blyqfp.android.phone.check.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.app.FPApp;
import com.cyvonia.blyqfp.android.phone.base.util.CheckHitUtil;
import com.cyvonia.blyqfp.android.phone.base.util.LayoutProportion;
import com.cyvonia.blyqfp.android.phone.base.util.StringUtil;
import com.cyvonia.blyqfp.android.phone.check.adapter.CheckRecordListAdapter;
import com.cyvonia.blyqfp.android.phone.check.bean.CheckList;
import com.cyvonia.blyqfp.android.phone.check.task.CheckRecordListTask;
import com.cyvonia.blyqfp.android.phone.division.bean.AdmDivision;
import com.cyvonia.blyqfp.android.phone.home.view.NoDataView;
import com.cyvonia.blyqfp.android.phone.home.view.WaitingForView;
import com.cyvonia.blyqfp.android.phone.home.view.xlistview.XListView;

import java.util.ArrayList;

/**
 * 签到签退历史记录页面
 *
 */
public class CheckRecordListActivity extends Activity {

	/** 签到签退列表页面标题 */
	public final static String CHECKLIST_TITLE = "签到签退记录";
	
	/** 我的签到签退列表页面标题 */
	public final static String MYCHECKLIST_TITLE = "我的";
	
	private FPApp app;
	private LayoutProportion lp;
	private RelativeLayout 	searchLay, title_lay, body_lay, back_lay, baffle_lay, nodata_lay, right_lay;
	private ImageView searchImg, back_icon,searchClear;
	private EditText searchEdt = null;
	private TextView title_text, myRecord_tv;
	private XListView checkRecord_lv;
	private WaitingForView waitingForView;
	private NoDataView noDataView;
	private CheckRecordListAdapter checkRecordListAdapter;
	/** 是否查看“我的” */
	private boolean isMine = false;
	/**
	 * True until a success reply carries records, or any success reply arrives after that; while
	 * true, requests show the waiting overlay and the handler builds a fresh adapter instead of
	 * merging.
	 */
	private boolean isFirst = true;
	/** 分页每次请求的数量 */
	private int limit = 20;
	/**
	 * Start index sent with the next page request; it is reset to 0 on refresh or a new search and
	 * is advanced by the handler after each success.
	 */
	private int offset = 0;
	/** 是否加载更多 */
	private boolean isLoadMore = false;
	/**
	 * Copied from each success reply and fed to setPullLoadEnable, so the load-more footer follows
	 * the server's answer.
	 */
	private boolean hasMore;//是否能加载更多
	/**
	 * Set only when Enter is pressed with a non-empty keyword and cleared when the box is emptied;
	 * while set, every request, including refresh and load-more, carries searchStr.
	 */
	private boolean isSearch;
	private String searchStr;//搜索时保存关键字

	/**
	 * 区划id
	 */
	private String countryCode = null;
	/** 签到当前类型，未传入时为-1 */
	private int checkType;
	
	/** 签到列表 */
	private ArrayList<CheckList> checkLists = new ArrayList<CheckList>();
	/** 加载签到列表 */
	private ArrayList<CheckList> requestCheckLists = new ArrayList<CheckList>();
		
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 处理沉浸式状态栏
		CheckHitUtil.initSystemBar(this);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_checkrecord);
        
        // 根据前面的页面判断是否为"我的"
		isMine = this.getIntent().getBooleanExtra("ismine", false);
		countryCode = getIntent().getStringExtra("code");
		// hasExtra separates "no type passed" (-1) from a passed value, so a passed 0 still counts
		// as a real type and is sent to the task.
		if(getIntent().hasExtra("type")){
			checkType = getIntent().getIntExtra("type", 0);
		}else{
			checkType = -1;
		}
        app = FPApp.getInstance();
        lp = app.getProportion();
        
        // initView ends by sending the first request and sizing the back icon from lp, so app and
        // lp must be assigned before this call.
        initView();
        setListener();
    }

	/**
	 * 初始化控件信息
	 * 		1、初始化控件信息
	 * 		2、判断是否是查看“我的”，对title、右边图标及搜索栏进行设置
	 * 		3、设置控件大小比例
	 * 		4、最后获取数据
	 */
	private void initView(){
		// 初始化
		noDataView = new NoDataView(CheckRecordListActivity.this);
		waitingForView = new WaitingForView(CheckRecordListActivity.this);

		title_lay = (RelativeLayout) findViewById(R.id.checkrecord_title_lay);
		searchLay = (RelativeLayout) findViewById(R.id.search_lay);
		back_lay = (RelativeLayout) findViewById(R.id.checkrecord_title_backlayt);
		body_lay = (RelativeLayout) findViewById(R.id.checkrecord_body_lay);
		baffle_lay = (RelativeLayout) findViewById(R.id.checkrecord_baffle_lay);
		right_lay = (RelativeLayout) findViewById(R.id.checkrecord_title_right_lay);
		nodata_lay = (RelativeLayout) findViewById(R.id.checkrecord_nodata_lay);
		checkRecord_lv = (XListView) findViewById(R.id.checkrecord_xlistview);
		back_icon = (ImageView) findViewById(R.id.checkrecord_back_icon);
		searchImg = (ImageView) findViewById(R.id.search_icon);
		searchEdt= (EditText) findViewById(R.id.search);
		searchClear = (ImageView) findViewById(R.id.search_clear);
		title_text = (TextView) findViewById(R.id.checkrecord_title_text);
		myRecord_tv = (TextView) findViewById(R.id.checkrecord_title_right_text);

		baffle_lay.addView(waitingForView);
		nodata_lay.addView(noDataView);
		
		// Load-more starts enabled; after the first success reply it follows hasMore.
		checkRecord_lv.setPullRefreshEnable(true);
		checkRecord_lv.setPullLoadEnable(true);
		checkRecord_lv.setDivider(getResources().getDrawable(R.drawable.divider_bg));
		checkRecord_lv.setDividerHeight(1);
		checkRecord_lv.setFadingEdgeLength(0);
		checkRecord_lv.setCacheColorHint(Color.TRANSPARENT);//设置拖动时背景色为透明
		checkRecord_lv.setXListViewListener(new XListView.IXListViewListener(){

			@Override
			public void onRefresh() {
				// A refresh restarts from the first page and replaces the list, but keeps isSearch
				// and searchStr, so it re-runs the current search.
				offset = 0;
				isLoadMore = false;
				getCheckRecordList();
			}

			@Override
			public void onLoadMore() {
				// offset is left as the handler last set it, so the next page starts after the
				// records already shown.
				isLoadMore = true;
				getCheckRecordList();
			}
			
		});
		
		
		// 如果不是我的签到签退记录，则
		if(!isMine){
			// 如果带村级，则显示为村级信息
			if(countryCode != null){
				// The title comes from the division looked up by the passed code in the app's
				// division map; this mode hides the "mine" button and keeps search visible.
				AdmDivision admDivision = app.getDivisionMap().get(countryCode);
				String countryName = admDivision.getName();
				title_text.setText(countryName);
				right_lay.setVisibility(View.GONE);
				searchLay.setVisibility(View.VISIBLE);
			}else{
				title_text.setText(CHECKLIST_TITLE);
				myRecord_tv.setText(MYCHECKLIST_TITLE);
				// The "mine" button is offered only when app.isCheckIn is true.
				if(!app.isCheckIn){
					right_lay.setVisibility(View.GONE);
				}else{
					right_lay.setVisibility(View.VISIBLE);
				}
				
				right_lay.setOnClickListener(new View.OnClickListener(){
	
					@Override
					public void onClick(View v) {
						// Opens a second instance of this activity in "mine" mode, which hides
						// search and the right button.
						Intent intent = new Intent(CheckRecordListActivity.this,
								CheckRecordListActivity.class);
						intent.putExtra("ismine", true);
						CheckRecordListActivity.this.startActivity(intent);
					}
					
				});
				
				searchLay.setVisibility(View.VISIBLE);
			}

			back_lay.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
			        //强制隐藏Android输入法窗口，关闭页面时输入法也得隐藏了
			        if(searchEdt != null){
				        // The soft keyboard is hidden first so it does not stay open over the
				        // previous screen after finish.
				        InputMethodManager imm = (InputMethodManager) searchEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				        imm.hideSoftInputFromWindow(searchEdt.getApplicationWindowToken(),0);
			        }
					CheckRecordListActivity.this.finish();
				}
				
			});
			
		}else{
			// In "mine" mode the search bar is hidden, so back only finishes the activity.
			back_lay.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					CheckRecordListActivity.this.finish();
				}
				
			});
			title_text.setText(MYCHECKLIST_TITLE);
			right_lay.setVisibility(View.GONE);
			searchLay.setVisibility(View.GONE);
		}
		
		// 设置部分控件的大小
		initProportion();
		
		// 数据都设置配置好开始请求数据
		getCheckRecordList();
	}

	/**
	 * 初始化比例信息
	 */
	private void initProportion() {
		// 设置返回键图标大小比例
		back_icon.getLayoutParams().height = lp.title_backH;
		back_icon.getLayoutParams().width = lp.title_backW;
		
	}

	/**
	 * 获取分页的签到签退记录数据
	 */
	private void getCheckRecordList() {
		// The overlay is hidden again by the handler on every reply, whether it succeeds or fails.
		if(isFirst){
			baffle_lay.setVisibility(View.VISIBLE);
		}
		// Each request gets a new task and a new handler; replies are applied on the thread that
		// created the handler.
		CheckRecordListTask checkRecordListTask = 
				new CheckRecordListTask(CheckRecordListActivity.this, 
				new CheckRecordListHandler(), null);
		// With a division code the task gets three fixed flags (false, true, true) plus checkType
		// when one was passed; without a code it gets isMine. The keyword is sent only while
		// isSearch is set, otherwise as null or left out.
		if(countryCode != null){
			if(checkType != -1){
				if(isSearch){
					checkRecordListTask.getcheckRecordList(countryCode, false, true, true, offset, limit,searchStr, checkType);
				}else{
					checkRecordListTask.getcheckRecordList(countryCode, false, true, true, offset, limit, null, checkType);
				}
			}else{
				if(isSearch){
					checkRecordListTask.getcheckRecordList(countryCode, false, true, true, offset, limit,searchStr);
				}else{
					checkRecordListTask.getcheckRecordList(countryCode, false, true, true, offset, limit, null);
				}
			}
		}else{
			if(isSearch){
				checkRecordListTask.getcheckRecordList(isMine,offset, limit,searchStr);
			}else{
				checkRecordListTask.getcheckRecordList(isMine,offset, limit);
			}
		}
		
	}
	
	/**
	 * 加载更多的情况下需要添加新的数据到原有列表中，再重新绑定
	 */
	private void getAllCheckList(){
		int count = requestCheckLists.size();
		// When nothing is shown yet the reply list object itself is adopted, so checkLists and
		// requestCheckLists point at the same list until the next reply reassigns
		// requestCheckLists.
		if(checkLists == null || checkLists.size() == 0){
			checkLists = requestCheckLists;
		}else{
			// Appends the new page in order, e.g. 20 shown plus a page of 20 gives 40 entries.
			for(int i = 0; i < count; i++){
				checkLists.add(requestCheckLists.get(i));
			}
		}
		
	}
	
	/**
	 * 签到签退列表数据处理
	 * 使用Handler操作，在handler中更改界面
	 */
	private class CheckRecordListHandler extends Handler{
		
		/**
		 * Reads the reply code: 0 carries a "list" and a "hasmore" flag in the data bundle; 1 and
		 * 2 both empty the screen; any other code only stops the indicators and hides the overlay.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both pull indicators are stopped for every reply, so neither spinner is left running
			// after a failure.
			checkRecord_lv.stopLoadMore();
			checkRecord_lv.stopRefresh();
			if(baffle_lay != null)
				baffle_lay.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				requestCheckLists = (ArrayList<CheckList>) bundle.getSerializable("list");
				hasMore = bundle.getBoolean("hasmore");
				
				if(isFirst){
					// An empty or missing first list shows the no-data view and leaves isFirst and
					// offset unchanged, so the next request starts from the same place and shows
					// the overlay again.
					if(requestCheckLists != null && requestCheckLists.size() > 0){
						checkLists = requestCheckLists;
						checkRecordListAdapter = new CheckRecordListAdapter(
								CheckRecordListActivity.this, checkLists, isMine, checkRecord_lv);
						// offset moves forward by the page size, e.g. from 0 to 20 after a first
						// page of 20 records.
						offset += requestCheckLists.size();
						// 如果是加载更多则重新设置数据，否则直接绑定适配器
						if(isLoadMore){
							checkRecordListAdapter.setNewCheckList(checkLists);
						}else{
							checkRecord_lv.setAdapter(checkRecordListAdapter);
						}
						nodata_lay.setVisibility(View.GONE);
						isFirst = false;
					}else{
						nodata_lay.setVisibility(View.VISIBLE);
					}
				}else{
					// 如果追加数据（分页）则需要追加
					if(isLoadMore){
						getAllCheckList();
					}else{
						checkLists = requestCheckLists;
					}
					// An adapter is created and attached here only if none exists yet.
					if(checkRecordListAdapter == null){
						checkRecordListAdapter = new CheckRecordListAdapter(
								CheckRecordListActivity.this, checkLists, isMine, checkRecord_lv);
						checkRecord_lv.setAdapter(checkRecordListAdapter);
					}
					// offset is reset to the total now shown rather than incremented, e.g. 20
					// shown plus 20 appended gives 40.
					offset = checkLists.size();
					// 因为checklists在追加数据时就改变了总的数值，所以这里还是重新绑
					if(isLoadMore)
						checkRecordListAdapter.setNewCheckList(checkLists);
					else
						checkRecordListAdapter.setNewCheckList(checkLists);
					// The no-data view follows the merged list, so an empty refresh or search
					// result shows it even after records were shown earlier.
					if(checkLists != null && checkLists.size() > 0){
						nodata_lay.setVisibility(View.GONE);
					}else{
						nodata_lay.setVisibility(View.VISIBLE);
					}
					isFirst = false;
				}
				
				// 设置是否能加载更多
				checkRecord_lv.setPullLoadEnable(hasMore);
				break;
			case 1:
			case 2:
				// Codes 1 and 2 drop all shown records, restart paging at 0, bind a new empty
				// adapter and turn off load-more; isFirst is left as it was.
				checkLists = new ArrayList<CheckList>();
				offset = 0;
				checkRecordListAdapter = new CheckRecordListAdapter(
						CheckRecordListActivity.this, checkLists, isMine, checkRecord_lv);
				checkRecord_lv.setAdapter(checkRecordListAdapter);
				checkRecord_lv.setPullLoadEnable(false);
				nodata_lay.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * 设置一些控件监听事件
	 */
	private void setListener(){
		// The focus listener class is not attached here; only the text watcher and the Enter key
		// listener are.
		if(searchEdt != null){
			searchEdt.addTextChangedListener(new SearchOnChangeListener());
			searchEdt.setOnKeyListener(onEnterKey);
		}
		if(searchClear != null){
			searchClear.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(searchEdt != null){
						searchEdt.setText("");
					}
				}
				
			});
		}
	}
	
	/**
	 * 搜索输入改变监听事件
	 */
	private class SearchOnChangeListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Clearing the box hides the clear icon and reloads the unfiltered list only if a
			// search was active, e.g. tapping clear after a search requests from offset 0 without
			// the keyword; typing text never sends a request.
			String search = arg0.toString();
			// 如果输入框为空，重新获取全部信息
			if(StringUtil.isEmpty(search)){
				// 搜索条件为空时隐藏清除按钮
				searchStr = null;
				searchClear.setVisibility(View.GONE);
				if(isSearch){
					isSearch = false;
					offset = 0;
					isLoadMore = false;
					getCheckRecordList();
				}
				
			}else{
				searchClear.setVisibility(View.VISIBLE);
			}
		}
		
	}

	/**
	 * 输入框获取焦点时监听事件，输入框有焦点时图标居左，失去焦点时图标居中
	 */
	private class SearchOnFocusChangeListener implements View.OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
	        // With focus, the icon is pinned left with a 10 px margin and the input sits to its
	        // right; without focus, the icon sits left of the input and the input is centred in
	        // its parent.
	        if(hasFocus){
	        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	        			RelativeLayout.LayoutParams.WRAP_CONTENT,
	        			RelativeLayout.LayoutParams.WRAP_CONTENT);
	        	params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);        //居左
		        params.addRule(RelativeLayout.CENTER_VERTICAL);
		        params.setMargins(10, 0, 0, 0);
	        	searchImg.setLayoutParams(params);
	        	
	        	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
	        			RelativeLayout.LayoutParams.WRAP_CONTENT,
	        			RelativeLayout.LayoutParams.WRAP_CONTENT);
	        	lp.addRule(RelativeLayout.RIGHT_OF, R.id.search_image);
	        	lp.addRule(RelativeLayout.CENTER_VERTICAL);
	        	searchEdt.setLayoutParams(lp);	        	
	        }else{
	        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	        			RelativeLayout.LayoutParams.WRAP_CONTENT,
	        			RelativeLayout.LayoutParams.WRAP_CONTENT);
	        	params.addRule(RelativeLayout.LEFT_OF, R.id.search);        //位于输入框左侧
		        params.addRule(RelativeLayout.CENTER_VERTICAL);
	        	searchImg.setLayoutParams(params);
	        	
	        	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
	        			RelativeLayout.LayoutParams.WRAP_CONTENT,
	        			RelativeLayout.LayoutParams.WRAP_CONTENT);
	        	lp.addRule(RelativeLayout.CENTER_IN_PARENT);
	        	searchEdt.setLayoutParams(lp);
	        }
		}
		
	}

    /**
     * 监听回车键：输入关键字并回车时触发键盘事件，得到关键字，并开始加载数据
     */
    View.OnKeyListener onEnterKey =new View.OnKeyListener() {
        
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // 按键为回车键时才做操作
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager)
                v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the window token of the view that received the
                // key.
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                
                // 将输入的关键字取出保存
                searchStr = searchEdt.getText().toString();
                // setText runs SearchOnChangeListener.afterTextChanged again; for an empty keyword
                // while a search is active, that watcher already clears isSearch and requests once
                // before the request below.
                searchEdt.setText(searchStr);
                searchEdt.clearFocus();
                
                // 重新开始加载
                offset = 0;
                // Paging restarts so search results replace the list instead of being appended.
                isLoadMore = false;
                // An empty keyword leaves isSearch unchanged.
                if(!StringUtil.isEmpty(searchStr)){
                	isSearch = true;
                }
				getCheckRecordList();
                
                // Returning true consumes Enter, so the input gets no newline; other keys pass
                // through.
                return true;
            }
            return false;
        }
    };

}
