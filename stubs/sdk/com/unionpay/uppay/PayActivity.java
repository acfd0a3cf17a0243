/*
 * Stand-in for the UnionPay SDK's pay screen (com.unionpay.uppay.PayActivity), here so the app's own code
 * runs; not the real SDK. It never pays: it finishes at once with RESULT_OK and the extra pay_result
 * "cancel".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", "cancel");
		setResult(RESULT_OK, data);
		finish();
	}
}
