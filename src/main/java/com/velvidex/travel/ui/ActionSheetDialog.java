/*
 * Builds a bottom-anchored dialog whose choice rows are TextViews created in code, with a cancel
 * row taken from the layout. builder() inflates the layout, creates the Dialog and wires up
 * cancel; the setters act on those objects, so they need builder() to have run. addSheetItem only
 * records the name, colour and listener. The rows are built in show(), which calls setSheetItems
 * just before showing the dialog.
 */
package com.velvidex.travel.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvidex.travel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet of choices that slides up from the bottom of the screen, with a cancel row below.
 * Call builder() first, add the items, then show(). Tapping an item closes the sheet and calls
 * its listener with the item's index (from 0).
 */
public class ActionSheetDialog {

	private Context context;
	private Dialog dialog;
	private TextView txtCancel;
	private LinearLayout llContent;
	/**
	 * Items keep the order they were added in. That order gives each row its click index and picks
	 * its corner background.
	 */
	private List<SheetItem> sheetItems = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_actionsheet, null);
		// A minimum width equal to the screen width makes the sheet span the whole bottom edge.
		view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
		llContent = (LinearLayout) view.findViewById(R.id.ll_container);
		txtCancel = (TextView) view.findViewById(R.id.btn_cancel);
		txtCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; no item listener runs.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// LEFT|BOTTOM gravity with x and y offsets of 0 pins the window to the bottom-left corner.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		window.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog setCancelColor(SheetItemColor color) {
		txtCancel.setTextColor(Color.parseColor(color.getName()));
		return this;
	}

	public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
		sheetItems.add(new SheetItem(name, color, listener));
		return this;
	}

	private void setSheetItems() {
		int size = sheetItems.size();
		// With no items, the method returns before removeAllViews, so ll_container keeps whatever
		// the layout put in it.
		if (size == 0) {
			return;
		}
		// Converts 45 dip to pixels at the current density; at density 2.0 this gives 90 px per
		// row.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
				context.getResources().getDisplayMetrics());
		// Clearing first means a second show() rebuilds the rows instead of adding duplicates.
		llContent.removeAllViews();
		for (int i = 0; i < size; i++) {
			// This is the item's position in sheetItems, captured in a final local so the click
			// listener can pass it on.
			final int index = i;
			final SheetItem item = sheetItems.get(i);
			TextView textView = new TextView(context);
			textView.setText(item.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			// Rounded corners only where the item meets the edge of the group.
			if (size == 1) {
				textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
			} else if (i == 0) {
				textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
			} else if (i == size - 1) {
				textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
			} else {
				textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
			}
			textView.setTextColor(Color.parseColor(item.color.getName()));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet is dismissed before the listener runs, so the listener sees it
					// already closing.
					dialog.dismiss();
					if (item.listener != null) {
						item.listener.onClick(index);
					}
				}
			});
			llContent.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
	}

	public void show() {
		setSheetItems();
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		SheetItemColor color;
		OnSheetItemClickListener listener;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
			this.name = name;
			this.color = color;
			this.listener = listener;
		}
	}

	/**
	 * Each constant holds a colour string that Color.parseColor turns into the text colour of an
	 * item row or the cancel row.
	 */
	public enum SheetItemColor {
		Blue("#037BFF"), Red("#FD4A2E"), LightBlue("#37A5E5");

		private String name;

		private SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
