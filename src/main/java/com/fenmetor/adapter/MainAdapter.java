/*
 * Feeds the pager its pages, one fragment per position in list order.
 */
package com.fenmetor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面三个标签页的适配器
 */
public class MainAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments = new ArrayList<Fragment>();

	public MainAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Replaces the list without notifying the pager. Call it before the adapter is attached, or
	 * follow it with notifyDataSetChanged.
	 */
	public void setFragment(List<Fragment> fragments) {
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
