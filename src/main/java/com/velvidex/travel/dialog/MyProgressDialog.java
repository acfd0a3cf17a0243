/*
 * Shows an indeterminate spinner that touches outside the dialog do not cancel.
 */
package com.velvidex.travel.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 网络请求等待框 (转圈 + 文字).
 */
public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setCanceledOnTouchOutside(false);
	}
}
