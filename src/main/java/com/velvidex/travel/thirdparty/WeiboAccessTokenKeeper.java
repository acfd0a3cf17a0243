/*
 * Saves a Weibo OAuth2 token's uid, token string and expiry time in a private SharedPreferences
 * file, and rebuilds a token object from that file. The write and read methods share the same file
 * name and three keys.
 */
package com.velvidex.travel.thirdparty;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 把微博授权（uid、access_token、过期时间）存在 SharedPreferences 里，供下次分享使用。
 */
public class WeiboAccessTokenKeeper {

	private static final String PREFERENCES_NAME = "weibo_access_token";

	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_TIME = "expires_time";

	/**
	 * If the context or the token is null, nothing is written and any stored values stay as they
	 * were.
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_UID, token.getUid());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
		// commit() writes before it returns, so a readAccessToken call right after sees the new
		// values.
		editor.commit();
	}

	/**
	 * 读出保存的授权；没有保存过时 token 为空串。
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		if (context == null) {
			// A null context gives null rather than a token object, so callers must handle both
			// null and an unsaved token.
			return null;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		// If nothing was saved, the expiry time defaults to 0.
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
		return token;
	}
}
