/*
 * Builds a confirmation dialog whose theme and layout are fixed in the Builder. create sets the
 * layout, fills the message view and binds the two buttons. Each button forwards its click to a
 * DialogInterface listener, passing the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, so
 * platform-style listeners can be reused. The protected Builder constructor lets another Builder
 * reuse this flow with its own style and layout.
 */
package com.velvidex.travel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvidex.travel.R;

/**
 * 兑换确认框: 提示文字 + 两个按钮, 由 Builder 创建. 按钮只回调监听器, 由调用方关闭.
 */
public class CustomExchangeDialog extends Dialog {

	public CustomExchangeDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context context;
		private final int theme;
		private final int layout;
		private String message;
		private String positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private String negativeText;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			// The public constructor always uses the exchange style and layout.
			this(context, R.style.exchange_dialog, R.layout.dialog_go_exchange);
		}

		/** 同样的提示框, 换一套样式和布局(布局含 tv_content, btn_positive, btn_negative) */
		protected Builder(Context context, int theme, int layout) {
			this.context = context;
			this.theme = theme;
			this.layout = layout;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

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

		public CustomExchangeDialog create() {
			final CustomExchangeDialog dialog = new CustomExchangeDialog(context, theme);
			// The layout has to be set before the findViewById calls below, which would otherwise
			// find no views.
			dialog.setContentView(layout);
			((TextView) dialog.findViewById(R.id.tv_content)).setText(message);
			// Button text left unset stays null here, so that button ends up hidden.
			bindButton(dialog, (Button) dialog.findViewById(R.id.btn_positive),
					positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) dialog.findViewById(R.id.btn_negative),
					negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/** 没有文字的按钮隐藏 */
		private static void bindButton(final CustomExchangeDialog dialog, Button button,
				String text, final DialogInterface.OnClickListener listener,
				final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			// The View listener is adapted into the DialogInterface form, with the same dialog and
			// which value on every click.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null listener makes the click do nothing, and the dialog stays open in
					// either case.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
