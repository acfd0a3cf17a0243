/*
 * Lays out every adapter item in one row, left to right with dividerWidth between items, and
 * scrolls the whole view with scrollTo rather than moving the children. The adapter's data
 * callbacks set dataChanged. onMeasure calls buildChildren, which recreates all child views only
 * when that flag is set, and then measures them. onLayout places the children and derives
 * maxScrollX, the bound that clamp applies to drags, flings, Scroller steps and setSelection. A
 * GestureDetector sees every touch after the children do: it turns drags into scrollTo calls,
 * flings into a Scroller animation driven by computeScroll, and confirmed taps into
 * performItemClick.
 */
package com.velvidex.travel.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.velvidex.travel.R;

/**
 * A row of the adapter's views, side by side, that scrolls sideways with a drag or fling. A tap
 * on an item calls the OnItemClickListener with the item's position. Every item view is built
 * once per data change (the callers' lists are short).
 */
public class HorizontalListViewNew extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Starts true so that the first measure pass builds the children.
	 */
	private boolean dataChanged = true;
	private int dividerWidth;
	/**
	 * The largest allowed scrollX, recomputed in onLayout; it is 0 when the content fits.
	 */
	private int maxScrollX;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		dividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, 0);
		a.recycle();
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch down stops a running fling, so the row halts under the finger.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					// A mostly sideways drag asks the parents not to take over the gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is the previous x minus the current x, so a finger moving left gives a
				// positive value and raises scrollX.
				scrollTo(clamp(getScrollX() + (int) distanceX), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// velocityX is negated so that a leftward fling (negative velocity) raises
				// scrollX; the fling is bounded to 0..maxScrollX.
				scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				Rect rect = new Rect();
				// Adding scrollX turns the tap into the children's layout coordinates: a tap at
				// x=30 with scrollX 200 hits the child laid out at 200..300.
				int x = (int) e.getX() + getScrollX();
				int y = (int) e.getY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains(x, y)) {
						// The child index equals the adapter position because buildChildren adds
						// one child per item, in order.
						performItemClick(child, i, adapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// A new adapter resets the row to its start.
		scrollTo(0, 0);
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// Only positions that already have a laid-out child are used, so a call made before layout
		// does nothing.
		if (position >= 0 && position < getChildCount()) {
			scrollTo(clamp(getChildAt(position).getLeft() - getPaddingLeft()), 0);
		}
	}

	private void buildChildren() {
		if (!dataChanged) {
			return;
		}
		dataChanged = false;
		// All old children are dropped, and getView receives a null convertView, so the adapter
		// creates fresh views.
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				// Items without LayoutParams default to wrapping their width and matching the
				// row's height.
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		buildChildren();
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int padV = getPaddingTop() + getPaddingBottom();
		// With an exact height, children get that height minus the vertical padding. Otherwise
		// they measure unconstrained and the row's height follows the tallest child.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - padV), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Only a positive lp.width fixes a child's width; WRAP_CONTENT and MATCH_PARENT are
			// negative constants, so both measure unconstrained.
			int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Example: AT_MOST 100, tallest child 120 and padding 10 give min(130, 100) = 100.
		int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : maxHeight + padV;
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			left += child.getMeasuredWidth() + dividerWidth;
		}
		// Removes the divider added after the last child. Example: two 100 px children, a 10 px
		// divider, no padding and a 150 px view give left = 220, content 210, and maxScrollX 60.
		int contentWidth = left - dividerWidth + getPaddingRight();
		maxScrollX = Math.max(0, contentWidth - (r - l));
		// Re-clamps so that content which shrank cannot leave the scroll position past the new
		// end.
		scrollTo(clamp(getScrollX()), 0);
	}

	@Override
	public void computeScroll() {
		// Each frame advances the Scroller, and postInvalidate requests the next frame until the
		// fling finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(clamp(scroller.getCurrX()), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first so their own handlers still work. The detector sees every
		// event, and the result is true if either side handled it.
		boolean handled = super.dispatchTouchEvent(ev);
		return gestureDetector.onTouchEvent(ev) || handled;
	}

	private int clamp(int x) {
		return Math.max(0, Math.min(x, maxScrollX));
	}
}
