/*
 * Collects a new name and returns it to the calling screen as the "newName" result extra with
 * RESULT_OK when the title-bar confirm label is tapped. The back button is relabeled as cancel.
 */
package com.velvidex.travel.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.inject.From;

public class UserEditNameActivity extends BaseActivity {
	
	@From(R.id.view_edit_name)
	private EditText newName;
	
	private TextView rightTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_edit_name);

		rightTv = new TextView(this);
		rightTv.setText(getString(R.string.common_sure));
		rightTv.setTextColor(getResources().getColor(R.color.common_color_white));
		rightTv.setClickable(true);
		rightTv.setOnClickListener(this);
		View[] view = { rightTv };
		setTitleBar(getString(R.string.common_name), true, null, false, null, view);
		titleBar.setBackText(getString(R.string.common_cancel));
	}

	@Override
	public void onClick(View v) {
		// No validation is done, so an empty field still returns an empty string with RESULT_OK.
		if (v.equals(rightTv)) {
			Intent intent = new Intent();
			intent.putExtra("newName", newName.getText().toString());
			setResult(RESULT_OK, intent);
			this.finish();
		}
	}
}
