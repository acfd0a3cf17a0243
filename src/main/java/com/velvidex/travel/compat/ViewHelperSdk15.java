/*
 * Gets the click listener in two reflective steps. It calls View's hidden getListenerInfo method,
 * then reads mOnClickListener from the holder object that method returns. A missing method or
 * field, or a failed invoke or access, returns null instead of throwing.
 */
package com.velvidex.travel.compat;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewHelperSdk15 implements ViewHelper.IHelper {

	@Override
	public View.OnClickListener getOnClickListener(View view) {

		try {
			Method getListenerInfo = View.class
					.getDeclaredMethod("getListenerInfo");
			getListenerInfo.setAccessible(true);
			Object listenerInfo = getListenerInfo.invoke(view);
			Field mOnClickListenerField = listenerInfo.getClass()
					.getDeclaredField("mOnClickListener");

			mOnClickListenerField.setAccessible(true);
			View.OnClickListener onClickListener = (View.OnClickListener) mOnClickListenerField
					.get(listenerInfo);
			return onClickListener;

		} catch (NoSuchMethodException | IllegalArgumentException
				| IllegalAccessException | InvocationTargetException
				| NoSuchFieldException e) {
			return null;
		}

	}

}
