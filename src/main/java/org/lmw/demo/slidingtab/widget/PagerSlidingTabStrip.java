/*
 * Horizontal strip of text tabs bound to a ViewPager. setViewPager makes one equal-width tab per
 * adapter page, and clicking a tab selects its page. The pager's page-change callback recolours
 * the tabs so that the selected one is red and bold. The pager must already have an adapter, and
 * later changes to the page count or titles show only after setViewPager is called again.
 */
package org.lmw.demo.slidingtab.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {
	private LinearLayout container;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		container = new LinearLayout(context);
		// Fill-viewport together with MATCH_PARENT lets the weight-1 tabs share the visible width
		// instead of shrinking to their text.
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(final ViewPager pager) {
		PagerAdapter adapter = pager.getAdapter();
		// Clearing first makes a repeated call replace the tabs rather than append to them.
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(24, 0, 24, 0);
			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			container.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// The pager holds a single listener of this kind, so any listener set earlier is replaced.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Highlights the page that is current at bind time, since no page-change callback fires
		// for it.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < container.getChildCount(); i++) {
			TextView tab = (TextView) container.getChildAt(i);
			tab.setTextColor(i == position ? Color.RED : Color.DKGRAY);
			tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
		}
	}
}
