/*
 * Converts dp to pixels with the application's display density and exposes the screen width.
 */
package com.velvidex.travel.utils;

import com.velvidex.travel.business.BaseApplication;

/**
 * 屏幕尺寸与 dp 换算
 */
public final class WindowUtil {

	private WindowUtil() {
	}

	/** dp 转 px */
	public static int dip2px(float dp) {
		float density = BaseApplication.getContext().getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dp * density + 0.5f);
	}

	/** 屏幕宽度(px) */
	public static int getWindowWidth() {
		return Tools.getScreenWidth();
	}
}
