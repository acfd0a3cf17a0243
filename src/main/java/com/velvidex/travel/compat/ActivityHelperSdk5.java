/*
 * Calls Activity.overridePendingTransition directly; ActivityHelper chooses this only on API 5 or
 * later.
 */
package com.velvidex.travel.compat;

import android.annotation.TargetApi;
import android.app.Activity;

@TargetApi(5)
public class ActivityHelperSdk5 implements ActivityHelper.IHelper {

	@Override
	public void overridePendingTransition(Activity c, int i, int j) {
		c.overridePendingTransition(i, j);
	}

}
