/*
 * Wraps a Dialog built from an inflated layout whose title, content group, two buttons and
 * dividing line are looked up once in builder(), so every setter needs builder() to have run
 * first. The setters write into those views, and the two button setters also set flags. show()
 * passes those flags to setLayout, which makes the buttons visible and picks their backgrounds
 * just before the dialog appears.
 */
package com.velvidex.travel.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvidex.travel.R;

/**
 * A centred dialog with a title, a custom content view and up to two buttons. Call builder()
 * first. A button runs its listener and then closes the dialog.
 */
public class MyAlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private LinearLayout llGroup;
	private Button btnNeg;
	private Button btnPos;
	private ImageView ivLine;
	/**
	 * Nothing clears these flags, so once a button is set it stays shown on every later show().
	 */
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_alertdialog, null);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		llGroup = (LinearLayout) view.findViewById(R.id.ll_dialog_Group);
		btnNeg = (Button) view.findViewById(R.id.btn_neg);
		btnPos = (Button) view.findViewById(R.id.btn_pos);
		ivLine = (ImageView) view.findViewById(R.id.iv_line);

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// The dialog is 85% of the screen width, so a 1080 px screen gives 918 px; the height
		// wraps the content.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		dialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txtTitle.setText(title);
		return this;
	}

	public MyAlertDialog setView(View view) {
		// Replaces any content view added earlier, so only the latest view is shown.
		llGroup.removeAllViews();
		llGroup.addView(view);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		showPosBtn = true;
		btnPos.setText(text);
		btnPos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs first, while the dialog is still showing, and the
				// dialog is dismissed afterwards.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		showNegBtn = true;
		btnNeg.setText(text);
		btnNeg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/** Both buttons: left and right halves with a line between; one button: the whole row. */
	private void setLayout() {
		// If neither flag is set, nothing changes here, and the buttons keep the visibility the
		// layout gives them.
		if (showPosBtn && showNegBtn) {
			btnPos.setVisibility(View.VISIBLE);
			btnPos.setBackgroundResource(R.drawable.alertdialog_right_selector);
			btnNeg.setVisibility(View.VISIBLE);
			btnNeg.setBackgroundResource(R.drawable.alertdialog_left_selector);
			ivLine.setVisibility(View.VISIBLE);
		} else if (showPosBtn) {
			btnPos.setVisibility(View.VISIBLE);
			btnPos.setBackgroundResource(R.drawable.alertdialog_single_selector);
		} else if (showNegBtn) {
			btnNeg.setVisibility(View.VISIBLE);
			btnNeg.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
	}

	public void show() {
		setLayout();
		dialog.show();
	}
}
