/*
 * Stand-in for the pull-to-refresh scroll view (com.handmark.pulltorefresh.library.PullToRefreshCustomScrollView),
 * outside code that no registry serves, here so the app's own code runs; not the real library. It holds
 * a CustomScrollView (a ScrollView that reports its scroll position); children written inside it in a
 * layout go into that scroll view.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshCustomScrollView extends PullToRefreshBase<PullToRefreshCustomScrollView.CustomScrollView> {

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	public static class CustomScrollView extends ScrollView {

		private OnScrollListener onScrollListener;

		public CustomScrollView(Context context) {
			super(context);
		}

		public void setOnScrollListener(OnScrollListener listener) {
			onScrollListener = listener;
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			if (onScrollListener != null) {
				onScrollListener.onScroll(t);
			}
		}
	}

	public PullToRefreshCustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected CustomScrollView createRefreshableView(Context context) {
		return new CustomScrollView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		return getRefreshableView().getScrollY() == 0;
	}

	public CustomScrollView getScrollView() {
		return getRefreshableView();
	}
}
