/*
 * Serves pages from a fixed fragment list: position i returns the list's i-th fragment, and the
 * page count equals the list size.
 */
package com.velvidex.travel.product.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * 详情页各个标签页的适配器：按列表顺序给出 Fragment（调用方随后把它设置到 ViewPager 上）。
 */
public class AdapterFragmentViewPager extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public AdapterFragmentViewPager(FragmentManager fm, ViewPager viewPager, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter asks for a position only when it has no fragment for it yet, so
		// changing this list later does not replace pages that were already created.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
