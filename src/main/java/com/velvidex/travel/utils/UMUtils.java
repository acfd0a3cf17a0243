/*
 * Reports a custom event id to the Umeng analytics agent for the given context.
 */
package com.velvidex.travel.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMUtils {

	/**
	 * 友盟事件
	 */
	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}
}
