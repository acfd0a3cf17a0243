/*
 * A list row that inflates a layout holding one tag TextView, binds it through the Injector, and
 * can replace its text with a string resource given as a styled attribute. Whatever text the row
 * shows once construction ends is kept as a fixed prefix. setContent then shows that prefix
 * followed by the given value, and keeps the value for getContent.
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

public class ListItemCommon extends RelativeLayout {
	@From(R.id.tv_tag)
	public TextView tvTag;
	private String prime;
	public String tag;

	public ListItemCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs,
					R.styleable.ListItemCommon);
			int textResId = array.getResourceId(0, -1);
			// getResourceId returns the -1 default when the attribute is absent, so only a real
			// resource id replaces the layout's text.
			if (textResId > 0) {
				tvTag.setText(textResId);
			}
			array.recycle();
		}
		// The prefix is read after the attribute is applied, so it holds the resource text when
		// one was given.
		prime = tvTag.getText().toString();
	}

	public ListItemCommon(Context context) {
		super(context, null);
		initView(context);
		prime = tvTag.getText().toString();
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(
				R.layout.list_item_common, this, true);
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
