/*
 * Used on API 8 and up. It keeps the Sdk5 helper but returns a view client that adds SSL error
 * handling: any certificate error cancels the load instead of proceeding.
 */
package com.velvidex.travel.compat;

import android.annotation.TargetApi;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvidex.travel.business.BaseWebActivity;

@TargetApi(8)
public class WebViewHelperSdk8 extends WebViewHelperSdk5 {

	@Override
	public WebViewClient getViewClient(BaseWebActivity activity) {
		return new WebViewHelperSdk3.ViewClientSdk3(activity) {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
		};
	}
}
