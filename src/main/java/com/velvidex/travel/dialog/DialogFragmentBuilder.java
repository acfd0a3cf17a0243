/*
 * Stores the dialog's texts and button slot in the fragment arguments. onCreateDialog rebuilds a
 * platform AlertDialog from them each time it runs, so a recreated fragment shows the same
 * content. Every button is set with a null listener, so no caller code runs on click.
 */
package com.velvidex.travel.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

/**
 * 简单提示框 (support DialogFragment), 旋转屏幕后由参数重建. 按钮点击即关闭.
 */
public class DialogFragmentBuilder extends DialogFragment {

	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_BUTTON_TEXT = "buttonText";
	private static final String ARG_POSITIVE_TEXT = "positiveText";
	private static final String ARG_BUTTON_WHICH = "buttonWhich";

	/**
	 * @param title 标题, 为空时不显示
	 * @param buttonText 按钮文字, 放在 buttonWhich 指定的按钮上
	 * @param positiveText 确定按钮文字, 为 null 时没有 (buttonWhich 为确定按钮时不用)
	 * @param buttonWhich DialogInterface.BUTTON_NEGATIVE / BUTTON_NEUTRAL / BUTTON_POSITIVE
	 */
	public static DialogFragmentBuilder newInstance(String title, String message,
			String buttonText, String positiveText, int buttonWhich) {
		DialogFragmentBuilder fragment = new DialogFragmentBuilder();
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putString(ARG_MESSAGE, message);
		args.putString(ARG_BUTTON_TEXT, buttonText);
		args.putString(ARG_POSITIVE_TEXT, positiveText);
		args.putInt(ARG_BUTTON_WHICH, buttonWhich);
		// The framework restores arguments when it recreates the fragment. It does not restore
		// fields set on an instance.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				getActivity());
		String title = args.getString(ARG_TITLE);
		// Both null and empty titles are skipped, leaving the dialog without a title.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(args.getString(ARG_MESSAGE));
		android.app.AlertDialog dialog = builder.create();
		String positiveText = args.getString(ARG_POSITIVE_TEXT);
		// A null positiveText, whether passed in or missing from the arguments, adds no positive
		// button.
		if (positiveText != null) {
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText,
					(DialogInterface.OnClickListener) null);
		}
		// This runs after the positive button. With buttonWhich BUTTON_POSITIVE, buttonText
		// replaces positiveText. With BUTTON_NEGATIVE and positiveText set, the dialog gets two
		// buttons.
		dialog.setButton(args.getInt(ARG_BUTTON_WHICH), args.getString(ARG_BUTTON_TEXT),
				(DialogInterface.OnClickListener) null);
		return dialog;
	}
}
