/*
 * A RelativeLayout that gives touch feedback by dimming its whole subtree while pressed. On
 * press-down it walks every descendant, tinting image drawables, fading image backgrounds and
 * graying text. A vertical move of more than 3 pixels, any unconsumed event, or a completed click
 * runs the matching walk that restores them. The restore sets text to white no matter what color
 * it had before.
 */
package com.velvidex.travel.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RelativeLayoutDarken extends RelativeLayout {
	private int y = 0;

	public RelativeLayoutDarken(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeLayoutDarken(Context context) {
		super(context, null);
	}
	
	public void setColorFilter() {
		setClickDarken(this);
	}

	private void setClickDarken(View view) {
		if (view instanceof ImageView) {
			if (((ImageView) view).getDrawable() != null) {
				((ImageView) view).setColorFilter(Color.argb(76, 0, 0, 0));
			}
			if (((ImageView) view).getBackground() != null) {
				((ImageView) view).getBackground().setAlpha(179);
			}
		}
		// Button and other TextView subclasses are grayed here too, since they match this check.
		if (view instanceof TextView) {
			((TextView) view).setTextColor(Color.rgb(180, 180, 180));
		}

		// Only ViewGroups recurse, so leaves end the walk and nested layouts are dimmed at every
		// depth.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setClickDarken(innerView);
			}
		} else {
			return;
		}
	}

	private void clearClickDarken(View view) {
		if (view instanceof ImageView) {
			if (((ImageView) view).getDrawable() != null) {
				((ImageView) view).clearColorFilter();
			}
			if (((ImageView) view).getBackground() != null) {
				((ImageView) view).getBackground().setAlpha(255);
			}
		}
		// Resets text to white rather than to a stored color, so children that started with
		// another color come back white.
		if (view instanceof TextView) {
			
			((TextView) view).setTextColor(Color.rgb(255, 255, 255));
		}
		
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				clearClickDarken(innerView);
			}
		} else {
			return;
		}
	}
	
	public void clearColorFilter() {
		clearClickDarken(this);
	}
	
	@Override
	public boolean performClick() {
		clearColorFilter();
		return super.performClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		boolean isConsume = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setColorFilter();
			isConsume = super.onTouchEvent(event);
			y = (int) event.getY();
		} else if(event.getAction() == MotionEvent.ACTION_MOVE){
			// A drag of more than 3 pixels from the down position turns the gesture into a
			// non-press. For example, down at y=100 and move to y=104 gives 4 > 3, so the event is
			// not consumed and the dimming is cleared.
			if (Math.abs((int) event.getY() - y) > 3) {
				isConsume = false;
			} else {
				isConsume = super.onTouchEvent(event);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			isConsume = super.onTouchEvent(event);
		}
		// Covers scrolls, rejected touches and any action not handled above (such as cancel),
		// which all leave isConsume false.
		if (!isConsume) {
			clearColorFilter();
		}
		return isConsume;
	}
}
