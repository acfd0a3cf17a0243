/*
 * Lets a logged-in user change a withdrawal password using an SMS verification code. The user's
 * profile is read from stored JSON preferences, and the phone field is filled in from it and
 * locked. Sending a code starts a 60-second button countdown on recordhandler and requests the
 * code. Submitting first runs checkInput and then sends the new password and code. Both server
 * replies come back to onMsgSearchComplete, which tells them apart by request key.
 */
package com.velvidex.travel.usercenter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.velvidex.travel.param.usercenter.UserModifyAndForgetDrawPwdParam;
import com.velvidex.travel.response.BaseResponse;
import com.velvidex.travel.ui.EdittextWithTextStart;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.StringsUtils;
import com.velvidex.travel.utils.Tools;

public class UserModifyDrawPwdActivity extends BaseActivity {
	@From(R.id.view_phone_number)
	private EdittextWithTextStart viewPhoneNumber;
	@From(R.id.et_verify)
	private EdittextWithTextStart etVerify;
	@From(R.id.view_input_new_pwd)
	private EdittextWithTextStart viewInputNewPwd;
	@From(R.id.view_confirm_pwd)
	private EdittextWithTextStart viewConfirmPwd;
	@From(R.id.btn_send_verify)
	private Button btnSendVerify;
	@From(R.id.btn_ok)
	private Button btnOK;
	/**
	 * Title-bar text view built in code rather than from layout; tapping it opens the dialer
	 * through onClick.
	 */
	private TextView rightTv;
	/**
	 * Seconds left before the send button becomes usable again; it is reset to 60 whenever the
	 * countdown ends.
	 */
	private int recordLen = 60;
	private int verfiySendTimes = 0;
	private static final int MESSAGE_KEY_VERIFY = 1;
	/**
	 * Stays null when no stored login exists, and then both sending a code and submitting quietly
	 * do nothing or only show a toast.
	 */
	private UserProfile loginData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_modify_draw_password);
		// Hooks every non-EditText view under the root so that a touch outside the inputs hides
		// the soft keyboard.
		setupUI(findViewById(R.id.root_layout));
		rightTv = new TextView(this);
		Drawable drawable = getResources().getDrawable(
				R.drawable.btn_contact_selector);
		/// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		rightTv.setCompoundDrawables(drawable, null, null, null);
		rightTv.setTextAppearance(this, R.style.myStyle_LightGreenNormalText);
		rightTv.setClickable(true);
		rightTv.setOnClickListener(this);
		rightTv.setText("客服");
		rightTv.setCompoundDrawablePadding(10);
		rightTv.setTextColor(getResources().getColor(R.color.common_color_white));
		View[] rightTvs = {rightTv};
		setTitleBar(getString(R.string.uc_modify_crash_password), true, null,false,null,rightTvs);
		titleBar.setBackText(getString(R.string.uc_opt_list_pwd_manage));

		// The stored login is a JSON string that is parsed into UserProfile; an empty or missing
		// value leaves loginData null.
		String loginStr = DataUtils.getInstance()
				.getPreferences("userLogin", null);
		if (TextUtils.isEmpty(loginStr) || loginStr.length() <= 0) {
		} else {
			UserProfile data = JSON.parseObject(loginStr,
					UserProfile.class);
			if (data != null) {
				loginData = data;
				viewPhoneNumber.etInput.setText(loginData.mobile);
				// The phone number comes from the profile and is used as-is for the code request,
				// so the field is locked against editing.
				viewPhoneNumber.etInput.setFocusable(false);
			}
		}
		btnSendVerify.setOnClickListener(this);
		btnOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnOK)) {
			if (checkInput()) {
				userModifyDrawPwd();
			}
		} else if (v.equals(btnSendVerify)) {
			sendVerifyCode();
		}
		else if(v.equals(rightTv)){
			Intent it = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:4000000000");
			it.setData(data);
			startActivity(it);
		}
	}

	/**
	 * Description:提交修改提现密码
	 */
	private void userModifyDrawPwd() {
		// Submitting without a profile has no userId to send, so it returns without any message.
		if (loginData == null) {
			return;
		}
		UserModifyAndForgetDrawPwdParam param = new UserModifyAndForgetDrawPwdParam();
		param.userId = loginData.userId;
		param.paypw = viewInputNewPwd.getEditTextContent();
		param.vcode = etVerify.getEditTextContent();
		// The request's result arrives in onMsgSearchComplete under the USER_RESET_DRAW_PWD key.
		Request.startRequest(param, ServiceMap.USER_RESET_DRAW_PWD, handler,
				BaseApplication.getContext().getString(R.string.net_loading),
				"user/updatepaypw.json", Request.RequestFeature.CANCELABLE,
				Request.RequestFeature.BLOCK);
	}

	/**
	 * Description:发送验证码
	 */
	private void sendVerifyCode() {
		// This check also protects getVerifyCode, which reads loginData without its own null
		// check.
		if (loginData == null || !StringsUtils.isMobileNum(loginData.mobile)) {
			showToast(R.string.uc_please_input_valid_phone_num);
			return;
		}
		// The first tick is queued before the request so the countdown runs even while the
		// blocking request is in progress.
		Message msg = recordhandler.obtainMessage(MESSAGE_KEY_VERIFY);
		recordhandler.sendMessageDelayed(msg, 1000);
		// Disabling the button stops a second countdown chain from starting while one is running.
		btnSendVerify.setClickable(false);
		btnSendVerify.setText(String.valueOf(recordLen)
				+ getString(R.string.uc_send_verify_code_after_second));
		getVerifyCode();
		verfiySendTimes++;
	}

	/**
	 * Description:获取验证码
	 */
	private void getVerifyCode() {
		UserGetVerifyCodeParam param = new UserGetVerifyCodeParam();
		param.userId = loginData.userId;
		param.mobile = loginData.mobile;
		param.sendType = UserGetVerifyCodeParam.VERIFY_MODIFY_DRAW;
		Request.startRequest(param, ServiceMap.USER_GET_VERIFY_CODE,
				handler,
				BaseApplication.getContext().getString(R.string.net_loading),
				"sms/sendvcode.json", Request.RequestFeature.CANCELABLE,
				Request.RequestFeature.BLOCK);
	}

	/**
	 * Each tick lowers recordLen by one and queues the next tick 1 s later. Starting from 60, the
	 * label shows 60, then 59 after one second, and so on. On the 60th tick recordLen reaches 0,
	 * so no further tick is queued and the button is re-enabled.
	 */
	final Handler recordhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_KEY_VERIFY:
				recordLen = recordLen - 1;
				btnSendVerify.setText(String.valueOf(recordLen)
						+ getString(R.string.uc_send_verify_code_after_second));
				if (recordLen > 0) {
					Message message = recordhandler
							.obtainMessage(MESSAGE_KEY_VERIFY);
					recordhandler.sendMessageDelayed(message, 1000);
				} else {
					btnSendVerify.setClickable(true);
					btnSendVerify.setText(getString(R.string.uc_send_verify_code));
					// Restores the full length so the next send counts down from 60 again.
					recordLen = 60;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// Drops any pending tick so the handler does not update the button after the activity is
		// destroyed.
		recordhandler.removeMessages(MESSAGE_KEY_VERIFY);
		super.onDestroy();
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		if (param != null) {
			switch (param.key) {
			case USER_GET_VERIFY_CODE://获取验证码
				BaseResponse data = (BaseResponse) param.response;
				// A status code of 1 means success. Any other code shows the server's description,
				// and a null response shows nothing.
				if (data != null && data.bstatus.code == 1) {
					showToast(R.string.uc_vcode_already_send);
				} else if (data != null) {
					showToast(data.bstatus.desc);
				}
				break;
			case USER_RESET_DRAW_PWD://修改提现密码
				BaseResponse modifyData = (BaseResponse) param.response;
				if (modifyData != null && modifyData.bstatus.code == 1) {
					showToast(getString(R.string.uc_modify_pwd_success));
					// On success the user is sent back to MainActivity instead of staying on this
					// screen.
					backToActivity(MainActivity.class, null);
				} else if (modifyData != null) {
					showToast(modifyData.bstatus.desc);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Checks run in a fixed order and only the first failure is shown: verify code, then new
	 * password, then confirmation, then whether the two passwords match.
	 */
	private boolean checkInput() {
		boolean ret = false;
		if (TextUtils.isEmpty(etVerify.getEditTextContent())) {
			showToast(R.string.uc_please_input_verify_code);
		} else if (TextUtils.isEmpty(viewInputNewPwd.getEditTextContent())) {
			showToast(R.string.uc_please_input_correct_password);
		} else if (TextUtils.isEmpty(viewConfirmPwd.getEditTextContent())) {
			showToast(R.string.uc_please_input_confirm_password);
		} else if (!viewInputNewPwd.getEditTextContent().equals(
				viewConfirmPwd.getEditTextContent())) {
			showToast(R.string.uc_input_confirm_different);
		} else {
			ret = true;
		}
		return ret;
	}
	/**
	 * Walks the view tree depth-first, so nested containers are covered as well.
	 */
	public void setupUI(View view) {
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					Tools.hideSoftKeyboard(UserModifyDrawPwdActivity.this);
					// Returning false leaves the touch unconsumed, so clicks and other handling on
					// that view still work.
					return false;
				}
			});
		}
		//If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}
}
