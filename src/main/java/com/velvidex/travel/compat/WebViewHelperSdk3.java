/*
 * Baseline web clients for BaseWebActivity. ViewClientSdk3 decides where links open and, when a
 * page starts and finishes, updates the activity's navigation buttons and spinner by writing its
 * public fields directly. Those fields must therefore be set before any page loads. ClientSdk3
 * shows load progress, copies the page title into the title bar, and turns JavaScript alert and
 * confirm calls into modal dialogs. At this SDK level, enabling geolocation does nothing.
 */
package com.velvidex.travel.compat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvidex.travel.business.BaseWebActivity;

public class WebViewHelperSdk3 implements WebViewHelper.IHelper {

	@Override
	public void setGeolocationEnabled(WebView v, boolean b) {
	}

	@Override
	public WebChromeClient getChromeClient(BaseWebActivity activity) {
		return new ClientSdk3(activity);
	}

	@Override
	public WebViewClient getViewClient(BaseWebActivity activity) {
		return new ViewClientSdk3(activity);
	}

	static class ViewClientSdk3 extends WebViewClient {
		private final BaseWebActivity mContext;

		public ViewClientSdk3(BaseWebActivity context) {
			mContext = context;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// tel: links open the dialer, and URLs containing ditu.google.com go to an external
			// viewer. about:blank is left to the WebView by returning false. Any other URL is
			// loaded into this same view, and true tells the WebView the navigation was handled
			// here.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				mContext.startActivity(intent);
			} else if (url.contains("ditu.google.com")) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				mContext.startActivity(i);
			} else if (url.equals("about:blank")) {
				return false;
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Back and forward follow the history state, so on the first page both are disabled.
			// While loading, the stop button and spinner take the place of refresh.
			if (mContext.webview.canGoBack())
				mContext.btnBack.setEnabled(true);
			else
				mContext.btnBack.setEnabled(false);

			if (mContext.webview.canGoForward())
				mContext.btnForward.setEnabled(true);
			else
				mContext.btnForward.setEnabled(false);
			mContext.pbCircle.setVisibility(View.VISIBLE);
			mContext.btnStop.setVisibility(View.VISIBLE);
			mContext.btnRefresh.setVisibility(View.GONE);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (mContext.webview.canGoBack())
				mContext.btnBack.setEnabled(true);
			else
				mContext.btnBack.setEnabled(false);

			if (mContext.webview.canGoForward())
				mContext.btnForward.setEnabled(true);
			else
				mContext.btnForward.setEnabled(false);

			// This reverses onPageStarted: loading is done, so refresh comes back and stop and the
			// spinner are hidden.
			mContext.pbCircle.setVisibility(View.GONE);
			mContext.btnStop.setVisibility(View.GONE);
			mContext.btnRefresh.setVisibility(View.VISIBLE);
			// Writes cookies set by the finished page to storage. It depends on
			// CookieSyncManager.createInstance having been called earlier, as WebActivity does.
			CookieSyncManager.getInstance().sync();

		}
	}

	static class ClientSdk3 extends WebChromeClient {
		private final BaseWebActivity mActivity;

		public ClientSdk3(BaseWebActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The spinner is visible while progress is below 100 and hidden at 100. The view
			// client's page callbacks also change it.
			if (newProgress < 100) {
				mActivity.pbCircle.setVisibility(View.VISIBLE);
			} else {
				mActivity.pbCircle.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title1) {
			mActivity.setTitleText(title1);
			super.onReceivedTitle(view, title1);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Returning true takes over the alert, and the page script stays blocked until
			// result.confirm runs, which happens only on OK. setCancelable(false) keeps the back
			// key from closing the dialog without an answer.
			AlertDialog.Builder b = new AlertDialog.Builder(mActivity);
			b.setTitle("提示");
			b.setMessage(message);
			b.setPositiveButton(android.R.string.ok,
					new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							result.confirm();
						}
					});
			b.setCancelable(false);
			b.create();
			b.show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(mActivity);
			b.setTitle("提示");
			b.setMessage(message);
			b.setPositiveButton(android.R.string.ok,
					new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							result.confirm();
						}
					});
			// OK confirms, so the script's confirm() returns true; this neutral Cancel button
			// cancels, so it returns false.
			b.setNeutralButton(android.R.string.cancel,
					new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							result.cancel();
						}
					});
			b.setCancelable(false);
			b.create();
			b.show();
			return true;
		}
	}

}
