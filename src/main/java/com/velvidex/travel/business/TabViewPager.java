package com.velvidex.travel.business;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 主界面的 ViewPager(R.id.vp_main_page): 可以关闭手指左右拖动, 只由标签切换页面.
 */
public class TabViewPager extends ViewPager {

	private boolean userTouchDrag = true;

	public TabViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUserTouchDrag(boolean userTouchDrag) {
		this.userTouchDrag = userTouchDrag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return userTouchDrag && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return userTouchDrag && super.onTouchEvent(ev);
	}
}
