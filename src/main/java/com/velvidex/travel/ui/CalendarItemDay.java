/*
 * Builds one day cell for a calendar grid by inflating a fixed layout into itself and keeping
 * references to a background image, an inner container and three stacked text lines. Callers set
 * its whole look through the setters, each of which forwards straight to one child view, so
 * initView must have run before any setter is called; both constructors do this.
 */
package com.velvidex.travel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvidex.travel.R;

/**
 * 日历控件，每天的单元格
 */
public class CalendarItemDay extends FrameLayout {

	private ImageView ivBackground;
	private TextView tvTop, tvCenter, tvBottom;
	private LinearLayout llItem;

	public CalendarItemDay(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	public CalendarItemDay(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 初始化UI
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		// Attaching the inflated layout to this frame (third argument true) is what lets the
		// findViewById calls below find the children that every setter uses.
		LayoutInflater.from(context).inflate(R.layout.calendar_item_day, this,
				true);
		ivBackground = (ImageView) findViewById(R.id.iv_background_image);
		tvTop = (TextView) findViewById(R.id.tv_item_top);
		tvCenter = (TextView) findViewById(R.id.tv_item_center);
		tvBottom = (TextView) findViewById(R.id.tv_item_bottom);
		llItem = (LinearLayout) findViewById(R.id.ll_item);
	}

	/**
	 * 设置背景颜色
	 * 
	 * @param color
	 */
	public void setBackgroundColor(int color) {
		// This overrides the View method, so the color goes on the inner container and not on the
		// frame itself.
		llItem.setBackgroundColor(color);
	}

	/**
	 * 设置背景图片资源
	 * 
	 * @param id
	 *            ： 背景图片资源id
	 */
	public void setImageResource(int id) {
		ivBackground.setImageResource(id);
	}

	/**
	 * 设置顶部文字
	 * 
	 * @param text
	 */
	public void setTopText(String text) {
		tvTop.setText(text);
	}

	/**
	 * 设置中心文字
	 * 
	 * @param text
	 */
	public void setCenterText(String text) {
		tvCenter.setText(text);
	}

	/**
	 * 设置底部文字
	 * 
	 * @param text
	 */
	public void setBottomText(String text) {
		tvBottom.setText(text);
	}

	/**
	 * 设置顶部文字颜色
	 * 
	 * @param color
	 */
	public void setTopColor(int color) {
		tvTop.setTextColor(color);
	}

	/**
	 * 设置中心文字颜色
	 * 
	 * @param color
	 */
	public void setCenterColor(int color) {
		tvCenter.setTextColor(color);
	}

	/**
	 * 设置底部文字颜色
	 * 
	 * @param color
	 */
	public void setBottomColor(int color) {
		tvBottom.setTextColor(color);
	}

	/**
	 * 设置背景图片可见性
	 * 
	 * @param isVisible
	 */
	public void setImageViewVisible(int isVisible) {
		// The argument is a View visibility constant such as View.VISIBLE or View.GONE, not a
		// boolean, because it is passed straight to setVisibility.
		ivBackground.setVisibility(isVisible);
	}

}
