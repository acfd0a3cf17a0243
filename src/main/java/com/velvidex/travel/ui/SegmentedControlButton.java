package com.velvidex.travel.ui;

import android.content.Context;
import android.widget.Button;

/**
 * One button of a SegmentedControl; it keeps its own position in the row.
 */
public class SegmentedControlButton extends Button {

	private int index;

	public SegmentedControlButton(Context context) {
		super(context);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
