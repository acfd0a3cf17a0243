/*
 * Reads View's private mOnClickListener field directly. If reflection fails, for example because
 * the field is missing, it returns null instead of throwing.
 */
package com.velvidex.travel.compat;

import android.view.View;

import java.lang.reflect.Field;

public class ViewHelperSdk1 implements ViewHelper.IHelper {

	@Override
	public View.OnClickListener getOnClickListener(View view) {
		try {
			Field mOnClickListener = View.class
					.getDeclaredField("mOnClickListener");
			mOnClickListener.setAccessible(true);
			return (View.OnClickListener) mOnClickListener.get(view);
		} catch (IllegalArgumentException | IllegalAccessException
				| NoSuchFieldException e) {
			return null;
		}
	}

}
