/*
 * A ScrollView that passes the new vertical offset to one optional listener after every scroll
 * change.
 */
package com.velvidex.travel.product.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能通知滚动位置的 ScrollView。
 */
public class CustomScrollView extends ScrollView {

	/**
	 * 滚动监听：scrollY 为当前纵向滚动距离（px）
	 */
	public interface OnScrollListener {
		public void onScroll(int scrollY);
	}

	private OnScrollListener onScrollListener;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only one listener is held; a new one replaces the old, and null stops the callbacks.
	 */
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// t is the new vertical offset. It is reported after super has updated the view, and
			// horizontal changes are dropped.
			onScrollListener.onScroll(t);
		}
	}
}
