/*
 * Helpers that read shared app state: time formatting, connection type from ConnectivityManager,
 * and screen size from the application's display metrics, plus hiding the soft keyboard for an
 * activity's focused view.
 */
package com.velvidex.travel.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.velvidex.travel.business.BaseApplication;

import java.util.Locale;

/**
 * 杂项工具: 时间格式、网络类型、屏幕尺寸、软键盘
 */
public final class Tools {

	private Tools() {
	}

	/** 毫秒 -> "mm:ss" */
	public static String format(int ms) {
		// Partial seconds are dropped; 125500 ms gives 125 s and "02:05". Minutes are not capped,
		// so 3600000 ms gives "60:00".
		int totalSeconds = ms / 1000;
		int minutes = totalSeconds / 60;
		int seconds = totalSeconds % 60;
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	/**
	 * 当前网络: 0 无网络, 1 wifi(或其它非移动网络), 2 移动网络
	 */
	public static int getNetworkConnectInfo() {
		ConnectivityManager cm = (ConnectivityManager) BaseApplication
				.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service is treated the same as having no network.
		if (cm == null) {
			return 0;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than mobile, such as Wi-Fi or Ethernet, returns 1.
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 2;
		}
		return 1;
	}

	public static int getScreenWidth() {
		// In pixels, from the application resources' current display metrics.
		return BaseApplication.getContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return BaseApplication.getContext().getResources().getDisplayMetrics().heightPixels;
	}

	/** 收起软键盘 */
	public static void hideSoftKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		// The keyboard is hidden through a window token, so nothing is done when no view has
		// focus.
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
