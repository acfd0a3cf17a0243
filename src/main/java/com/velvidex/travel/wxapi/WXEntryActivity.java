/*
 * Entry activity that the WeChat SDK opens with results. handleIntent dispatches the intent to
 * onReq or onResp. A response is stored in BaseApplication.resp for a screen to read later, and
 * the activity finishes right away in both cases.
 */
package com.velvidex.travel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvidex.travel.business.BaseApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调入口：微信登录（SendAuth）的结果存到 BaseApplication.resp，
 * 由回到前台的登录界面（onResume）读取。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest callback.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Incoming requests are not handled; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Overwrites any earlier stored response.
		BaseApplication.resp = resp;
		finish();
	}
}
