/*
 * Lets a user reset the login password with a phone verification code, in either a modify mode
 * (mobile taken from the profile saved under "userLogin") or a forget mode (mobile typed into the
 * phone field). onCreate reads the mode from the intent extra "bundle_key_modify_or_forget".
 * sendVerifyCode and userModifyDrawPwd both resolve the mobile into currentMobile the same way
 * before sending a request. Replies come back through onMsgSearchComplete, keyed by service. Each
 * send starts a 60-second countdown that recordhandler drives by re-posting itself every second.
 */
package com.velvidex.travel.usercenter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.business.MainActivity;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.usercenter.UserGetVerifyCodeParam;
import com.velvidex.travel.param.usercenter.UserModifyAndForgetLoginPwdParam;
import com.velvidex.travel.response.BaseResponse;
import com.velvidex.travel.ui.EdittextWithTextStart;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.StringsUtils;
import com.velvidex.travel.utils.ViewUtils;

/**
 * 修改登录密码
 */
public class UserModifyLoginPwdActivity extends BaseActivity {
	/**
	 * Mode values for the intent extra. Any other value matches neither title branch and neither
	 * mobile branch, so sending and submitting both only toast the invalid-phone message.
	 */
	public static final int MODIFY_PWD = 1;// 修改登录密码
	public static final int FORGET_PWD = 2;// 忘记登录密码

	/**
	 * The only message code recordhandler handles; onDestroy removes pending messages with this
	 * code.
	 */
	private static final int MESSAGE_KEY_VERIFY = 1;

	@From(R.id.iv_user_modify_pwd)
	private ImageView ivUserModyfy;

	@From(R.id.view_phone_number)
	private EdittextWithTextStart viewPhoneNumber;

	@From(R.id.ll_phone_number)
	private LinearLayout llPhoneNumber;

	@From(R.id.et_verify)
	private EdittextWithTextStart etVerify;

	@From(R.id.btn_send_verify)
	private Button btnSendVerify;

	@From(R.id.view_input_new_pwd)
	private EdittextWithTextStart viewInputNewPwd;

	@From(R.id.view_confirm_pwd)
	private EdittextWithTextStart viewConfirmPwd;

	@From(R.id.btn_ok)
	private Button btnOK;

	private TextView rightTv;
	
