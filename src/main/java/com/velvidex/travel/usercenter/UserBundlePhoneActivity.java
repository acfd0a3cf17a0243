/*
 * Binds a phone number to the user given in the intent extras, sending along the login method from
 * the same extras. Sending an SMS code disables the send button for a 60-second countdown driven
 * by recordhandler. "Complete" validates the input and posts the bind request. Replies come back
 * through onMsgSearchComplete, switched on param.key. On success the returned user is saved to
 * preferences and returned with RESULT_OK under THIRDLOGINFLAG. Cancelling from the title bar also
 * returns RESULT_OK and finishes UserLoginActivity.instance as well.
 */
package com.velvidex.travel.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.usercenter.UserBindlePhoneNumberParam;
import com.velvidex.travel.param.usercenter.UserGetVerifyCodeParam;
import com.velvidex.travel.response.BaseResponse;
import com.velvidex.travel.response.UserQQLoginResponse;
import com.velvidex.travel.ui.EdittextWithTextStart;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.StringsUtils;

public class UserBundlePhoneActivity extends BaseActivity
{
	@From(R.id.btn_send_verify)
    private Button btnSendVerify;
	
	@From(R.id.et_verify)
	private EditText etVerify;
	
	@From(R.id.view_input_login_pwd)
	private EdittextWithTextStart viewLoginPwd;
	
	@From(R.id.view_edit_phone)
	private EdittextWithTextStart  viewPhoneNumber;
	
	@From(R.id.btn_complete)
    private Button btnComplete;
	/**
	 * Seconds left on the countdown. It goes from 60 down to 0, then is reset to 60.
	 */
	private int recordLen = 60;
	private int verfiySendTimes=0;
	private int userId = 0;
	/**
	 * Extra key for the UserProfile put in the result intent, on both the cancel path and the
	 * success path.
	 */
	public static final String THIRDLOGINFLAG="ThirdLoginFlag";
	private String thirdLoginFlag="";//用于标示登录方式;
	private static final int MESSAGE_KEY_VERIFY = 1;
	/**
	 * Each MESSAGE_KEY_VERIFY decrements recordLen and shows it on the button, then re-posts
	 * itself one second later while recordLen is above zero.
	 */
	final Handler recordhandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MESSAGE_KEY_VERIFY:
				recordLen--;
				String textStr=String.valueOf(recordLen);
				btnSendVerify.setText(textStr+getString(R.string.uc_send_verify_code_after_second));
				
