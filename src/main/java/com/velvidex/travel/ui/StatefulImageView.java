/*
 * An ImageView whose press and disabled looks depend on an integer type from a constructor
 * argument or a styled attribute. For types 0 and 3, init wraps the current drawable in a state
 * list that layers a radial white gradient over it while it is enabled and pressed. onLayout sizes
 * that gradient to the view. For the other types, drawableStateChanged tracks the pressed state
 * and onDraw applies a SRC_ATOP color filter per type. In every type, a disabled view is grayed in
 * onDraw. All effects act on the drawable captured during construction. The three-argument
 * constructor captures none, so onDraw then draws nothing.
 */
package com.velvidex.travel.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvidex.travel.R;

public class StatefulImageView extends ImageView {

	private Drawable drawable;

	private GradientDrawable gradientDrawable;

	private boolean isPressed;

	private int type = 0;
	/**
	 * Fraction of the smaller view side used as the gradient radius, 0.7 unless an attribute
	 * overrides it.
	 */
	private float radius = 0.7f;

	public StatefulImageView(Context context, int type) {
		super(context);
		this.type = type;
		init();
	}

	public StatefulImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.statefulImageView);
		type = array.getInt(0, 0);
		radius = array.getFloat(1, 0.7f);
		init();
		array.recycle();
	}

	/**
	 * init is not called here, so drawable stays null and onDraw returns before drawing.
	 */
	public StatefulImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init() {
		// Captured once. Images set later through setImageDrawable are not wrapped or filtered by
		// this code.
		drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		switch (type) {
		case 0:
		case 3:
			// 按下时叠加径向渐变
			final int[] green = { 0xCCFFFFFF, 0x66FFFFFF, 0xFFFFFF };
			// Alpha falls from 0xCC at the center through 0x66 to 0 at the rim, so the overlay
			// brightens mostly the middle.
			gradientDrawable = new GradientDrawable(
					GradientDrawable.Orientation.BOTTOM_TOP, green);
			gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
			gradientDrawable.setGradientCenter(0.5f, 0.5f);

			StateListDrawable sld = new StateListDrawable();
			Drawable[] layers = { drawable, gradientDrawable };
			LayerDrawable layerDrawable = new LayerDrawable(layers);
			layerDrawable.setLayerInset(0, 0, 0, 0, 0);
			layerDrawable.setLayerInset(1, 0, 0, 0, 0);

			// A state list uses the first matching entry, so the pressed entry must come before
			// the plain enabled one. The empty set catches every other state.
			sld.addState(new int[] { android.R.attr.state_enabled,
					android.R.attr.state_pressed }, layerDrawable);
			sld.addState(new int[] { android.R.attr.state_enabled }, drawable);
			sld.addState(new int[0], drawable);
			setImageDrawable(sld);
			break;
		default:
			break;
		}
	}

	// gradient
	@Override
	protected void onLayout(boolean compressed, int left, int top, int right,
			int bottom) {
		super.onLayout(compressed, left, top, right, bottom);
		switch (type) {
		case 0:
		case 3:
			// The radius is the smaller scaled side. For a 200x100 view with radius 0.7, width
			// gives 140 and height 70, so 70 is used. The local radius shadows the field.
			float width = getMeasuredWidth();
			width *= radius;
			float height = getMeasuredHeight();
			height *= radius;

			float radius = width;
			if (radius > height) {
				radius = height;
			}

			if (gradientDrawable != null) {
				gradientDrawable.setGradientRadius(radius);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void drawableStateChanged() {
		// Type 0 skips pressed tracking, because its press look comes from the state list built in
		// init.
		super.drawableStateChanged();
		// Filter
		if (type == 0) {
			return;
		}
		int[] states = getDrawableState();

		for (int i : states) {
			if (i == android.R.attr.state_pressed) {
				isPressed = true;
				invalidate();
				return;
			}
		}

		isPressed = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no captured drawable, even super.onDraw is skipped.
		if (drawable == null) {
			return;
		}
		// Filter
		if (!isEnabled()) {
			// Disabled views get a translucent gray overlay, or a darker, more opaque one for type
			// 3, plus alpha 200.
			int bgColor = 0x88CCCCCC;
			switch (type) {
			case 3:
				bgColor = 0xCC555555;
				break;
			default:
				break;
			}

			PorterDuffColorFilter pf = new PorterDuffColorFilter(bgColor,
					PorterDuff.Mode.SRC_ATOP);
			drawable.setColorFilter(pf);
			drawable.setAlpha(200);
		} else {
			drawable.setAlpha(255);
			if (isPressed) {
				switch (type) {
				case 1:
					PorterDuffColorFilter pf = new PorterDuffColorFilter(
							0x44000000, PorterDuff.Mode.SRC_ATOP);
					drawable.setColorFilter(pf);
					break;
				case 2:
					pf = new PorterDuffColorFilter(
							0xAAEDA102, PorterDuff.Mode.SRC_ATOP);
					drawable.setColorFilter(pf);
					break;
				case 4:
					pf = new PorterDuffColorFilter(
							0xFFEDA102, PorterDuff.Mode.SRC_ATOP);
					drawable.setColorFilter(pf);
					break;
				default:
					break;
				}
			} else {
				// When not pressed, type 4 keeps an opaque black filter. Every other type has its
				// filter removed.
				switch (type) {
				case 4:
					PorterDuffColorFilter pf = new PorterDuffColorFilter(
							0xFF000000, PorterDuff.Mode.SRC_ATOP);
					drawable.setColorFilter(pf);
					break;
				default:
					drawable.setColorFilter(null);
					drawable.setAlpha(255);
					break;
				}
			}
		}

		super.onDraw(canvas);
	}
}
