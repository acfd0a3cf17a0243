/*
 * Shows a web page in a WebView with JavaScript on, loading the address from the extra
 * "product_process_url". If that extra is missing or empty, nothing is loaded and the view stays
 * blank.
 */
package com.velvidex.travel.product;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.inject.From;

/**
 * 网页说明页（流程、须知、协议、广告）：打开 extra "product_process_url" 指定的地址。
 */
public class ProductViewProcessActivity extends BaseActivity {

	@From(R.id.wv_show_process)
	private WebView wvShowProcess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_view_process);
		setTitleBar(getString(R.string.app_name), true, null, false, null, null);

		// JavaScript is on for every page loaded here, including pages reached through links.
		wvShowProcess.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		wvShowProcess.setWebViewClient(new WebViewClient());

		String url = getIntent().getStringExtra("product_process_url");
		// Both a null extra and an empty string skip loadUrl.
		if (url != null && url.length() > 0) {
			wvShowProcess.loadUrl(url);
		}
	}
}
