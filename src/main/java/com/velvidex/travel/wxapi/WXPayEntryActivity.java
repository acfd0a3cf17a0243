/*
 * Receives WeChat Pay results and passes them back to OrderPayActivity as an intent extra, then
 * finishes. handleIntent routes each incoming intent, first or new, to onResp.
 */
package com.velvidex.travel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvidex.travel.R;
import com.velvidex.travel.order.OrderPayActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调入口：把结果交回已打开的 OrderPayActivity（onNewIntent 读 bundle_key_wechat_pay_status）。
 * errCode 0 转为 1（成功），其他原样转交（-1 失败，-2 用户取消）。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wechat_pay_result);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Each new result is handled like the first.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 0 becomes 1 and every other code is passed through, so -2 stays -2.
		int status = resp.errCode == 0 ? 1 : resp.errCode;
		Intent intent = new Intent(this, OrderPayActivity.class);
		// Together these flags clear the activities above an existing OrderPayActivity and deliver
		// the intent to that instance through onNewIntent instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("bundle_key_wechat_pay_status", status);
		startActivity(intent);
		// Finishing removes this screen so that it does not stay on the back stack.
		finish();
	}
}
