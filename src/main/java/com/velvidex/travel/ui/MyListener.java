/*
 * Page listener for a looping banner pager. It stores the selected page in a static field shared
 * by all instances and redraws the dot indicators to mark the matching banner.
 */
package com.velvidex.travel.ui;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.velvidex.travel.R;
import com.velvidex.travel.data.HomeBannerListItem;

import java.util.ArrayList;

public class MyListener implements ViewPager.OnPageChangeListener {
	private ArrayList<HomeBannerListItem> bannerItems;
	private ImageView[] imageViews;
	public static int currentPage = 301;

	public MyListener(ArrayList<HomeBannerListItem> bannerItems,
			ImageView[] imageViews) {
		this.bannerItems = bannerItems;
		this.imageViews = imageViews;
	}

	public void onPageScrollStateChanged(int position) {

	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	public void onPageSelected(int position) {
		currentPage = position;
		// The raw page index can exceed the banner count, so it is folded by modulo. With 3
		// banners, page 301 maps to 301 % 3 = 1. bannerItems must be non-empty, and imageViews
		// needs at least that many entries.
		int actualPosition = position % bannerItems.size();

		for (int i = 0; i < imageViews.length; i++) {
			// 改变图片
			imageViews[actualPosition]
					.setBackgroundResource(R.drawable.hollow_circle);
			// The selected dot gets the hollow drawable and every other dot gets the solid one.
			if (actualPosition != i) {
				imageViews[i].setBackgroundResource(R.drawable.solid_circle);
			}
		}
	}

}
