/*
 * A RelativeLayout list card with a main image and countdown, corner and route-info overlays.
 * While a finger is down, the images are dimmed with a translucent black filter and the text turns
 * grey. The normal look comes back on release, on cancel, on a vertical move of more than 3px, or
 * when a click is performed. onTouchEvent records the down position in y so that later moves can
 * be measured against it.
 */
package com.velvidex.travel.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.inject.Injector;

public class ImageViewWithMultiView extends RelativeLayout {

	@From(R.id.iv_destination_detail)
	public ImageView mMainImage;

	@From(R.id.rl_route_info)
	public RelativeLayout mRouteInfo;

	@From(R.id.ll_countdown)
	public LinearLayout mCountDownContainer;

	@From(R.id.iv_countdown)
	public ImageView mCountDownImage;

	@From(R.id.tv_countdown)
	public TextView mCountDown;

	@From(R.id.ll_right_top)
	public LinearLayout mRightTopContainer;

	@From(R.id.tv_red_worth)
	public TextView mRedWorth;

	@From(R.id.ll_red_worth)
	public LinearLayout mRedWorthContainer;

	@From(R.id.iv_blue_block)
	public ImageView mBlueBlock;

	@From(R.id.iv_vehicle)
	public ImageView mVehicle;

	@From(R.id.tv_route_name)
	public TextView mRouteName;

	@From(R.id.tv_route_price)
	public TextView mRoutePrice;

	@From(R.id.tv_subname)
	public TextView mSubName;

	/**
	 * This holds the Y coordinate of the last ACTION_DOWN, and each move is measured from it, not
	 * from the previous move.
	 */
	private int y = 0;

	public ImageViewWithMultiView(Context context) {
		super(context, null);
		initView(context);
	}

	public ImageViewWithMultiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.list_item_destination_detail, this, true);
		Injector.inject(this);
	}

	public void setColorFilter() {
		// An alpha of 76 out of 255 puts roughly 30 percent black over each image.
		mMainImage.setColorFilter(Color.argb(76, 0, 0, 0));
		mCountDownImage.setColorFilter(Color.argb(76, 0, 0, 0));
		mBlueBlock.setColorFilter(Color.argb(76, 0, 0, 0));
		mVehicle.setColorFilter(Color.argb(76, 0, 0, 0));
		mCountDown.setTextColor(Color.rgb(180, 180, 180));
		mRouteName.setTextColor(Color.rgb(180, 180, 180));
		mRoutePrice.setTextColor(Color.rgb(180, 180, 180));
		mSubName.setTextColor(Color.rgb(180, 180, 180));

	}

	public void clearColorFilter() {
		mMainImage.clearColorFilter();
		mCountDownImage.clearColorFilter();
		mBlueBlock.clearColorFilter();
		mVehicle.clearColorFilter();
		mCountDown.setTextColor(Color.rgb(255, 255, 255));
		mRouteName.setTextColor(Color.rgb(255, 255, 255));
		// The restored colors are fixed values, not any colors set in XML or by callers: white for
		// most text and rgb(255, 153, 0) for the price.
		mRoutePrice.setTextColor(Color.rgb(255, 153, 0));
		mSubName.setTextColor(Color.rgb(255, 255, 255));

	}

	@Override
	public boolean performClick() {
		// Clearing here makes the card look normal again before the click listeners run.
		clearColorFilter();
		return super.performClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any action other than down, move and up, such as ACTION_CANCEL, leaves result false, so
		// the filter is cleared and the event is reported as not handled.
		boolean result = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setColorFilter();
			result = super.onTouchEvent(event);
			y = (int) event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// a vertical move of more than 3px cancels the pressed state
			if (Math.abs(((int) event.getY()) - y) > 3) {
				// For example, a down at y = 100 and a move to y = 104 give 4 > 3, so the dim is
				// cleared; a move to 103 still goes to super.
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
