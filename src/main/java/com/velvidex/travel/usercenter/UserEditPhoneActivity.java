/*
 * Lets the signed-in user change their phone number by confirming the new number with an SMS code
 * and their login password. onCreate loads the stored login profile from preferences. The send
 * button checks the number, starts a one-second countdown on recordhandler that keeps the button
 * disabled, and requests a code. The complete button checks the inputs and submits the change.
 * Both requests report back through onMsgSearchComplete, which shows server errors or, once the
 * edit succeeds, returns the new number to the caller; onDestroy clears any countdown still
 * pending.
 */
package com.velvidex.travel.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.velvidex.travel.param.usercenter.UserEditPhoneNumberParam;
import com.velvidex.travel.param.usercenter.UserGetVerifyCodeParam;
import com.velvidex.travel.response.BaseResponse;
import com.velvidex.travel.ui.EdittextWithTextStart;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.StringsUtils;

public class UserEditPhoneActivity extends BaseActivity {
	
	/**
	 * Message 'what' value shared by sendVerifyCode and recordhandler, so onDestroy can remove
	 * every pending tick by this key.
	 */
	private static final int MESSAGE_KEY_VERIFY = 1;
	
	/**
	 * Seconds left before another code may be sent; each tick lowers it by one, and it goes back
	 * to 60 when it reaches zero.
	 */
	private int recordLen = 60;
	private int verfiySendTimes = 0;
	
	@From(R.id.btn_complete)
	private Button btnComplete;
	@From(R.id.view_edit_phone)
	private EdittextWithTextStart viewPhoneNumber;
	@From(R.id.et_verify)
	private EditText etVerify;
	@From(R.id.btn_send_verify)
	private Button btnSendVerify;
	@From(R.id.view_input_login_pwd)
	private EdittextWithTextStart viewLoginPwd;
	
