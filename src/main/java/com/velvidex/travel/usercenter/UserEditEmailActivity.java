/*
 * Collects a new email address and returns it to the calling screen as the "newEmail" result extra
 * with RESULT_OK. A built-in confirm label in the title bar triggers the check, and the back
 * button is relabeled as cancel.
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
import com.velvidex.travel.utils.Util4Phone;

public class UserEditEmailActivity extends BaseActivity {

	@From(R.id.view_edit_email)
	private EditText newEmail;

	private TextView rightTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_edit_email);

		rightTv = new TextView(this);
		rightTv.setText(getString(R.string.common_complete));
		rightTv.setTextAppearance(this, R.style.myStyle_LightGreenBigText);
		rightTv.setTextColor(getResources().getColor(R.color.common_color_white));
		rightTv.setClickable(true);
		rightTv.setOnClickListener(this);
		View[] view = { rightTv };
		setTitleBar(getString(R.string.common_email), true, null, false, null, view);
		titleBar.setBackText(getString(R.string.common_cancel));
	}

	@Override
	public void onClick(View v) {
		if (v.equals(rightTv)) {
			// Only text accepted by Util4Phone.checkEmail is returned. Rejected text clears the
			// field and shows a toast, and the screen stays open so the user can retry.
			if (Util4Phone.checkEmail(newEmail.getText().toString())) {
				Intent intent = new Intent();
				intent.putExtra("newEmail", newEmail.getText().toString());
				setResult(RESULT_OK, intent);
				this.finish();
			} else {
				newEmail.setText("");
				showToast(getString(R.string.uc_please_input_correct_email));
			}
		}
	}
}