	/**
	 * Drops by one per countdown tick and is reset to 60 when it reaches 0, so the next send
	 * starts a full minute again.
	 */
	private int recordLen = 60;// 发送验证码间隔时间60秒
	private int verfiySendTimes = 0;// 发送验证码次数
	private UserProfile loginData = null;
	/**
	 * Stays 0 until onCreate reads the extra, which falls back to MODIFY_PWD when it is absent.
	 */
	private int modifyOrForget = 0;
	/**
	 * Written just before each request; getVerifyCode reads it, so sendVerifyCode must set it
	 * before calling getVerifyCode.
	 */
	private String currentMobile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_modify_draw_password);
		ViewUtils.setupUi(this, findViewById(R.id.root_layout));

		if (getIntent() != null) {
			modifyOrForget = getIntent().getIntExtra(
					"bundle_key_modify_or_forget", MODIFY_PWD);
		}
		// Builds the customer-service button added to the title bar. setBounds is required because
		// setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing without
		// bounds.
		rightTv = new TextView(this);
		Drawable kefuDrawable = getResources().getDrawable(R.drawable.btn_contact_selector);
		kefuDrawable.setBounds(0, 0, kefuDrawable.getMinimumWidth(), kefuDrawable.getMinimumHeight());
		rightTv.setCompoundDrawables(kefuDrawable, null, null, null);
		rightTv.setTextAppearance(this, R.style.myStyle_LightGreenNormalText);
		rightTv.setClickable(true);
		rightTv.setText("客服");
		rightTv.setCompoundDrawablePadding(10);
		rightTv.setTextColor(getResources().getColor(R.color.common_color_white));
		rightTv.setOnClickListener(this);
		
		View[] addeView = { rightTv };
		// Both modes show the phone row; only modify mode also sets the back text and the button
		// label.
		if (modifyOrForget == MODIFY_PWD) {
			setTitleBar(getString(R.string.uc_modify_login_password), true,
					null, false, null,addeView);
			titleBar.setBackText(getString(R.string.uc_opt_list_pwd_manage));
			llPhoneNumber.setVisibility(View.VISIBLE);
			btnOK.setText("修改密码");
		} else if (modifyOrForget == FORGET_PWD) {
			setTitleBar(getString(R.string.uc_forget_password), true, null,
					false, null, addeView);
			llPhoneNumber.setVisibility(View.VISIBLE);
		}

		// Restores the saved profile from JSON; when the preference is empty or parses to null,
		// loginData keeps its null value.
		String userLogin = DataUtils.getInstance().getPreferences(
				"userLogin", null);
		if (!TextUtils.isEmpty(userLogin) && userLogin.length() > 0) {
			UserProfile user = JSON.parseObject(userLogin, UserProfile.class);
			if (user != null) {
				loginData = user;
			}
		}

		viewInputNewPwd.tvTag
				.setText(getString(R.string.uc_new_login_password_colon));

		btnSendVerify.setOnClickListener(this);
		btnOK.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(btnOK)){
			if (checkInput()) {
				userModifyDrawPwd();
			}
		}else if (v.equals(btnSendVerify)) {
			sendVerifyCode();
		}else if(v.equals(rightTv)){
			// ACTION_DIAL only opens the dialer with the number filled in, so no call permission
			// is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL);     
			Uri data = Uri.parse("tel:"+"4001234567");
			intent.setData(data);
			startActivity(intent);
		}
	}

	private void userModifyDrawPwd() {
		UserModifyAndForgetLoginPwdParam param = new UserModifyAndForgetLoginPwdParam();
		// Resolves the mobile by the same rules as sendVerifyCode. The typed number is trimmed
		// both for the check and for the value sent.
		if (modifyOrForget == MODIFY_PWD
				&& StringsUtils.isMobileNum(loginData.mobile)) {
			currentMobile = loginData.mobile;
		} else if (modifyOrForget == FORGET_PWD
				&& StringsUtils.isMobileNum(viewPhoneNumber.getEditTextContent()
						.trim())) {
			currentMobile = viewPhoneNumber.getEditTextContent().trim();
		} else {
			showToast(R.string.uc_please_input_valid_phone_num);
			return;
		}
		param.mobile = currentMobile;
		param.vcode = etVerify.getEditTextContent();
		param.newLoginpw = viewInputNewPwd.getEditTextContent();
		param.confirmNewLoginpw = viewConfirmPwd.getEditTextContent();
		// The result returns through handler to onMsgSearchComplete under USER_MODIFY_LOGIN_PWD.
		Request.startRequest(param, ServiceMap.USER_MODIFY_LOGIN_PWD, handler,
				BaseApplication.getContext().getString(R.string.net_loading),
				"user/resetLoginpw.json",
				Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
	}

	/**
	 * Countdown driver. sendVerifyCode shows 60 and posts the first tick; ticks then show 59 down
	 * to 1 and re-post after 1000 ms each. On the 60th tick recordLen hits 0, the button becomes
	 * clickable again, and the label and counter reset.
	 */
	final Handler recordhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_KEY_VERIFY:
				recordLen--;
				btnSendVerify.setText(recordLen + getString(R.string.uc_send_verify_code_after_second));
				if (recordLen > 0) {
					Message message = recordhandler
							.obtainMessage(MESSAGE_KEY_VERIFY);
					recordhandler.sendMessageDelayed(message, 1000);
				} else {
					btnSendVerify.setClickable(true);
					btnSendVerify
							.setText(getString(R.string.uc_send_verify_code));
					recordLen = 60;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// Drops pending ticks so the handler stops updating the button after the activity is
		// destroyed.
		recordhandler.removeMessages(MESSAGE_KEY_VERIFY);
		super.onDestroy();
	}

	private void sendVerifyCode() {
		if (modifyOrForget == MODIFY_PWD
				&& StringsUtils.isMobileNum(loginData.mobile)) {
			currentMobile = loginData.mobile;
		} else if (modifyOrForget == FORGET_PWD
				&& StringsUtils.isMobileNum(viewPhoneNumber.getEditTextContent()
						.trim())) {
			currentMobile = viewPhoneNumber.getEditTextContent().trim();
		} else {
			showToast(R.string.uc_please_input_valid_phone_num);
			return;
		}

		// The countdown starts before the request and runs whatever the reply is. Making the
		// button unclickable prevents a second send until the countdown ends.
		Message message = recordhandler.obtainMessage(MESSAGE_KEY_VERIFY);
		recordhandler.sendMessageDelayed(message, 1000);
		btnSendVerify.setClickable(false);
		btnSendVerify.setText(recordLen + getString(R.string.uc_send_verify_code_after_second));
		getVerifyCode();
		verfiySendTimes++;
	}

	private void getVerifyCode() {
		UserGetVerifyCodeParam param = new UserGetVerifyCodeParam();
		param.mobile = currentMobile;
		// This send type is used in both modify and forget mode.
		param.sendType = UserGetVerifyCodeParam.VERIFY_FIND_PWD;
		Request.startRequest(param, ServiceMap.USER_GET_VERIFY_CODE, handler,
				BaseApplication.getContext().getString(R.string.net_loading),
				"sms/sendvcode.json",
				Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		// Code 1 means success; any other code shows the server's desc text, and a null response
		// shows nothing.
		if (param != null) {
			switch (param.key) {
			case USER_GET_VERIFY_CODE:
				BaseResponse verifyResponse = param.response;
				if (verifyResponse != null
						&& verifyResponse.bstatus.code == 1) {
					showToast(R.string.uc_vcode_already_send);
				} else if (verifyResponse != null) {
					showToast(verifyResponse.bstatus.desc);
				}
				break;

			case USER_MODIFY_LOGIN_PWD:
				BaseResponse modifyLoginPwdResponse = param.response;
				if (modifyLoginPwdResponse != null
						&& modifyLoginPwdResponse.bstatus.code == 1) {
					showToast(getString(R.string.uc_modify_pwd_success));
					// Modify mode removes the saved "userLogin" profile before returning to
					// MainActivity; forget mode only closes this screen.
					if (modifyOrForget == MODIFY_PWD) {
						DataUtils.getInstance().removePreferences(
								"userLogin");
						backToActivity(MainActivity.class, null);
					} else if (modifyOrForget == FORGET_PWD) {
						finish();
					}
				} else if (modifyLoginPwdResponse != null) {
					showToast(modifyLoginPwdResponse.bstatus.desc);
				}
				break;
			}
		}
	}

	/**
	 * Fields are checked in order and only the first failure is toasted. New and confirm passwords
	 * are compared untrimmed, so a trailing space makes them differ. The mobile is validated
	 * later, in userModifyDrawPwd.
	 */
	private boolean checkInput() {
		boolean isOk = false;

		if (TextUtils.isEmpty(etVerify.getEditTextContent())) {
			showToast(R.string.uc_please_input_verify_code);
		} else if (TextUtils.isEmpty(viewInputNewPwd.getEditTextContent())) {
			showToast(R.string.uc_please_input_correct_password);
		} else if (TextUtils.isEmpty(viewConfirmPwd.getEditTextContent())) {
			showToast(R.string.uc_please_input_confirm_password);
		} else if (!viewInputNewPwd.getEditTextContent().equals(viewConfirmPwd.getEditTextContent())) {
			showToast(R.string.uc_input_confirm_different);
		} else {
			isOk = true;
		}

		return isOk;
	}
}
