/*
 * Shows one web page in a WebView, taken from the "weburl" intent extra, with back, refresh,
 * forward and stop buttons. The view fields it fills (webview, btnBack, btnForward, btnStop,
 * btnRefresh, pbCircle) are read by the view client from WebViewHelper, which toggles them as
 * pages start and finish. A chrome client set here treats certain JavaScript alert texts as app
 * navigation commands. Cookie syncing starts in onResume and stops in onPauses, and the back key
 * and the title-bar back text walk web history before closing the activity.
 */
package com.velvidex.travel.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velvidex.travel.R;
import com.velvidex.travel.compat.WebViewHelper;
import com.velvidex.travel.interfaces.OnClickListener4Statistics;
import com.umeng.analytics.MobclickAgent;

public class WebActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);
		setTitleBar(getString(R.string.app_name), true, null, false, null, null);
		webview = (WebView) findViewById(R.id.webview);
		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnRefresh = (ImageView) findViewById(R.id.btn_refresh);
		btnForward = (ImageView) findViewById(R.id.btn_forward);
		btnStop = (ImageView) findViewById(R.id.btn_stop);
		pbCircle = (ProgressBar) findViewById(R.id.pb_circle);

		rlBase = (RelativeLayout) findViewById(R.id.rl_baser);

		btnBack.setOnClickListener(new OnClickListener4Statistics(this));
		btnRefresh.setOnClickListener(new OnClickListener4Statistics(this));
		btnForward.setOnClickListener(new OnClickListener4Statistics(this));
		btnStop.setOnClickListener(new OnClickListener4Statistics(this));

		webview.getSettings().setSavePassword(false);
		webview.getSettings().setSupportZoom(true);

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// WebViewHelper turns built-in zoom controls on only for API 11 to 15 and off otherwise.
		WebViewHelper.setBuiltInZoomControls(webview);

		WebViewHelper.setGeolocationEnabled(webview, true);

		// Downloads are not fetched in the WebView; the URL is passed to whichever activity
		// handles ACTION_VIEW for it.
		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			}
		});

		// Must come after the findViewById calls above, because this client's page callbacks use
		// btnBack, btnForward, btnStop, btnRefresh and pbCircle.
		webview.setWebViewClient(WebViewHelper.getViewClient(this));

		setWebViewJsCapture();
		// A missing or empty extra ends up as "", and that empty string is still passed to
		// loadUrl.
		url = getIntent().getStringExtra("weburl");
		if (url == null || url.length() == 0) {
			url = "";
		}
		webview.loadUrl(url);

		// createInstance has to run before the CookieSyncManager.getInstance calls in onResume,
		// onPause and the view client's onPageFinished.
		CookieSyncManager.createInstance(WebActivity.this);
		CookieManager.getInstance();

		titleBar.tvBackText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the page has history, this goes back one page; on the first page it closes
				// the activity.
				if (webview.canGoBack()) {
					webview.goBack();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Paired with stopSync in onPause, so cookies sync only while the activity is in the
		// foreground.
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		CookieSyncManager.getInstance().stopSync();
	}

	public void setWebViewJsCapture() {
		// Setting this chrome client replaces any chrome client the view had before, so only the
		// alert handling below is active here.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Alert text acts as a command: "continueCharge" closes this screen, and
				// "goucaiHall" or "userHome" return to MainActivity. No dialog is shown for any
				// message.
				if (message.equals("continueCharge")) {
					finish();
				} else if (message.equals("goucaiHall")
						|| message.equals("userHome")) {
					backToActivity(MainActivity.class, null);
				} else if (message.contains("payOrderId-")) {
				}
				// Confirming releases the page script that is blocked in alert(); returning true
				// tells the WebView the alert was handled.
				result.confirm();
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// With a repeat count of 0, a held key goes back only once. Back is consumed either way;
		// other keys return false without calling super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The checks are independent ifs keyed on view id. Unlike the hardware back key, this
		// button never finishes the activity on the first page.
		if (v.getId() == btnBack.getId()) {
			if (webview.canGoBack()) {
				webview.goBack();
			}
		}
		if (v.getId() == btnRefresh.getId()) {
			webview.reload();
		}
		if (v.getId() == btnForward.getId()) {
			if (webview.canGoForward()) {
				webview.goForward();
			}
		}
		if (v.getId() == btnStop.getId()) {
			webview.stopLoading();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
