/*
 * Draws a vertical picker of rows centred on the current index and shifted by scrollOffset, with
 * two divider lines around the middle row. A GestureDetector feeds drags straight into doScroll,
 * while a fling starts a Scroller that computeScroll drains into doScroll frame by frame. doScroll
 * turns the wheel through setCurrentItem each time the offset passes half a row, so listeners hear
 * every step, and settle zeroes the offset when a touch ends with no fling running or the fling
 * ends. All indexes wrap modulo the item count.
 */
package com.velvidex.travel.ui.wheelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.velvidex.travel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: it shows the adapter's current item between two lines with two neighbours
 * above and below, and a drag or fling turns it item by item, wrapping around at its ends.
 * Every change of the current item goes to the changing listeners.
 */
public class WheelView extends View {

	/**
	 * The measured height is VISIBLE_ITEMS rows of itemHeight: text size 36 gives 5 × 72 = 360 px
	 * plus padding.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private String label;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private int textSize;
	private int colorCurrent;
	private int colorOther;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	/** How far the items are drawn below their resting place, in px. */
	private float scrollOffset = 0;
	/**
	 * The last Scroller y already applied; computeScroll hands doScroll only the change since
	 * then.
	 */
	private int lastFlingY;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.wheel);
		textSize = a.getDimensionPixelSize(R.styleable.wheel_textSize, (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		colorCurrent = a.getColor(R.styleable.wheel_textColorFirst, 0xFF333333);
		colorOther = a.getColor(R.styleable.wheel_textColorSecond, 0xFF999999);
		linePaint.setColor(a.getColor(R.styleable.wheel_splitLineColor, 0xFFCCCCCC));
		linePaint.setStrokeWidth(a.getDimensionPixelSize(R.styleable.wheel_lineSplitHeight, 2));
		a.recycle();
		textPaint.setTextAlign(Paint.Align.CENTER);

		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling, and the parent is asked not to take the
				// vertical drag for itself.
				scroller.forceFinished(true);
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the old y minus the new one, so the sign is flipped to make a
				// downward drag a positive offset.
				doScroll(-distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastFlingY = 0;
				// The fling starts at 0 with very wide bounds, so only its velocity decides how
				// far it runs.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A shorter adapter pulls the index down to its last item without telling the listeners.
		if (adapter != null && adapter.getItemsCount() > 0 && currentItem >= adapter.getItemsCount()) {
			currentItem = adapter.getItemsCount() - 1;
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// Wraps any index into range: with 12 items, -1 becomes 11 and 13 becomes 1.
		index = ((index % count) + count) % count;
		// Listeners hear only real changes; with no adapter or no items the call does nothing.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Text drawn after the current item, e.g. "年". */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	/** The item text size in px. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemHeight() {
		return textSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int chars = adapter != null && adapter.getMaximumLength() > 0 ? adapter.getMaximumLength() : 4;
		int labelChars = label != null ? label.length() : 0;
		// Rough width in characters of about two-thirds the text size: 4 digits, a one-character
		// label and size 36 give (4 + 2 + 2) × 36 × 2 / 3 = 192 px.
		int width = (chars + labelChars * 2 + 2) * textSize * 2 / 3 + getPaddingLeft() + getPaddingRight();
		int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = itemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		textPaint.setTextSize(textSize);
		// Shifting the baseline by a third of the text size brings the glyphs near the middle of
		// each row.
		float baseline = textSize / 3f;
		// half is 3, so seven rows are drawn, one beyond each visible edge, and rows sliding in
		// during a scroll are already there.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = ((currentItem + i) % count + count) % count;
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			textPaint.setColor(i == 0 ? colorCurrent : colorOther);
			canvas.drawText(text, centerX, centerY + i * itemHeight + scrollOffset + baseline, textPaint);
		}
		if (label != null) {
			String current = adapter.getItem(currentItem);
			// The label sits just right of the current item's text; left alignment is set only for
			// it and then put back, since the row loop draws centred text.
			float x = centerX + textPaint.measureText(current != null ? current : "") / 2f + textSize / 4f;
			textPaint.setColor(colorCurrent);
			textPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, x, centerY + baseline, textPaint);
			textPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no adapter the view takes no touches.
		if (adapter == null) {
			return false;
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// While a fling runs, settling is left to computeScroll when the fling ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			settle();
		}
		// ACTION_UP counts as handled even when the detector did not consume it.
		return handled || action == MotionEvent.ACTION_UP;
	}

	@Override
	public void computeScroll() {
		if (scroller.isFinished()) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastFlingY);
			lastFlingY = y;
		}
		if (scroller.isFinished()) {
			settle();
		} else {
			// The next frame runs computeScroll again, until the Scroller finishes.
			postInvalidate();
		}
	}

	/** Moves the items by dy px; every half item passed turns the wheel one item. */
	private void doScroll(float dy) {
		int itemHeight = itemHeight();
		scrollOffset += dy;
		// With rows 72 px high, an offset of 40 passes 36, so the previous item becomes current
		// and the offset drops to -32; the loops handle long jumps of several rows.
		while (scrollOffset > itemHeight / 2f) {
			setCurrentItem(currentItem - 1);
			scrollOffset -= itemHeight;
		}
		while (scrollOffset < -itemHeight / 2f) {
			setCurrentItem(currentItem + 1);
			scrollOffset += itemHeight;
		}
		invalidate();
	}

	/** Puts the current item back on the centre line. */
	private void settle() {
		// The offset snaps to zero without animation.
		scrollOffset = 0;
		invalidate();
	}
}
