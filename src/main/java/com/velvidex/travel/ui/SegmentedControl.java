/*
 * A row of equal-width segmented buttons built from a string array, with one selected at a time.
 * setTabArray chooses the selector drawables and the two text colors for a style, clears any old
 * buttons, and genButton creates one button per name. The first button gets the left drawable, the
 * last gets the right one and the rest get the center one. Each click calls setCheck, which
 * re-enables every button, then disables and recolors the chosen one and notifies the listener. No
 * button is selected until setCheck is called. When built from XML, the names come from a
 * string-array resource attribute.
 */
package com.velvidex.travel.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.velvidex.travel.R;
import com.velvidex.travel.compat.BitmapHelper;
import com.velvidex.travel.interfaces.OnClickListener4Statistics;

import java.util.ArrayList;

public class SegmentedControl extends LinearLayout {
	public static final int BUTTON_STYLE_COMMON = 0;
	public static final int BUTTON_STYLE_FILTER = 1;

	private int leftSelector = R.drawable.segmented_button_left_selector;
	private int rightSelector = R.drawable.segmented_button_right_selector;
	private int centerSelector = R.drawable.segmented_button_center_selector;
	/**
	 * Index 0 colors unselected buttons and index 1 colors the selected one. setTabArray may
	 * replace both.
	 */
	private int[] textColors = { 0xFFFFFFFF, 0xFF1FBFCA };

	private ArrayList<SegmentedControlButton> mTabButton = new ArrayList<SegmentedControlButton>();

	private String[] nameArray = null;
	private int currentIndex = 0;
	private OnCheckedChangeListener listener = null;

	public SegmentedControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTabButton = new ArrayList<SegmentedControlButton>();
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs,
					R.styleable.SegmentedControl);
			int resID = array.getResourceId(0, -1);
			// getResourceId returns -1 when the attribute is absent, so buttons are only built
			// when a string array was given.
			if (resID >= 0) {
				nameArray = getResources().getStringArray(resID);
				setTabArray(nameArray);
			}
			array.recycle();
		}
        setOrientation(HORIZONTAL);
	}

	public SegmentedControl(Context context) {
		// No attributes are read here, so no buttons exist until setTabArray is called. The row
		// relies on LinearLayout's default horizontal orientation.
		super(context, null);
	}

	private void genButton() {
		setGravity(Gravity.CENTER);
		for (int i = 0; i < nameArray.length; i++) {
			SegmentedControlButton button = new SegmentedControlButton(
					getContext());

			// With a single name, the only button takes the left drawable, because index 0 is
			// tested first.
			if (i == 0) {
				button.setBackgroundResource(leftSelector);
			} else if (i == nameArray.length - 1) {
				button.setBackgroundResource(rightSelector);
			} else {
				button.setBackgroundResource(centerSelector);
			}
			button.setPadding(px(10f), px(5f), px(10f), px(5f));
			DisplayMetrics dm = new DisplayMetrics();
			dm = getResources().getDisplayMetrics();
			int screenHeight = dm.heightPixels;
			// Compares raw pixel height: screens taller than 960 px get 14dip text, all others
			// 12dip.
			if (screenHeight>960) {
				button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			}else {
				button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			}
			button.setText(nameArray[i]);
			button.setIndex(i);
			button.setOnClickListener(new OnClickListener4Statistics(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Uses the index stored on the button when it was built, so the click
							// selects that button's position.
							setCheck(button.getIndex());
						}
					}));
			addButton(button);
		}
	}

	/** 向SegmentedControl中加入button */
	public void addButton(SegmentedControlButton button) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Each button gets weight 1 with the same width setting, so the row's width is shared
		// equally among them.
		params.weight = 1.0f;
		mTabButton.add(button);
		addView(button, params);
	}

	public ArrayList<SegmentedControlButton> getButtons() {
		return mTabButton;
	}

	private int px(float dip) {
		return (int) BitmapHelper.dip2px(getContext(), dip);
	}

	/**
	 * Out-of-range indices at or above the button count are ignored. n must not be negative.
	 * Reselecting the current index still notifies the listener. The selected button is marked by
	 * being disabled, which also stops further clicks on it.
	 */
	public void setCheck(int n) {
		if (n < mTabButton.size()) {
			for (int i = 0; i < mTabButton.size(); i++) {
				mTabButton.get(i).setEnabled(true);
				mTabButton.get(i).setTextColor(textColors[0]);
			}
			currentIndex = n;
			mTabButton.get(n).setEnabled(false);
			mTabButton.get(n).setTextColor(textColors[1]);
			if (listener != null) {
				listener.onCheckedChanged(this, n);
			}
		}
	}

	public int getCheckedIndex() {
		return currentIndex;
	}

	public void setTabArray(String[] tabArray, int buttonStyle) {
		switch (buttonStyle) {
		case BUTTON_STYLE_COMMON:
			leftSelector = R.drawable.segmented_button_left_selector;
			rightSelector = R.drawable.segmented_button_right_selector;
			centerSelector = R.drawable.segmented_button_center_selector;
			// The colors are read as strings from color resources and parsed: black for
			// unselected, white for selected. Other style values keep the current selectors and
			// colors.
			textColors = new int[] {
					Color.parseColor(getResources().getString(
							R.color.common_color_black)),
					Color.parseColor(getResources().getString(
							R.color.common_color_white)) };
			break;
		default:
			break;
		}
		// Old buttons are removed before new ones are built, but currentIndex keeps its old value.
		if (mTabButton.size() > 0) {
			reset();
		}
		nameArray = tabArray;
		genButton();
	}

	public void setTabArray(String[] tabArray) {
		setTabArray(tabArray, BUTTON_STYLE_COMMON);
	}

	private void reset() {
		mTabButton.clear();
		removeAllViews();
	}

	public String getTabItemName(int position) {
		// Returns an empty string for positions past the array. nameArray must have been set.
		return position < nameArray.length ? nameArray[position] : "";
	}

	public void setTabLabelName(String text, int index) {
		// Only the button's text changes, so getTabItemName keeps returning the original name.
		SegmentedControlButton sb = mTabButton.get(index);
		sb.setText(text);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Called from setCheck with this control and the selected index.
	 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(LinearLayout arg0, int arg1);
	}

}
