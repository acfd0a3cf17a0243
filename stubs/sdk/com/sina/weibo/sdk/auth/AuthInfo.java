/*
 * Stand-in for the Weibo SDK's app description (com.sina.weibo.sdk.auth.AuthInfo), here so the app's own
 * code runs; not the real SDK.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