	/**
	 * Stays null unless the "userLogin" preference holds a non-empty JSON string;
	 * userModifyPhoneNumber reads its userId.
	 */
	private UserProfile loginData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_edit_phone);
		setTitleBar(getString(R.string.common_cellphone), true, null, false, null, null);
		titleBar.setBackText(getString(R.string.common_cancel));

		btnSendVerify.setOnClickListener(this);
		btnComplete.setOnClickListener(this);
		
		String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
    	if(!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
    		loginData = JSON.parseObject(loginStr, UserProfile.class);
    	}
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(btnComplete)) {
			if(checkInput()) {
				userModifyPhoneNumber();
			}
		} else if (v.equals(btnSendVerify)) {
			sendVerifyCode();
		}
	}

	private void userModifyPhoneNumber() {
		UserEditPhoneNumberParam param = new UserEditPhoneNumberParam();
		// Depends on loginData having been parsed in onCreate.
		param.userId = loginData.userId;	
		param.mobile = viewPhoneNumber.getEditTextContent();
		param.vcode = etVerify.getText().toString();
		param.loginpw = viewLoginPwd.getEditTextContent();
		// The reply arrives in onMsgSearchComplete under the USER_EDIT_PHONE_NUMBER key, with the
		// loading text shown while the request runs.
		Request.startRequest(param, ServiceMap.USER_EDIT_PHONE_NUMBER, handler,
				BaseApplication.getContext().getString(R.string.net_loading), 
				"user/updatemobile.json",
				Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
	}
	
	private void sendVerifyCode() {
		if(TextUtils.isEmpty(viewPhoneNumber.getEditTextContent())) {
			showToast(R.string.uc_please_input_phone_num);
		} else if(!StringsUtils.isMobileNum(viewPhoneNumber.getEditTextContent())) {
			showToast(R.string.uc_please_input_valid_phone_num);
		} else {
	    	// The first tick is queued before the code request is sent, so the countdown runs
	    	// whatever the server answers; the button shows 60 at once and 59 a second later.
	    	Message message = recordhandler.obtainMessage(MESSAGE_KEY_VERIFY);
	    	recordhandler.sendMessageDelayed(message, 1000);
	    	btnSendVerify.setClickable(false);
	    	btnSendVerify.setText(String.valueOf(recordLen) + getString(R.string.uc_send_verify_code_after_second));
			getVerifyCode();
			verfiySendTimes += 1;
		}
	}

	private void getVerifyCode() {
		UserGetVerifyCodeParam param = new UserGetVerifyCodeParam();
		param.mobile = viewPhoneNumber.getEditTextContent();
		param.sendType = UserGetVerifyCodeParam.VERIFY_MODIFY_MOBILE;
		Request.startRequest(param, ServiceMap.USER_GET_VERIFY_CODE, handler,
				BaseApplication.getContext().getString(R.string.net_loading), "sms/sendvcode.json",
				Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
	}
	
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        if (param != null) {
            switch (param.key) {
            	case USER_GET_VERIFY_CODE:
            		BaseResponse verifyResponse = (BaseResponse) param.response;
            		if (verifyResponse != null) {
                        // Code 1 means success and needs no action here; any other code shows the
                        // server's description.
                        if (verifyResponse.bstatus.code == 1) {
                        } else {
                        	showToast(verifyResponse.bstatus.desc);
                        }
                    }
            		break;
            	case USER_EDIT_PHONE_NUMBER:
            		BaseResponse editPhoneNumber = (BaseResponse) param.response;
            		if (editPhoneNumber != null) {
            			if (editPhoneNumber.bstatus.code == 1) {
            				Intent intent = new Intent();
            				// The caller receives the new number under the "newPhoneNumber" extra
            				// with RESULT_OK; on failure the screen stays open.
            				intent.putExtra("newPhoneNumber",viewPhoneNumber.getEditTextContent());
            				setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                        	showToast(editPhoneNumber.bstatus.desc);
                        }
                    }
            		break;
            	default:
            		break;
            }
        }
    }
    

	/**
	 * Runs on the thread that created the activity and re-posts itself every second. Starting from
	 * 60, the 60th tick brings recordLen to 0, restores the send label, makes the button clickable
	 * again and resets the count to 60.
	 */
	final Handler recordhandler = new Handler() {

        public void handleMessage(Message msg) {  
            switch (msg.what) {  
	            case MESSAGE_KEY_VERIFY:
	            	recordLen--;
	            	btnSendVerify.setText(String.valueOf(recordLen) + getString(R.string.uc_send_verify_code_after_second));
	            	if (recordLen > 0) {
	            		Message message = recordhandler.obtainMessage(MESSAGE_KEY_VERIFY);
	            		recordhandler.sendMessageDelayed(message, 1000);
		        	} else {
		        		btnSendVerify.setClickable(true);
		        		btnSendVerify.setText(getString(R.string.uc_send_verify_code));
		        		recordLen = 60;
		        	}
	            	break;  
            }
            super.handleMessage(msg);  
        }

	};
    
    @Override
    protected void onDestroy() {
    	// Removing queued ticks stops the handler from updating the button after the activity has
    	// been destroyed.
    	recordhandler.removeMessages(MESSAGE_KEY_VERIFY);
    	super.onDestroy();
    }

    /**
     * The checks run in order (code, then non-empty number, then StringsUtils.checkPhoneNumber);
     * only the first failure shows a toast, and the result is true only when all of them pass.
     */
    private boolean checkInput() {
    	boolean passCheck = false;
    	if (TextUtils.isEmpty(etVerify.getText().toString())) {
    		showToast(R.string.uc_please_input_verify_code);
    	} else if (TextUtils.isEmpty(viewPhoneNumber.getEditTextContent())) {
    		showToast(R.string.uc_please_input_valid_phone_num);
        } else {
        	if (!StringsUtils.checkPhoneNumber(viewPhoneNumber.getEditTextContent())) {
        		showToast(R.string.uc_please_input_valid_phone_num);
        	} else {
        		passCheck = true;
        	}
        }
    	
    	return passCheck;
    }
	
}
