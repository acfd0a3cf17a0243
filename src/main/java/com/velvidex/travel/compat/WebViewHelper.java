/*
 * Chooses a helper once, at class load, by SDK level: API 8 and up gets WebViewHelperSdk8, API 5
 * to 7 gets WebViewHelperSdk5, and older levels get WebViewHelperSdk3. The static methods forward
 * to that helper. Zoom controls are decided here directly instead.
 */
package com.velvidex.travel.compat;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvidex.travel.business.BaseWebActivity;

public class WebViewHelper {
	interface IHelper {

		void setGeolocationEnabled(WebView v, boolean b);

		WebViewClient getViewClient(BaseWebActivity activity);

		WebChromeClient getChromeClient(BaseWebActivity activity);
	}

	static IHelper IMPL;

	static {
		int version = Build.VERSION.SDK_INT;
		if (version >= Build.VERSION_CODES.FROYO) {
			IMPL = new WebViewHelperSdk8();
		} else if (version >= Build.VERSION_CODES.ECLAIR) {
			IMPL = new WebViewHelperSdk5();
		} else {
			IMPL = new WebViewHelperSdk3();
		}
	}

	public static void setBuiltInZoomControls(WebView v) {
		// For example, API 14 turns built-in zoom controls on, while API 10 or 16 turns them off.
		if (CompatUtil.getSDKVersion() >= 11 && CompatUtil.getSDKVersion() <= 15)
			v.getSettings().setBuiltInZoomControls(true);
		else {
			v.getSettings().setBuiltInZoomControls(false);
		}
	}

	public static void setGeolocationEnabled(WebView v, boolean b) {
		IMPL.setGeolocationEnabled(v, b);
	}

	public static WebViewClient getViewClient(BaseWebActivity activity) {
		return IMPL.getViewClient(activity);
	}

	public static WebChromeClient getChromeClient(BaseWebActivity activity) {
		return IMPL.getChromeClient(activity);
	}

}
