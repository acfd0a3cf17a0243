/*
 * Builds a two-button prompt from a fixed layout. The constructor caches the content text, the two
 * buttons and the divider, so the setters only update those views.
 */
package com.velvidex.travel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvidex.travel.R;

/**
 * iOS 风格提示框: 内容 + 取消/确定两个按钮 (取消文字为 null 时只显示确定).
 * 按钮只回调传入的监听器, 由调用方决定是否关闭.
 */
public class CustomDialog extends Dialog {

	private final TextView tvContent;
	private final Button btnConfirm;
	private final Button btnCancel;
	private final View ivDivider;

	public CustomDialog(Context context) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.dialog_ios_alert_style);
		tvContent = (TextView) findViewById(R.id.tv_content);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		ivDivider = findViewById(R.id.iv_divider);
	}

	public void setOperateBtn(String okText, View.OnClickListener okListener,
			String cancelText, View.OnClickListener cancelListener) {
		// okListener replaces any earlier listener. The click does not dismiss the dialog unless
		// the listener does it.
		btnConfirm.setText(okText);
		btnConfirm.setOnClickListener(okListener);
		if (cancelText == null) {
			// With no cancel text, both the cancel button and its divider go, leaving the confirm
			// button alone, and cancelListener is ignored. The else branch does not change
			// visibility.
			btnCancel.setVisibility(View.GONE);
			ivDivider.setVisibility(View.GONE);
		} else {
			btnCancel.setText(cancelText);
			btnCancel.setOnClickListener(cancelListener);
		}
	}

	public void setContent(String content) {
		tvContent.setText(content);
	}
}
