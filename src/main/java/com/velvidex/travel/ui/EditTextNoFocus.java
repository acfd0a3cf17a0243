/*
 * An EditText with touch handling turned off: returning false without calling super means taps
 * never focus it or move the cursor, and the touch passes to the parent.
 */
package com.velvidex.travel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class EditTextNoFocus extends EditText{

	public EditTextNoFocus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EditTextNoFocus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextNoFocus(Context context) {
		super(context);
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event){
    	return false;
    }
}
