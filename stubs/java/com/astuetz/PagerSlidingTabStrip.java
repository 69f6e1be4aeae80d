/*
 * Stand-in for the PagerSlidingTabStrip library, which no package registry here serves. It keeps
 * only what this app calls: one tab per page of a ViewPager (the adapter's ViewTabProvider view,
 * else the page title), tapping a tab selects its page, and the current page's tab is marked.
 */
package com.astuetz;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends LinearLayout {

	/** Gives a page's tab view in place of its title. */
	public interface ViewTabProvider {
		View getPageView(int position);
	}

	private static final int TAB_COLOR = Color.parseColor("#039BE5");
	private static final int SELECTED_TAB_COLOR = Color.parseColor("#01579B");

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setViewPager(final ViewPager pager) {
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// With no adapter set, this stub fails here with a NullPointerException, whereas the
		// library's setViewPager checks for an adapter first and throws IllegalStateException.
		for (int i = 0; i < adapter.getCount(); i++) {
			View tab;
			if (adapter instanceof ViewTabProvider) {
				tab = ((ViewTabProvider) adapter).getPageView(i);
			} else {
				TextView title = new TextView(getContext());
				title.setText(adapter.getPageTitle(i));
				title.setTextColor(Color.WHITE);
				title.setGravity(Gravity.CENTER);
				tab = title;
			}
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position, false);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markTab(position);
			}
		});
		markTab(pager.getCurrentItem());
	}

	private void markTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			tab.setSelected(i == position);
			tab.setBackgroundColor(i == position ? SELECTED_TAB_COLOR : TAB_COLOR);
		}
	}
}
