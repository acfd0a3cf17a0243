package com.velvidex.travel.ui.swipelistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velvidex.travel.R;

/**
 * A ListView whose rows hold a back view under a front view (ids from swipeFrontView, default
 * R.id.front). Swiping a row sideways slides its front view away and leaves the back view (the
 * row's delete button) showing; one row is open at a time. A tap on a closed row calls
 * onClickFrontView, a tap on an open row closes it, and dismiss(position) calls onDismiss.
 */
public class SwipeListView extends ListView {

	private static final int SWIPE_MODE_NONE = 0;
	private static final int SWIPE_MODE_BOTH = 1;
	private static final int SWIPE_MODE_RIGHT = 2;
	private static final int SWIPE_MODE_LEFT = 3;
	private static final int SWIPE_ACTION_REVEAL = 0;
	private static final int SWIPE_ACTION_DISMISS = 1;

	private SwipeListViewListener listener;
	private int swipeMode;
	private int swipeActionLeft;
	private int swipeActionRight;
	private float offsetLeft;
	private float offsetRight;
	private long animationTime;
	private boolean openOnLongPress;
	private int frontViewId;
	private int touchSlop;

	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;
	private View downFront;
	private boolean swiping;
	private int openPosition = INVALID_POSITION;
	private boolean openRight;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
		swipeMode = a.getInt(R.styleable.SwipeListView_swipeMode, SWIPE_MODE_BOTH);
		swipeActionLeft = a.getInt(R.styleable.SwipeListView_swipeActionLeft, SWIPE_ACTION_REVEAL);
		swipeActionRight = a.getInt(R.styleable.SwipeListView_swipeActionRight, SWIPE_ACTION_REVEAL);
		offsetLeft = a.getDimension(R.styleable.SwipeListView_swipeOffsetLeft, 0);
		offsetRight = a.getDimension(R.styleable.SwipeListView_swipeOffsetRight, 0);
		animationTime = a.getInteger(R.styleable.SwipeListView_swipeAnimationTime,
				getResources().getInteger(android.R.integer.config_shortAnimTime));
		openOnLongPress = a.getBoolean(R.styleable.SwipeListView_swipeOpenOnLongPress, true);
		frontViewId = a.getResourceId(R.styleable.SwipeListView_swipeFrontView, R.id.front);
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		this.listener = listener;
	}

	/** 0 none, 1 both, 2 right, 3 left. */
	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	/** 0 reveals the back view, 1 dismisses the row. */
	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	public void setSwipeActionRight(int swipeActionRight) {
		this.swipeActionRight = swipeActionRight;
	}

	/** How much of the front view stays in sight when a row is opened to the left, in px. */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setOffsetRight(float offsetRight) {
		this.offsetRight = offsetRight;
	}

	/** 0 moves the front view at once. */
	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		this.openOnLongPress = openOnLongPress;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = INVALID_POSITION;
		super.setAdapter(adapter);
	}

	/** Slides the row's front view back over its back view. */
	public void closeAnimate(int position) {
		moveFront(frontAt(position), 0);
		if (position == openPosition) {
			openPosition = INVALID_POSITION;
			if (listener != null) {
				listener.onClosed(position, openRight);
			}
		}
	}

	/** Closes the row and reports it to onDismiss; the listener updates the data. */
	public void dismiss(int position) {
		View front = frontAt(position);
		if (front != null) {
			front.animate().cancel();
			front.setTranslationX(0);
		}
		if (position == openPosition) {
			openPosition = INVALID_POSITION;
		}
		if (listener != null) {
			listener.onDismiss(new int[] { position });
		}
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		onRowClick(position);
		return super.performItemClick(view, position, id);
	}

	private void onRowClick(int position) {
		if (position == openPosition) {
			closeAnimate(position);
		} else if (listener != null) {
			listener.onClickFrontView(position);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			onDown(ev);
		} else if (action == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swiping && ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
			// The list stops its own press or scroll handling for this gesture.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (swiping) {
			onSwipe(ev);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void onDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		swiping = false;
		downFront = null;
		downPosition = pointToPosition((int) downX, (int) downY);
		if (openPosition != INVALID_POSITION && openPosition != downPosition) {
			closeAnimate(openPosition);
		}
		if (downPosition == INVALID_POSITION) {
			return;
		}
		downFront = frontAt(downPosition);
		final int position = downPosition;
		// The front view takes the taps, since a row holding a button gets no item click.
		downFront.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRowClick(position);
			}
		});
		downFront.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!openOnLongPress || position == openPosition || !allows(false)) {
					return false;
				}
				open(position, false);
				return true;
			}
		});
	}

	private boolean startSwipe(MotionEvent ev) {
		if (swiping || downFront == null || swipeMode == SWIPE_MODE_NONE) {
			return false;
		}
		float dx = ev.getX() - downX;
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
			return false;
		}
		if (downPosition != openPosition && !allows(dx > 0)) {
			return false;
		}
		swiping = true;
		getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}

	private void onSwipe(MotionEvent ev) {
		float base = downPosition == openPosition ? openX(openRight) : 0;
		float min = allows(false) ? openX(false) : 0;
		float max = allows(true) ? openX(true) : 0;
		float x = Math.max(min, Math.min(max, base + ev.getX() - downX));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			downFront.setTranslationX(x);
			break;
		case MotionEvent.ACTION_UP:
			swiping = false;
			// Past half the way the row opens (or is dismissed), otherwise it closes.
			if (x < 0 && x < openX(false) / 2) {
				finishSwipe(false);
			} else if (x > 0 && x > openX(true) / 2) {
				finishSwipe(true);
			} else {
				closeAnimate(downPosition);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			moveFront(downFront, base);
			break;
		default:
			break;
		}
	}

	private void finishSwipe(boolean right) {
		if ((right ? swipeActionRight : swipeActionLeft) == SWIPE_ACTION_DISMISS) {
			dismiss(downPosition);
		} else {
			open(downPosition, right);
		}
	}

	private void open(int position, boolean right) {
		if (openPosition != INVALID_POSITION && openPosition != position) {
			closeAnimate(openPosition);
		}
		openPosition = position;
		openRight = right;
		moveFront(frontAt(position), openX(right));
		if (listener != null) {
			listener.onOpened(position, right);
		}
	}

	private boolean allows(boolean right) {
		return swipeMode == SWIPE_MODE_BOTH || swipeMode == (right ? SWIPE_MODE_RIGHT : SWIPE_MODE_LEFT);
	}

	/** The front view's offset in an open row. */
	private float openX(boolean right) {
		return right ? getWidth() - offsetRight : -(getWidth() - offsetLeft);
	}

	private View frontAt(int position) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			return null;
		}
		View front = row.findViewById(frontViewId);
		return front != null ? front : row;
	}

	private void moveFront(View front, float x) {
		if (front == null) {
			return;
		}
		front.animate().cancel();
		if (animationTime <= 0) {
			front.setTranslationX(x);
		} else {
			front.animate().translationX(x).setDuration(animationTime);
		}
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// Recycled rows take the open or closed place of the position they now show.
		for (int i = 0; i < getChildCount(); i++) {
			int position = getFirstVisiblePosition() + i;
			if (swiping && position == downPosition) {
				continue;
			}
			View front = frontAt(position);
			if (front != null) {
				front.setTranslationX(position == openPosition ? openX(openRight) : 0);
			}
		}
	}
}
