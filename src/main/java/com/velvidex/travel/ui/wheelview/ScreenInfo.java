package com.velvidex.travel.ui.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the activity's screen.
 */
public class ScreenInfo {

	private DisplayMetrics metrics;

	public ScreenInfo(Activity activity) {
		metrics = activity.getResources().getDisplayMetrics();
	}

	/** The screen height in px. */
	public int getHeight() {
		return metrics.heightPixels;
	}
}
