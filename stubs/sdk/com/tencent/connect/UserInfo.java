/*
 * Stand-in for the QQ open SDK's user-info call (com.tencent.connect.UserInfo), here so the app's own
 * code runs; not the real SDK. getUserInfo completes on the main looper with a small fixed profile.
 */
package com.tencent.connect;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(final com.tencent.tauth.IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject profile = new JSONObject();
				try {
					profile.put("ret", 0);
					profile.put("nickname", "QQ用户");
					profile.put("gender", "男");
					profile.put("figureurl_qq_1", "http://www.images.example/qq/avatar.png");
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(profile);
			}
		});
	}
}
