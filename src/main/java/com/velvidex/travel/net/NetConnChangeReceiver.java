/*
 * Holds two static flags describing connectivity. They are refreshed from the active network each
 * time a broadcast arrives or dealNetworkInfo is called directly. Readers get whatever the last
 * refresh recorded, and both flags stay false until the first refresh.
 */
package com.velvidex.travel.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监控网络状况
 * @ClassName NetConnChangeReceiver
 */
public class NetConnChangeReceiver extends BroadcastReceiver {
	/**
	 * True only when an active network exists and its type is Wi-Fi, false otherwise.
	 */
	public static boolean wifi;
	/**
	 * Whether a network is connected (Wi-Fi or mobile), set on every change.
	 */
	public static boolean netGetted;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		dealNetworkInfo(context);
	}

	/**
	 * 处理网络连接参数
	 */
	public static void dealNetworkInfo(final Context context) {
		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = connectivityManager
				.getActiveNetworkInfo();
		if (networkInfo != null) {
			wifi = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
		} else {
			wifi = false;
		}
		netGetted = networkInfo != null;
	}
}
