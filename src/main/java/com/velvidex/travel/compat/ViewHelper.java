/*
 * Returns the click listener currently set on a View by reflection, choosing at class load the
 * lookup for API 15 and up or the one for older levels.
 */
package com.velvidex.travel.compat;

import android.os.Build;
import android.view.View;

public class ViewHelper {
	interface IHelper {
		View.OnClickListener getOnClickListener(View view);
	}

	static IHelper IMPL;

	static {
		int sdkVersion = Build.VERSION.SDK_INT;

		if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			IMPL = new ViewHelperSdk15();
		} else {
			IMPL = new ViewHelperSdk1();
		}
	}

	public static View.OnClickListener getOnClickListener(View view) {
		return IMPL.getOnClickListener(view);

	}

}
