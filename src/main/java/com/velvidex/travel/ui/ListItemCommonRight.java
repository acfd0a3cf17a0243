/*
 * Same row as ListItemCommon, but it inflates the right-hand layout variant and reads
 * ListItemCommon's styled attributes. The text shown once construction ends becomes a fixed
 * prefix. setContent shows that prefix followed by the value and stores the value for getContent.
 */
package com.velvidex.travel.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.inject.Injector;

public class ListItemCommonRight extends RelativeLayout {
	@From(R.id.tv_tag)
	public TextView tvTag;
	private String prime;
	public String tag;

	public ListItemCommonRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs,
					R.styleable.ListItemCommon);
			int textResId = array.getResourceId(0, -1);
			if (textResId > 0) {
				tvTag.setText(textResId);
			}
			array.recycle();
		}
		// Captured last, so setContent always builds on the attribute text if one was set, not on
		// the layout default.
		prime = tvTag.getText().toString();
	}

	public ListItemCommonRight(Context context) {
		super(context, null);
		initView(context);
		prime = tvTag.getText().toString();
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.list_item_common_right, this, true);
		Injector.inject(this);
	}

	public void setContent(String tag) {
		tvTag.setText(prime + tag);
		this.tag = tag;
	}

	public String getContent() {
		return tag;
	}
}
