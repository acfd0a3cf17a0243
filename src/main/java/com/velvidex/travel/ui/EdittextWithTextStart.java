/*
 * Combines a label and an input field inflated from XML. Injector fills the annotated fields after
 * inflation, and XML attributes can preset the label, the text, the hint and the input type.
 */
package com.velvidex.travel.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.inject.Injector;

public class EdittextWithTextStart extends LinearLayout {

	@From(R.id.tv_tag)
	public TextView tvTag;

	@From(R.id.et_input)
	public EditText etInput;

	public EdittextWithTextStart(Context context) {
		// Passing null attributes means no XML settings are applied on this path.
		super(context, null);
		initView(context);
	}

	public EdittextWithTextStart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		// Attributes are read by styleable index, so indices 0 to 5 must follow the order in which
		// the EdittextWithTextStart styleable declares them. A value of -1 is the default, and the
		// > 0 checks skip attributes that were not set.
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.EdittextWithTextStart);

			int txtId = typedArray.getResourceId(0, -1);
			int editTxtId = typedArray.getResourceId(2, -1);
			int hintTxtId = typedArray.getResourceId(1, -1);

			boolean inputPassword = typedArray.getBoolean(3, false);
			boolean inputNumber = typedArray.getBoolean(4, false);
			boolean inputPhone = typedArray.getBoolean(5, false);

			if (txtId > 0) {
				tvTag.setText(txtId);
			}
			if (editTxtId > 0) {
				etInput.setText(editTxtId);
			}
			if (hintTxtId > 0) {
				etInput.setHint(hintTxtId);
			}
			// Each setInputType call replaces the previous type, so when several flags are true
			// the last matching one wins; password plus phone, for example, ends up as phone.
			if (inputPassword) {
				etInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
			}
			if (inputNumber) {
				etInput.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			if (inputPhone) {
				etInput.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			typedArray.recycle();
		}
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.edittext_with_text_start,
				this, true);
		// Injection has to follow inflation so the views exist, and the constructor touches tvTag
		// and etInput right after this runs.
		Injector.inject(this);
	}

	public String getEditTextContent() {
		return this.etInput.getText().toString();
	}

	public void setEditTextContent(String content) {
		this.etInput.setText(content);
	}

}
