/*
 * A ViewPager with only the context-and-attributes constructor, so it can be built from a layout
 * but not with new ViewPager(context).
 */
package com.velvidex.travel.product.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 详情页标签内容的 ViewPager。
 */
public class DetailCustomViewPager extends ViewPager {

	public DetailCustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
