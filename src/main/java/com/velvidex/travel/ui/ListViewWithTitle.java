/*
 * A titled list block: a title, a "more" TextView and a ListView, inflated together and looked up
 * by id. Callers feed the list through setAdapter and setOnItemClickListener. Clicks set on the
 * block itself go to the "more" label. Once a parent ScrollView is registered, measuring stops
 * limiting the block's height to its parent's limit, and setParentScrollAble toggles whether that
 * scroll view may intercept touches.
 */
package com.velvidex.travel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvidex.travel.R;

public class ListViewWithTitle extends LinearLayout {

	private TextView tvTitle;
	private TextView tvMore;
	private ListView lvContent;
	private ScrollView parentScrollView;

	public ListViewWithTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ListViewWithTitle(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.listview_with_title, this, true);
		tvTitle = (TextView) findViewById(R.id.tv_listview_title);
		tvMore = (TextView) findViewById(R.id.tv_listview_more);
		lvContent = (ListView) findViewById(R.id.lv_content);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSpec = heightMeasureSpec;
		if (parentScrollView != null) {
			// Inside a ScrollView the given height spec would bound the list. Replacing it with
			// AT_MOST of Integer.MAX_VALUE >> 2 keeps the size within the spec's size bits and
			// lets children take their full content height.
			heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightSpec);
	}

	/**
	 * setParentScrollView must be called first, since parentScrollView is only assigned there.
	 */
	public void setParentScrollAble(boolean flag) {
		// true 时允许父 ScrollView 拦截触摸事件并滚动，false 时禁止
		parentScrollView.requestDisallowInterceptTouchEvent(!flag);
	}

	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setMore(String more) {
		tvMore.setText(more);
	}

	/**
	 * Expects a View visibility constant such as View.VISIBLE or View.GONE, applied to the "more"
	 * label only.
	 */
	public void setMoreVisibility(int isShow) {
		tvMore.setVisibility(isShow);
	}

	public void setAdapter(BaseAdapter adapter) {
		lvContent.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listenter) {
		lvContent.setOnItemClickListener(listenter);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// The listener goes to the "more" label, not to the whole block, so taps elsewhere on the
		// block don't trigger it.
		tvMore.setOnClickListener(listener);
	}

	public void setCacheColorHint(int color) {
		lvContent.setCacheColorHint(color);
	}
}
