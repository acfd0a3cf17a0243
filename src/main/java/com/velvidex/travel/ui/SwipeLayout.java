package com.velvidex.travel.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.velvidex.travel.R;

/**
 * A row built from the given layout whose delete button (btn_delete) stays hidden until the row
 * is swiped to the left; a swipe to the right hides it again.
 */
public class SwipeLayout extends FrameLayout {

	private View btnDelete;
	private int touchSlop;
	private float downX;
	private float downY;
	private boolean swiping;

	public SwipeLayout(Activity activity, int layoutId) {
		super(activity);
		LayoutInflater.from(activity).inflate(layoutId, this, true);
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		btnDelete = findViewById(R.id.btn_delete);
		if (btnDelete != null) {
			btnDelete.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return checkSwipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return checkSwipe(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN || super.onTouchEvent(ev);
	}

	/** Returns true once a horizontal swipe has been seen in this gesture. */
	private boolean checkSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!swiping && btnDelete != null && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				btnDelete.setVisibility(dx < 0 ? View.VISIBLE : View.GONE);
			}
			break;
		default:
			break;
		}
		return swiping;
	}
}
