/*
 * A ListView with a header for pull-to-refresh and a footer for load-more. onTouchEvent grows the
 * header as the finger drags down at the top and, on release past the threshold, holds it at
 * threshold height and calls onRefresh until stopRefresh. The footer calls onLoadMore on click, or
 * when a user scroll reaches the end. The loading flag blocks repeat calls until stopLoadMore.
 * Every touch still goes to the ListView's own handling.
 */
package com.cyvonia.blyqfp.android.phone.home.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.base.util.DensityUtil;

/**
 * 下拉刷新、上拉加载更多的 ListView。顶部下拉超过阈值后松手调用 onRefresh（仅在允许下拉刷新时）；
 * 允许加载更多时底部显示“加载更多”，点击或滚动到最后一行调用 onLoadMore，stopLoadMore 之前只调用一次。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private TextView headerTv, footerTv;
	private boolean pullRefreshEnable = true, pullLoadEnable = true;
	private boolean refreshing, loading;
	/**
	 * -1 means no drag is being tracked, so the next move starts from its own position.
	 */
	private float lastY = -1;
	private int headerHeight;
	/**
	 * Pull distance, 60dp in pixels, that a release must exceed to start a refresh.
	 */
	private final int threshold;
	private int scrollState = SCROLL_STATE_IDLE;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = DensityUtil.dip2px(context, 60);
		headerTv = new TextView(context);
		headerTv.setGravity(Gravity.CENTER);
		// The header starts at height 0 and is not selectable.
		addHeaderView(wrap(headerTv, 0), null, false);
		footerTv = new TextView(context);
		footerTv.setGravity(Gravity.CENTER);
		footerTv.setText("加载更多");
		footerTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(wrap(footerTv, DensityUtil.dip2px(context, 48)), null, false);
		setOnScrollListener(this);
	}

	// 包一层，内部视图隐藏或高度为 0 时整行不占位置
	private View wrap(TextView tv, int height) {
		LinearLayout lay = new LinearLayout(getContext());
		lay.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		return lay;
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Hiding the footer doesn't reset loading; startLoadMore also checks pullLoadEnable.
		footerTv.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		// stopLoadMore must be called after each onLoadMore, or no further load-more calls happen.
		footerTv.setText("加载更多");
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footerTv.setText("正在加载…");
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int h) {
		// Negative heights are clamped to 0, so an upward drag can collapse the header but not
		// shrink it further.
		headerHeight = Math.max(h, 0);
		headerTv.getLayoutParams().height = headerHeight;
		// Text follows state: refreshing, past the threshold ("松开刷新"), or still pulling.
		headerTv.setText(refreshing ? "正在刷新…" : headerHeight > threshold ? "松开刷新" : "下拉刷新");
		headerTv.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// 高度为 0 的页头可能不在子视图中，此时第一行数据顶格也算在顶部
			boolean atTop = getChildCount() == 0 || (getFirstVisiblePosition() <= getHeaderViewsCount()
					&& getChildAt(0).getTop() >= getListPaddingTop());
			// Once the header is open, upward moves also apply and shrink it; with the header
			// closed, only a downward move opens it.
			if (pullRefreshEnable && !refreshing && atTop && (headerHeight > 0 || dy > 0)) {
				// Movement is damped: a 90 px finger move adds 50 px of header.
				setHeaderHeight(headerHeight + (int) (dy / 1.8f));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: // 松手
			lastY = -1;
			// During a refresh, releasing leaves the header at threshold height until stopRefresh.
			if (!refreshing) {
				// Without a listener, a pull past the threshold just collapses the header.
				if (pullRefreshEnable && headerHeight > threshold && listener != null) {
					refreshing = true;
					setHeaderHeight(threshold);
					listener.onRefresh();
				} else if (headerHeight > 0) {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		// Tracks the state so onScroll can tell user scrolls from layout changes.
		scrollState = state;
	}

	@Override
	public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
		// 只在用户滚动时、有数据行且已看到最后一行（页脚）时加载
		if (scrollState != SCROLL_STATE_IDLE && totalCount > getHeaderViewsCount() + getFooterViewsCount()
				&& first + visibleCount >= totalCount) {
			startLoadMore();
		}
	}
}