				// Trace: the send shows 60, and later ticks show 59 down to 1. On the 60th tick
				// recordLen is 0, so the button text reverts at once and the button becomes
				// clickable again.
				if (recordLen > 0)
				{
					Message message = recordhandler.obtainMessage(MESSAGE_KEY_VERIFY);
					recordhandler.sendMessageDelayed(message, 1000);
				}
				else
				{
					btnSendVerify.setClickable(true);
					btnSendVerify.setText(getString(R.string.uc_send_verify_code));
					// Resetting here makes the next send start again from 60.
					recordLen = 60;
				}
				break;
			}

			super.handleMessage(msg);
		}
	};
	@Override
	protected void onDestroy()
	{
		// Drops the pending tick so the handler stops updating the button once the activity is
		// destroyed.
		recordhandler.removeMessages(MESSAGE_KEY_VERIFY);
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_bundle_phone);
		Bundle bundle = getIntent().getExtras();
		//获取存在用户ID和登录方式
		userId = bundle.getInt("bundle_key_uc_third_login");
		thirdLoginFlag= bundle.getString("bundle_key_uc_third_login_flag");
		setTitleBar(getString(R.string.common_cellphone), true, null, false, null,null);
		titleBar.setBackText(getString(R.string.common_cancel));
		btnSendVerify.setOnClickListener(this);
		btnComplete.setOnClickListener(this);
		// Masks the login password field.
		viewLoginPwd.etInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}
	@Override
	public void onClick(View v)
	{
		// Title bar back text is one of the click sources, since onCreate registers only
		// btnSendVerify and btnComplete here.
		if(v.equals(btnComplete)){
			if(checkInput()){
				userModifyPhoneNumber();
			}
		}else if(v.equals(btnSendVerify)){
			sendVerifyCode();
		}else if(v.equals(titleBar.tvBackText)){
			Bundle bundle = new Bundle();
			UserProfile user = new UserProfile();
			// Cancel returns a new UserProfile whose only field set here is gender=4, under the
			// same key the success path uses.
			user.gender=4;
			bundle.putSerializable(THIRDLOGINFLAG, user);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			
			// Also closes the login screen, unless it is already finishing.
			if (!UserLoginActivity.instance.isFinishing()) {
				UserLoginActivity.instance.finish();
			}
			
			finish();
		}
	}
	private void userModifyPhoneNumber() {
//		mobile:手机号
//		vcode:验证码
//		userId:用户编号
//      loginpw: 登录密码
//      thirdLoginMethod ：第三方登录方式;
		UserBindlePhoneNumberParam param = new UserBindlePhoneNumberParam();
		param.userId=userId;
		param.loginpw=this.viewLoginPwd.getEditTextContent();
		param.mobile=this.viewPhoneNumber.getEditTextContent();
		param.vcode=this.etVerify.getText().toString();
		param.thirdLoginMethod=thirdLoginFlag;
		// Posts to user/bindmobile.json; onMsgSearchComplete handles the reply under
		// USER_BUNDLE_PHONE_NUMBER.
		Request.startRequest(param, ServiceMap.USER_BUNDLE_PHONE_NUMBER, handler,
				BaseApplication.getContext().getString(R.string.net_loading), "user/bindmobile.json",
				Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
	}
	/**
	 * Checks the phone with isMobileNum here, while checkInput uses checkPhoneNumber.
	 */
	private void sendVerifyCode() {
		if(TextUtils.isEmpty(viewPhoneNumber.getEditTextContent()))
		{
			showToast(R.string.uc_please_input_phone_num);
		}
		else if (!StringsUtils.isMobileNum(viewPhoneNumber.getEditTextContent()))
		{
			showToast(R.string.uc_please_input_valid_phone_num);
		}
		else
		{
			// Starts the countdown and disables the button before the request goes out, so further
			// taps cannot resend until the countdown ends.
			Message message = recordhandler.obtainMessage(MESSAGE_KEY_VERIFY);
			recordhandler.sendMessageDelayed(message, 1000);
			btnSendVerify.setClickable(false);
			btnSendVerify.setText(recordLen+getString(R.string.uc_send_verify_code_after_second));
			getVerifyCode();
			verfiySendTimes++;
		}	
		
	}
	private void getVerifyCode() {
		//发送
		UserGetVerifyCodeParam param = new UserGetVerifyCodeParam();
		param.mobile=viewPhoneNumber.getEditTextContent();
		// Marks the code as one for changing the mobile number.
		param.sendType=UserGetVerifyCodeParam.VERIFY_MODIFY_MOBILE;
		
		Request.startRequest(param,ServiceMap.USER_GET_VERIFY_CODE, handler,
				BaseApplication.getContext().getString(R.string.net_loading), "sms/sendvcode.json",
				Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
	}
	@Override
	public void onMsgSearchComplete(NetworkParam param)
	{
		BaseResponse response=null;
		if (param != null) {
			switch (param.key) {
			case USER_GET_VERIFY_CODE:
				response = param.response;
				// Status code 1 means success, and a successful code request needs no further
				// action here. A failure shows the server's desc, and a null response shows
				// nothing.
				if(response != null && response.bstatus.code == 1)
				{
				}else if (response != null) {
					showToast(response.bstatus.desc);
				}
				break;
				//USER_BUNDLE_PHONE_NUMBER用户绑定手机号码
			case USER_BUNDLE_PHONE_NUMBER:
				// The response for this key is cast to UserQQLoginResponse to reach its user
				// field.
				UserQQLoginResponse res = (UserQQLoginResponse) param.response;
				if(res!=null && res.bstatus.code==1)
				{
					// Saves the bound user as JSON under "userLogin" before returning it to the
					// caller.
					DataUtils.getInstance().putPreferences("userLogin", JSON.toJSONString(res.user));
					Bundle bundle = new Bundle();
					bundle.putSerializable(THIRDLOGINFLAG, res.user);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}else if (res != null) {
					showToast(res.bstatus.desc);
				}
				break;
			}
		}
	}
	/**
	 * 验证数据是否合法
	 */
	private boolean checkInput()
	{
		// Checks run in this order: verification code, empty phone, empty password, then phone
		// format. The first failure shows its toast and returns false.
		boolean result = false;
		if(TextUtils.isEmpty(etVerify.getText().toString())){
			showToast(R.string.uc_please_input_verify_code);
		}
		else if(TextUtils.isEmpty(viewPhoneNumber.getEditTextContent()))
		{
			showToast(R.string.uc_please_input_phone_num);
		}
		else if(TextUtils.isEmpty(viewLoginPwd.getEditTextContent()))
		{
			showToast(R.string.uc_please_input_correct_login_password);
		}else if (!StringsUtils.checkPhoneNumber(viewPhoneNumber.getEditTextContent()))
		{
			showToast(R.string.uc_please_input_valid_phone_num);
		}
		else
		{
			result = true;
		}
		return result;
		
	}

}
