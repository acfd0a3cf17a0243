/*
 * Stand-in for the Alipay SDK's pay call (com.alipay.sdk.app.PayTask), here so the app's own code runs;
 * not the real SDK. It never pays: pay answers the user-cancelled status and no Alipay account exists.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}

	public boolean checkAccountIfExist() {
		return false;
	}
}
