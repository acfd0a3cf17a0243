/*
 * Shows a detail screen of five fragment pages in a swipeable pager, with a scrollable tab strip
 * above it. initView builds the fragment list, computes the usable screen width and hands the
 * pager and a tab adapter to the tab view. The width field it sets is read later by the adapter to
 * size each tab. Swiping calls onPageSelected, which highlights the matching tab. Pages and tabs
 * line up only by index, so the fragment order must match the title and icon order in the adapter.
 */
package com.velvidex.travel.product;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.product.ui.AdapterFragmentViewPager;
import com.velvidex.travel.product.ui.DetailCustomViewPager;
import com.velvidex.travel.product.ui.ProductScrollableTabView;
import com.velvidex.travel.product.ui.ProductTabAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProductSecretPackageDetailActivity extends BaseActivity
		implements ViewPager.OnPageChangeListener {

	@From(R.id.vp_show_detail)
	private DetailCustomViewPager mViewPager;

	@From(R.id.st_show_detail)
	private ProductScrollableTabView mScrollableTabView;

	private ScrollingTabsAdapter mScrollingTabsAdapter;

	/**
	 * Usable width in pixels: the display width minus 10dp. It must be set before any tab is
	 * built, because getView divides it by 5; at 1080px and density 3 it is 1080 - 30 = 1050, so
	 * each tab is 210px.
	 */
	int width;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_detail);

		// Index i here is page i of the pager and tab i of the strip, so adding, removing or
		// reordering a fragment must be mirrored in mTitles and mTitleIv.
		List<Fragment> mList = new ArrayList<Fragment>();
		mList.add(new ProductSecretPackageDetailFragment());
		mList.add(new ProductSecretPackageDetailTripFragment());
		mList.add(new ProductSecretPackageDetailHotelsFragment());
		mList.add(new ProductSecretPackageDetailTrafficFragment());
		mList.add(new ProductSecretPackageDetailAdvisoryFragment());
		Display mDisplay = getWindowManager().getDefaultDisplay();
		width = mDisplay.getWidth() - dip2px(getApplicationContext(), 10);

		AdapterFragmentViewPager adapter = new AdapterFragmentViewPager(
				getSupportFragmentManager(), mViewPager, mList);

		mViewPager.setAdapter(adapter);
		// Page changes come back to this activity, which keeps the tab strip's selection in step
		// with the swiped page.
		mViewPager.setOnPageChangeListener(this);

		mScrollingTabsAdapter = new ScrollingTabsAdapter(this);

		mScrollableTabView.setAdapter(mScrollingTabsAdapter);
		mScrollableTabView.setViewPage(mViewPager);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Guards against the field not being set when a page callback arrives.
		if (mScrollableTabView != null) {
			mScrollableTabView.selectTab(position);
		}

	}

	/**
	 * Builds a fresh tab view for each requested position; every call inflates a new layout and
	 * reloads all five drawables.
	 */
	public class ScrollingTabsAdapter implements ProductTabAdapter {

		private final Activity activity;

		public ScrollingTabsAdapter(Activity act) {
			activity = act;
		}

		@Override
		public View getView(int position) {

			LayoutInflater inflater = activity.getLayoutInflater();
			View tab = inflater.inflate(R.layout.activity_detail_tabs, null);
			if (tab.getLayoutParams() != null) {
				// Integer division, so any remainder pixels are dropped and the five tabs can fall
				// a few pixels short of the full width.
				tab.getLayoutParams().width = width / 5;
			} else {
				ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(width / 5,
						ViewGroup.LayoutParams.MATCH_PARENT);
				tab.setLayoutParams(mLayoutParams);
			}
			TextView text = (TextView) tab.findViewById(R.id.txt_title);
			ImageView iv = (ImageView) tab.findViewById(R.id.iv_tab);
			String[] mTitles = { "详情", "行程", "酒店", "交通", "咨询" };

			Drawable ivDrawable1 = getResources()
					.getDrawable(
							R.drawable.tab_title_detail_content_selector);
			Drawable ivDrawable2 = getResources()
					.getDrawable(
							R.drawable.tab_title_ltinerary_selector);
			Drawable ivDrawable3 = getResources()
					.getDrawable(
							R.drawable.tab_title_hotel_selector);
			Drawable ivDrawable4 = getResources()
					.getDrawable(
							R.drawable.tab_title_traffic_selector);
			Drawable ivDrawable5 = getResources()
					.getDrawable(
							R.drawable.tab_title_advisory_selector);
			Drawable[] mTitleIv = {ivDrawable1,ivDrawable2,ivDrawable3,ivDrawable4,ivDrawable5};

			// Drawable does not override equals, so this set compares instances; five separately
			// loaded drawables give a set of size five.
			Set<Drawable> tab_sets_iv = new HashSet<Drawable>(
					Arrays.asList(mTitleIv));

			Set<String> tab_sets = new HashSet<String>(Arrays.asList(mTitles));
			String[] tabs_new = new String[tab_sets.size()];
			Drawable[] tabIcons = new Drawable[tab_sets_iv.size()];
			int cnt = 0;
			// With the five distinct titles shown, every title is in the set, so tabs_new ends up
			// equal to mTitles in the same order; the icon loop does the same for tabIcons.
			for (int i = 0; i < mTitles.length; i++) {
				if (tab_sets.contains(mTitles[i])) {
					tabs_new[cnt] = mTitles[i];
					cnt++;
				}
			}

			for (int i = 0, iconCount = 0; i < mTitleIv.length; i++) {
				if (tab_sets_iv.contains(mTitleIv[i])) {
					tabIcons[iconCount] = mTitleIv[i];
					iconCount++;
				}
			}

			// Positions of 5 or more return the inflated tab with no text or icon.
			if (position < tabs_new.length) {
				text.setText(tabs_new[position]);
				iv.setBackgroundDrawable(tabIcons[position]);
			}
			return tab;
		}

	}

	/**
	 * Converts density-independent pixels to whole pixels, rounding by adding 0.5 before
	 * truncation; 10dp at density 2.75 gives 27.5 + 0.5 = 28.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
