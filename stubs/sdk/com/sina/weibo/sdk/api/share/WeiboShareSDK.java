/*
 * Stand-in for the Weibo SDK's share entry (com.sina.weibo.sdk.api.share.WeiboShareSDK), here so the app's
 * own code runs; not the real SDK. A share is kept in lastRequest and answered as sent: the calling
 * activity is started again (FLAG_ACTIVITY_SINGLE_TOP, so onNewIntent) with the extra
 * stand_in_weibo_errCode (int, 0), which handleWeiboResponse turns back into a BaseResponse. With an empty token the listener first gets the
 * sign-in bundle that SsoHandler.authorize gives.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboShareSDK {

	public static final String EXTRA_ERR_CODE = "stand_in_weibo_errCode";

	/** 最近一次分享请求 */
	public static SendMultiMessageToWeiboRequest lastRequest;

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new ShareApi();
	}

	private static class ShareApi implements IWeiboShareAPI {

		@Override
		public boolean registerApp() {
			return true;
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResponse response = new BaseResponse();
			response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
			handler.onResponse(response);
			return true;
		}

		@Override
		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
			lastRequest = request;
			Intent answer = new Intent(activity, activity.getClass());
			answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			answer.putExtra(EXTRA_ERR_CODE, 0);
			activity.startActivity(answer);
			return true;
		}

		@Override
		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
				AuthInfo authInfo, String token, WeiboAuthListener listener) {
			if (TextUtils.isEmpty(token) && listener != null) {
				listener.onComplete(SsoHandler.authorizedValues());
			}
			return sendRequest(activity, request);
		}
	}
}
