/*
 * A horizontal row with an icon, a tag text and a divider, inflated from a layout and bound by the
 * Injector. When built from XML it reads three styled attributes: icon, text and divider
 * visibility. Callers can later change the text or show and hide the divider. The code-only
 * constructor keeps whatever the layout defines.
 */
package com.velvidex.travel.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.inject.Injector;

public class ListItemIconUnderline extends LinearLayout {

	@From(R.id.iv_icon)
	public ImageView ivIcon;
	@From(R.id.tv_tag)
	public TextView tvTag;
	@From(R.id.iv_divider)
	public ImageView ivDivider;

	public ListItemIconUnderline(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs,
					R.styleable.ListItemIconUnderline);
			// Indices follow the styleable array order: 0 icon, 1 text, 2 underline flag. The
			// divider shows unless the flag is explicitly false.
			boolean isUnderlineVisible = array.getBoolean(2, true);
			int iconResId = array.getResourceId(0, -1);
			int textResId = array.getResourceId(1, -1);

			if (isUnderlineVisible) {
				ivDivider.setVisibility(VISIBLE);
			} else {
				ivDivider.setVisibility(GONE);
			}

			if (iconResId > 0) {
				// The icon is applied as the view's background, not its image source, so scaling
				// follows background rules.
				ivIcon.setBackgroundResource(iconResId);
			}

			if (textResId > 0) {
				tvTag.setText(textResId);
			}

			array.recycle();
		}
	}
	
	public void setUnderLineVisible(boolean isVisible) {
		if (isVisible) {
			ivDivider.setVisibility(VISIBLE);
		} else {
			ivDivider.setVisibility(GONE);
		}
	}

	/**
	 * No attributes are read here, so the divider's visibility is whatever the inflated layout
	 * declares.
	 */
	public ListItemIconUnderline(Context context) {
		super(context, null);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.list_item_icon_underline, this, true);
		Injector.inject(this);
	}

	public void setTvTag(String tag) {
		tvTag.setText(tag);
	}
}
