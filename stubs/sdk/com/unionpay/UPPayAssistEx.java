/*
 * Stand-in for the UnionPay SDK's entry (com.unionpay.UPPayAssistEx), here so the app's own code runs; not
 * the real SDK. It never pays: startPayByJAR starts the given pay activity for a result (request code
 * REQUEST_CODE, extras tn and mode); that activity answers RESULT_OK with the extra pay_result "cancel",
 * which reaches the caller's onActivityResult.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	public static final int REQUEST_CODE = 10;

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
