/*
 * Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), here so the app's own code runs; not the
 * real SDK. initialize does nothing; a push is delivered by broadcasting the push intent to the app's
 * PushDemoReceiver.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}
}
