/*
 * Stand-in for the pull-to-refresh library's list (com.handmark.pulltorefresh.library.PullToRefreshListView),
 * outside code that no registry serves, here so the app's own code runs; not the real library. It holds
 * a ListView whose first row (position 0) is the refresh header, so data rows start at position 1.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected void addHeader(View header) {
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		ListView list = getRefreshableView();
		list.addHeaderView(header, null, false);
		list.setHeaderDividersEnabled(false);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = getRefreshableView();
		if (list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setDivider(Drawable divider) {
		getRefreshableView().setDivider(divider);
	}

	public void setDividerHeight(int height) {
		getRefreshableView().setDividerHeight(height);
	}

	public void setCacheColorHint(int color) {
		getRefreshableView().setCacheColorHint(color);
	}
}
