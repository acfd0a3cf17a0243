/*
 * Sends overridePendingTransition through an implementation chosen once, in the static
 * initializer, by SDK level: API 5 and up call the Activity method, and older levels do nothing.
 */
package com.velvidex.travel.compat;

import android.app.Activity;
import android.os.Build;

public class ActivityHelper {
	interface IHelper {

		void overridePendingTransition(Activity c, int i, int j);
	}

	static IHelper s_impl;

	static {
		int sdkVersion = Build.VERSION.SDK_INT;

		if (sdkVersion >= Build.VERSION_CODES.ECLAIR) {
			s_impl = new ActivityHelperSdk5();
		} else {
			s_impl = new IHelper() {

				@Override
				public void overridePendingTransition(Activity c, int i, int j) {
				}
			};
		}
	}

	public static void overridePendingTransition(Activity c, int i, int j) {
		s_impl.overridePendingTransition(c, i, j);
	}

}
