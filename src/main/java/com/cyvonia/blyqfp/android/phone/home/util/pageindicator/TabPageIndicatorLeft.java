/*
 * A left-aligned horizontal tab strip bound to a ViewPager, with one text tab per page title. It
 * rebuilds the tabs from the adapter, switches pages on tab clicks, and marks and scrolls to the
 * current tab. It registers itself as the pager's page-change listener and passes every callback
 * on to an optional outside listener.
 */
package com.cyvonia.blyqfp.android.phone.home.util.pageindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonia.blyqfp.android.phone.R;
import com.cyvonia.blyqfp.android.phone.base.util.DensityUtil;

/**
 * 靠左排列的横向页签条：ViewPager 每页一个页签（页标题），点击切换到该页，当前页签标为选中。
 */
public class TabPageIndicatorLeft extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private final LinearLayout tabLay;
	private ViewPager viewPager;
	/**
	 * Outside listener; it receives every pager callback after this strip has handled it.
	 */
	private ViewPager.OnPageChangeListener listener;
	private boolean hasSubTitle;

	public TabPageIndicatorLeft(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLay = new LinearLayout(context);
		addView(tabLay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 有副标题时页签文字用小一号 */
	public void setHasSubTitle(boolean hasSubTitle) {
		this.hasSubTitle = hasSubTitle;
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// The strip replaces any page-change listener already on the pager, so callers should
		// register theirs through setOnPageChangeListener here.
		pager.setOnPageChangeListener(this);
		// setViewPager must be called before any direct notifyDataSetChanged call, because that
		// method reads viewPager without a null check.
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
		listener = l;
	}

	/** 按适配器的页标题重建页签 */
	public void notifyDataSetChanged() {
		tabLay.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int pad = DensityUtil.dip2px(getContext(), 12);
		// A null adapter yields an empty strip.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			// hasSubTitle only takes effect on the next rebuild, so set it before setViewPager.
			tab.setTextSize(hasSubTitle ? 14 : 16);
			tab.setTextColor(getResources().getColor(R.color.views_text_dark));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(pad, 0, pad, 0);
			tab.setBackgroundResource(R.drawable.views_choose_bg);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			tabLay.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		selectTab(viewPager.getCurrentItem());
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		// Selecting directly updates the tab even if the pager fires no onPageSelected, for
		// example when the page is already current.
		selectTab(item);
	}

	private void selectTab(int item) {
		for (int i = 0; i < tabLay.getChildCount(); i++) {
			View tab = tabLay.getChildAt(i);
			tab.setSelected(i == item);
			if (i == item) {
				// Centres the tab in the strip: with a strip 400 px wide and a tab at left 300 and
				// 100 px wide, it scrolls to 300 - (400 - 100) / 2 = 150.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
