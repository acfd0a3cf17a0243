/*
 * A two-state switch drawn from three bitmaps: an off track, an on track and a square thumb whose
 * side equals the view's height. A tap flips the state, notifies the listener at once and starts a
 * background thread that steps the thumb across while marking the state as scrolling. onDraw reads
 * that shared state and thumb position to draw either a resting image or the split track during
 * the slide, and the thread sets the final on or off state when it ends.
 */
package com.velvidex.travel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvidex.travel.R;

public class UISwitch extends View
{
	public static final int SWITCH_OFF = 0x0;
	public static final int SWITCH_ON = 0x1;
	/**
	 * Internal state used only while the slide thread runs; onDraw then draws the split track at
	 * mEndX.
	 */
	private static final int SWITCH_SCROLLING = 0x2;

	private OnSwitchChangedListener onSwitchChangedListener;

	/**
	 * Written by the slide thread and read on the UI thread, hence volatile.
	 */
	private volatile int mStatus = SWITCH_OFF;

	private Bitmap mSwitch_off;

	private Bitmap mSwitch_on;

	private Bitmap mSwitch_thumb;

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Left edge of the thumb in pixels during a slide, ranging from 0 to width minus height.
	 */
	private int mEndX;

	public UISwitch(Context context)
	{
		this(context, null);
	}

	public void setOnSwitchChangedListener(OnSwitchChangedListener l)
	{
		this.onSwitchChangedListener = l;
	}

	public UISwitch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		mSwitch_off = BitmapFactory.decodeResource(getResources(), R.drawable.ui_switch_bg_normal);
		mSwitch_on = BitmapFactory.decodeResource(getResources(), R.drawable.ui_switch_bg_checked);
		mSwitch_thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ui_switch_thumb);
	}

	/**
	 * Sets the resting state and redraws without animating or notifying the listener.
	 */
	public void setStatus(boolean on)
	{
		mStatus = on ? SWITCH_ON : SWITCH_OFF;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_UP:
				// A tap during a slide (status 2) is ignored, so only one slide thread runs at a time.
				if (mStatus == SWITCH_SCROLLING)
					break;
				// Flips 0 to 1 and 1 to 0.
				mStatus = Math.abs(mStatus - SWITCH_ON);// 切换标志位
				int startX = SWITCH_OFF;
				// The thumb is height pixels wide, so it travels width minus height; for a 100×40
				// view it slides from 0 to 60.
				int endX = getWidth() - getHeight();

				if (mStatus == SWITCH_OFF)
				{
					startX = getWidth() - getHeight();
					endX = SWITCH_OFF;
				}

				// Kept before the slide thread starts writing mStatus, so the listener hears on or off.
				int status = mStatus;
				SliderAnimation animation = new SliderAnimation(startX, endX);
				new Thread(animation).start();

				if (onSwitchChangedListener != null)
					onSwitchChangedListener.onSwicthChanged(this, status);
				break;
		}

		// Every touch is consumed so the view keeps receiving the gesture up to ACTION_UP.
		return true;
	}

	private class SliderAnimation implements Runnable
	{
		private int endX;

		private int startX;

		public SliderAnimation(int startX, int endX)
		{
			this.startX = startX;
			this.endX = endX;
		}

		@Override
		public void run()
		{
			int step = 5;
			if (endX > startX)
				step = 5;
			else
				step = -5;

			// Moves 5 px per frame until within 5 px of the end; sliding 0 to 60 draws 0, 5, …, 55
			// (12 frames, about 120 ms) and then snaps to 60.
			while (Math.abs(endX - startX) > 5)
			{
				mEndX = startX;
				mStatus = SWITCH_SCROLLING;
				// postInvalidate is used because this runs off the UI thread.
				UISwitch.this.postInvalidate();
				startX += step;
				try
				{
					Thread.sleep(10);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}

			mEndX = endX;
			// The final state comes from where the thumb stopped: for a 100×40 view, ending past
			// 30 means on.
			mStatus = (mEndX > (getWidth() - getHeight()) / 2) ? SWITCH_ON : SWITCH_OFF;
			UISwitch.this.postInvalidate();
		}

	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		if (mStatus == SWITCH_OFF)
		{
			canvas.drawBitmap(mSwitch_off, new Rect(0, 0, mSwitch_off.getWidth(), mSwitch_off.getHeight()), new Rect(0, 0, getWidth(),
					getHeight()), mPaint);
			canvas.drawBitmap(mSwitch_thumb, new Rect(0, 0, mSwitch_thumb.getWidth(), mSwitch_thumb.getHeight()), new Rect(0, 0,
					getHeight(), getHeight()), mPaint);
			canvas.translate(mSwitch_thumb.getWidth(), 0);
		}
		else if (SWITCH_ON == mStatus)
		{
			// getHeight()作为滑块的宽度
			canvas.drawBitmap(mSwitch_on, new Rect(0, 0, mSwitch_on.getWidth(), mSwitch_on.getHeight()), new Rect(0, 0, getWidth(),
					getHeight()), mPaint);
			canvas.drawBitmap(mSwitch_thumb, new Rect(0, 0, mSwitch_thumb.getWidth(), mSwitch_thumb.getHeight()), new Rect(getWidth()
					- getHeight(), 0, getWidth(), getHeight()), mPaint);
		}
		else
		{
			// mSwitch_on图片做切换效果，布满switch空间
			canvas.drawBitmap(mSwitch_on, new Rect(0, 0, (mEndX + getHeight() / 2) * mSwitch_on.getWidth() / getWidth(),
					mSwitch_on.getHeight()), new Rect(0, 0, mEndX + getHeight() / 2, getHeight()), mPaint);
			canvas.drawBitmap(mSwitch_off, new Rect((mEndX + getHeight() / 2) * mSwitch_off.getWidth() / getWidth(), 0,
					mSwitch_off.getWidth(), mSwitch_off.getHeight()), new Rect(mEndX + getHeight() / 2, 0, getWidth(), getHeight()),
					mPaint);

			canvas.drawBitmap(mSwitch_thumb, new Rect(0, 0, mSwitch_thumb.getWidth(), mSwitch_thumb.getHeight()), new Rect(mEndX, 0,
					mEndX + getHeight(), getHeight()), mPaint);
		}
	}

	public interface OnSwitchChangedListener
	{
		/**
		 * Receives SWITCH_ON or SWITCH_OFF as captured when the tap was handled.
		 */
		void onSwicthChanged(UISwitch switchView, int status);
	}

}
