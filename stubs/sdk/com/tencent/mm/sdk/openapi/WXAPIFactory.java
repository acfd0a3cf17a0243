/*
 * Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory) and its IWXAPI, here so
 * the app's own code runs; not the real SDK. WeChat counts as installed. Every sendReq is kept in
 * lastReq. A share (SendMessageToWX.Req) is answered as sent (sendReq returns true, no callback).
 * A sign-in (SendAuth.Req) is answered as WeChat does, by starting <package>.wxapi.WXEntryActivity; a
 * pay (PayReq) by starting <package>.wxapi.WXPayEntryActivity, always cancelled (errCode -2). The
 * intent carries the extras below; handleIntent turns them back into the answer and calls onResp:
 *   stand_in_wx_type (int: 1 sign-in -> SendAuth.Resp, 5 pay -> PayResp), stand_in_wx_errCode (int),
 *   stand_in_wx_code (sign-in).
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	/** 登录授权返回的 code */
	public static final String AUTH_CODE = "wx_code_stand_in";

	public static final String EXTRA_TYPE = "stand_in_wx_type";
	public static final String EXTRA_ERR_CODE = "stand_in_wx_errCode";
	public static final String EXTRA_CODE = "stand_in_wx_code";

	/** 最近一次 sendReq 的请求 */
	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context);
	}

	private static class WXApi implements IWXAPI {

		private final Context context;

		WXApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			lastReq = req;
			if (req instanceof SendAuth.Req) {
				Intent answer = answer("WXEntryActivity", SendAuth.TYPE, 0);
				answer.putExtra(EXTRA_CODE, AUTH_CODE);
				context.startActivity(answer);
			} else if (req instanceof PayReq) {
				context.startActivity(answer("WXPayEntryActivity", PayResp.TYPE, -2));
			}
			return true;
		}

		private Intent answer(String activityName, int type, int errCode) {
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi." + activityName);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.putExtra(EXTRA_TYPE, type);
			intent.putExtra(EXTRA_ERR_CODE, errCode);
			return intent;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
				return false;
			}
			BaseResp resp;
			int type = intent.getIntExtra(EXTRA_TYPE, 0);
			if (type == SendAuth.TYPE) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(EXTRA_CODE);
				resp = auth;
			} else if (type == PayResp.TYPE) {
				resp = new PayResp();
			} else {
				return false;
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
			handler.onResp(resp);
			return true;
		}
	}
}
