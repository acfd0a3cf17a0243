/*
 * Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), here so the app's own code runs; not the
 * real SDK. login completes on the main looper with a fixed open id and access token; shareToQQ
 * answers as sent (onComplete with {"ret":0}) and keeps the last share in lastShareParams.
 */
package com.tencent.tauth;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

	public static final String OPEN_ID = "qq_openid_stand_in";
	public static final String ACCESS_TOKEN = "qq_token_stand_in";
	/** 授权有效期（秒） */
	private static final long EXPIRES_IN = 7776000L;

	/** 最近一次 shareToQQ 的参数 */
	public static Bundle lastShareParams;

	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Context context, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				token.setOpenId(OPEN_ID);
				token.setAccessToken(ACCESS_TOKEN, System.currentTimeMillis() + EXPIRES_IN * 1000);
				JSONObject values = new JSONObject();
				try {
					values.put("ret", 0);
					values.put("openid", OPEN_ID);
					values.put("access_token", ACCESS_TOKEN);
					values.put("expires_in", String.valueOf(EXPIRES_IN));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(values);
			}
		});
	}

	public String getOpenId() {
		return token.getOpenId();
	}

	public QQToken getQQToken() {
		return token;
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		lastShareParams = params;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject result = new JSONObject();
				try {
					result.put("ret", 0);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(result);
			}
		});
	}
}
