/*
 * Stand-in for the Weibo SDK's sign-in handler (com.sina.weibo.sdk.auth.sso.SsoHandler), here so the
 * app's own code runs; not the real SDK. authorize completes on the main looper with a fixed uid and
 * access token (bundle keys uid, access_token, expires_in); authorizeCallBack has nothing to pass on.
 */
package com.sina.weibo.sdk.auth.sso;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public static final String UID = "1000000001";
	public static final String ACCESS_TOKEN = "weibo_token_stand_in";
	/** 授权有效期（秒） */
	public static final String EXPIRES_IN = "86400";

	public SsoHandler(Context context, AuthInfo authInfo) {
	}

	/** 授权结果的内容 */
	public static Bundle authorizedValues() {
		Bundle values = new Bundle();
		values.putString("uid", UID);
		values.putString("access_token", ACCESS_TOKEN);
		values.putString("expires_in", EXPIRES_IN);
		return values;
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(authorizedValues());
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, android.content.Intent data) {
	}
}
