/*
 * Extends the SDK 3 WebView helper by passing the geolocation flag straight to the WebView's
 * settings.
 */
package com.velvidex.travel.compat;

import android.annotation.TargetApi;
import android.webkit.WebView;

@TargetApi(5)
public class WebViewHelperSdk5 extends WebViewHelperSdk3 {

	@Override
	public void setGeolocationEnabled(WebView v, boolean b) {
		v.getSettings().setGeolocationEnabled(b);
	}
}
