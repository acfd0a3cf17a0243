/*
 * Stand-in for the pull-to-refresh library's base view (com.handmark.pulltorefresh.library.PullToRefreshBase),
 * outside code that no registry serves, here so the app's own code runs; not the real library. A small
 * working replacement: a vertical LinearLayout holding a header label and the refreshable view. A pull
 * down while the view is at its top shows the pull label, past the threshold the release label; a
 * release past it shows the refreshing label and calls onRefresh until onRefreshComplete.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int STATE_RESET = 0;
	private static final int STATE_PULLING = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private final T refreshableView;
	private final TextView label;
	private final int touchSlop;
	private final int threshold;

	/**
	 * The default labels are fixed Chinese strings in this stub, while the library takes them from
	 * its string resources.
	 */
	private CharSequence pullLabel = "下拉刷新…";
	private CharSequence releaseLabel = "松开刷新…";
	private CharSequence refreshingLabel = "正在刷新…";

	private OnRefreshListener<T> onRefreshListener;
	private int state = STATE_RESET;
	private boolean dragging;
	private float downY;

	private final ILoadingLayout loadingLayout = new ILoadingLayout() {
		@Override
		public void setPullLabel(CharSequence text) {
			pullLabel = text;
			showState();
		}

		@Override
		public void setReleaseLabel(CharSequence text) {
			releaseLabel = text;
			showState();
		}
	};

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density);

		label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.GRAY);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		label.setVisibility(GONE);
		FrameLayout header = new FrameLayout(context);
		header.addView(label, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

		refreshableView = createRefreshableView(context);
		super.addView(refreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addHeader(header);
	}

	/** 创建可刷新的内容视图 */
	protected abstract T createRefreshableView(Context context);

	/** 内容是否已在顶部，可以下拉 */
	protected abstract boolean isReadyForPull();

	/** 放置标签所在的头部，默认放在内容视图之上 */
	protected void addHeader(View header) {
		super.addView(header, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	/** 布局里写在本视图内的子视图放进内容视图 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!(refreshableView instanceof ViewGroup)) {
			throw new UnsupportedOperationException("the refreshable view takes no children");
		}
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	/**
	 * This stub ignores both arguments and returns its single proxy over the one header label,
	 * which sets only the pull and release labels; the library's proxy covers the start layout,
	 * the end layout or both, as asked.
	 */
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return loadingLayout;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		state = STATE_RESET;
		showState();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && canStartPull(ev)) {
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 内容不接收按下时（如空列表），由这里接着处理下拉
			downY = ev.getY();
			return state != STATE_REFRESHING && isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (!dragging && canStartPull(ev)) {
				dragging = true;
			}
			if (dragging) {
				pullTo((int) ((ev.getY() - downY) / 2));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (state == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					startRefreshing();
				} else {
					state = STATE_RESET;
					showState();
				}
				return true;
			}
			break;
		}
		return false;
	}

	private boolean canStartPull(MotionEvent ev) {
		return state != STATE_REFRESHING && ev.getY() - downY > touchSlop && isReadyForPull();
	}

	private void pullTo(int distance) {
		if (distance <= 0) {
			state = STATE_RESET;
		} else {
			state = distance >= threshold ? STATE_RELEASE : STATE_PULLING;
		}
		// To show the pull, this stub grows the label's height, where the library scrolls the
		// whole view to reveal its header.
		label.getLayoutParams().height = Math.max(distance, 0);
		showState();
	}

	private void startRefreshing() {
		state = STATE_REFRESHING;
		label.getLayoutParams().height = threshold;
		showState();
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
	}

	private void showState() {
		switch (state) {
		case STATE_PULLING:
			label.setText(pullLabel);
			break;
		case STATE_RELEASE:
			label.setText(releaseLabel);
			break;
		case STATE_REFRESHING:
			label.setText(refreshingLabel);
			break;
		default:
			label.setText(pullLabel);
			break;
		}
		label.setVisibility(state == STATE_RESET ? GONE : VISIBLE);
		label.requestLayout();
	}
}
