package com.velvidex.travel.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvidex.travel.R;
import com.velvidex.travel.data.HomeBannerListItem;

import java.util.ArrayList;

/**
 * The home banner carousel: an endless pager of TestFragment pages (TestFragmentAdapter) with a
 * row of dots kept by MyListener. It starts at page MyListener.currentPage (301 at first) and, while
 * open, moves on one page every few seconds. A tap on a page opens its link (TestFragment).
 */
public class SamplePagerView extends FrameLayout {

	private static final long INTERVAL = 4000;

	private Activity activity;
	private ViewPager viewPager;
	private LinearLayout viewGroup;
	private boolean open = false;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			viewPager.setCurrentItem(MyListener.currentPage + 1, true);
			handler.postDelayed(this, INTERVAL);
		}
	};

	public SamplePagerView(Activity activity) {
		super(activity);
		this.activity = activity;
		LayoutInflater.from(activity).inflate(R.layout.viewpager_in, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
	}

	public void init(ArrayList<HomeBannerListItem> banners) {
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7,
				getResources().getDisplayMetrics());
		ImageView[] dots = new ImageView[banners.size()];
		viewGroup.removeAllViews();
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new ImageView(activity);
			dots[i].setBackgroundResource(R.drawable.solid_circle);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			lp.rightMargin = size / 2;
			viewGroup.addView(dots[i], lp);
		}
		viewPager.setAdapter(new TestFragmentAdapter(((FragmentActivity) activity).getSupportFragmentManager(), banners));
		viewPager.setOnPageChangeListener(new MyListener(banners, dots));
		viewPager.setCurrentItem(MyListener.currentPage);
	}

	/** true starts the automatic paging, false stops it. */
	public void setOpen(boolean open) {
		this.open = open;
		handler.removeCallbacks(next);
		if (open) {
			handler.postDelayed(next, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A replaced carousel stops paging.
		handler.removeCallbacks(next);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (open) {
			setOpen(true);
		}
	}
}
