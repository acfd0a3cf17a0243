/*
 * Shows an image with a small tag icon and a caption over it, set from XML attributes or through
 * the public fields. Touch handling matches ImageViewWithMultiView: a down dims both images and
 * greys the caption. The normal look returns on click, release or cancel, or after a vertical move
 * of more than 3px from the down point.
 */
package com.velvidex.travel.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.inject.Injector;

public class ImageViewWithTag extends RelativeLayout {

	@From(R.id.iv_bg)
	public ImageView ivBg;

	@From(R.id.iv_tag)
	public ImageView ivTag;

	@From(R.id.tv_tag)
	public TextView tvTag;

	private int y = 0;

	public ImageViewWithTag(Context context) {
		super(context, null);
		initView(context);
	}

	public ImageViewWithTag(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		// Attributes are read by index 0 to 2 (background, tag icon, caption text), so the
		// styleable must declare them in that order. A value of -1 means the attribute is absent,
		// and the > 0 checks skip it.
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.ImageViewWithTag);

			int bgId = typedArray.getResourceId(0, -1);
			int iconBgId = typedArray.getResourceId(1, -1);
			int txtId = typedArray.getResourceId(2, -1);

			if (bgId > 0) {
				ivBg.setImageResource(bgId);
			}
			if (iconBgId > 0) {
				ivTag.setImageResource(iconBgId);
			}
			if (txtId > 0) {
				tvTag.setText(txtId);
			}
			typedArray.recycle();
		}
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.image_view_grey_tag,
				this, true);
		Injector.inject(this);
	}

	public void setColorFilter() {
		ivBg.setColorFilter(Color.argb(76, 0, 0, 0));
		ivTag.setColorFilter(Color.argb(76, 0, 0, 0));
		tvTag.setTextColor(Color.rgb(180, 180, 180));
	}

	public void clearColorFilter() {
		ivBg.clearColorFilter();
		ivTag.clearColorFilter();
		// This restores a fixed white caption, not any color set elsewhere.
		tvTag.setTextColor(Color.rgb(255, 255, 255));
	}

	@Override
	public boolean performClick() {
		clearColorFilter();
		return super.performClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setColorFilter();
			result = super.onTouchEvent(event);
			y = (int) event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// a vertical move of more than 3px cancels the pressed state
			if (Math.abs(((int) event.getY()) - y) > 3) {
				// For example, a down at y = 50 and a move to 46 give 4 > 3, so the filter is
				// cleared and false is returned.
				result = false;
			} else {
				result = super.onTouchEvent(event);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			result = super.onTouchEvent(event);
		}
		if (!result) {
			clearColorFilter();
		}
		return result;
	}

}
