/*
 * Wraps the platform AlertDialog in a fluent Builder. The Builder collects a title, a message and
 * up to two buttons, and create applies only the parts that were set. show runs create and then
 * shows the result.
 */
package com.velvidex.travel.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框 (系统 AlertDialog), 由 Builder 创建.
 */
public class AlertDialog extends android.app.AlertDialog {

	/**
	 * Only reachable from the Builder or from subclasses.
	 */
	protected AlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private CharSequence message;
		private String positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private String negativeText;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int messageId) {
			// The text is resolved right away from the context, so a later setMessage call of
			// either kind replaces it.
			this.message = context.getText(messageId);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/** 按钮点击后对话框关闭; listener 可为 null */
		public Builder setPositiveButton(String text,
				DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text,
				DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public AlertDialog create() {
			AlertDialog dialog = new AlertDialog(context);
			// Null parts are skipped, so a Builder with no setters called gives a dialog with no
			// title, message or buttons.
			if (title != null) {
				dialog.setTitle(title);
			}
			if (message != null) {
				dialog.setMessage(message);
			}
			if (positiveText != null) {
				// A null listener still adds the button; it just gets no callback.
				dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
			}
			if (negativeText != null) {
				dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			}
			return dialog;
		}

		public AlertDialog show() {
			AlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
