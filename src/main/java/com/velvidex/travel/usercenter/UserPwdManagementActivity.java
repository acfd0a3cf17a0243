/*
 * Password-management menu with three rows, each opening its own screen. Only the login-password
 * row passes a bundle, setting the mode extra to MODIFY_PWD so UserModifyLoginPwdActivity takes
 * its modify branch. The other two screens are started without extras.
 */
package com.velvidex.travel.usercenter;

import android.os.Bundle;
import android.view.View;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.ui.ListItemCommon;

/**
 * 密码管理
 */
public class UserPwdManagementActivity extends BaseActivity {
	@From(R.id.view_modify_login_pwd)
	private ListItemCommon viewModifyLoginPwd;

	@From(R.id.view_modify_draw_pwd)
	private ListItemCommon viewModifyDrawPwd;

	@From(R.id.view_forget_draw_pwd)
	private ListItemCommon viewForgetDrawPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_password_management);

		// The back text names the user center as the screen this one returns to.
		setTitleBar(getString(R.string.uc_opt_list_pwd_manage), true, null, false, null, null);
		titleBar.setBackText(
				getString(R.string.uc_center));

		viewModifyLoginPwd.setOnClickListener(this);
		viewModifyDrawPwd.setOnClickListener(this);
		viewForgetDrawPwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(viewModifyLoginPwd)) {
			Bundle bundle = new Bundle();
			// The key must match the one UserModifyLoginPwdActivity reads in onCreate. That
			// activity also defaults to MODIFY_PWD when the extra is missing.
			bundle.putInt("bundle_key_modify_or_forget", UserModifyLoginPwdActivity.MODIFY_PWD);
			startActivity(UserModifyLoginPwdActivity.class, bundle);
		} else if (v.equals(viewModifyDrawPwd)) {
			startActivity(UserModifyDrawPwdActivity.class);
		} else if (v.equals(viewForgetDrawPwd)) {
			startActivity(UserForgetDrawPwdActivity.class);
		} 
	}
}
