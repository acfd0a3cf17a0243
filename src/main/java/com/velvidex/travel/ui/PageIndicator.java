/*
 * Contract for a pager indicator that also receives page-change events: binding to a ViewPager
 * (optionally at a start page), refreshing, selecting a page and taking a further page-change
 * listener.
 */
package com.velvidex.travel.ui;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	void setViewPager(ViewPager view);

	void setViewPager(ViewPager view, int initialPosition);

	void notifyDataSetChanged();

	void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
