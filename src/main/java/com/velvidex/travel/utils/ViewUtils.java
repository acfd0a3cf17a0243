/*
 * Walks a view tree and gives every view except EditText a touch listener that hides the soft
 * keyboard.
 */
package com.velvidex.travel.utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * 界面工具
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * 触摸输入框以外的任何视图时收起软键盘 (递归设置子视图).
	 */
	public static void setupUi(final Activity activity, View view) {
		if (view == null) {
			return;
		}
		// Input fields are skipped so that touching them keeps the keyboard up.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					Tools.hideSoftKeyboard(activity);
					// Returning false lets the view still handle the touch itself.
					return false;
				}
			});
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Recursion covers only the children present at call time.
			for (int i = 0; i < group.getChildCount(); i++) {
				setupUi(activity, group.getChildAt(i));
			}
		}
	}
}
