/*
 * Lets a logged-in user reset a payment password (sent as paypw) by first asking the server to
 * text a verification code and then submitting the new password with that code. onCreate reads the
 * saved login profile into loginData, and both network calls take the user id and mobile from it.
 * Tapping the send button starts a 60-second countdown driven by recordhandler while the code
 * request runs. The OK button validates the form before posting the reset. Both replies arrive in
 * onMsgSearchComplete, keyed by their ServiceMap entry, and a successful reset returns to
 * MainActivity.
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

/**
 * 忘记提款密码Activity
 */
public class UserForgetDrawPwdActivity extends BaseActivity {

    // ui components;
    @From(R.id.et_verify)
    private EdittextWithTextStart etVerify;
    @From(R.id.view_phone_number)
    private EdittextWithTextStart viewPhoneNumber;
    @From(R.id.view_input_new_pwd)
    private EdittextWithTextStart viewInputNewPwd;
    @From(R.id.view_confirm_pwd)
    private EdittextWithTextStart viewConfirmPwd;
    @From(R.id.btn_send_verify)
    private Button btnSendVerify;
    @From(R.id.btn_ok)
    private Button btnOK;

    /**
     * Customer-service label placed in the title bar by onCreate; onClick compares the clicked
     * view against it to open the dialer.
     */
    private TextView rightTv;


    /**
     * Message what-code for one countdown tick; scheduling, handleMessage and onDestroy's
     * removeMessages all rely on it.
     */
    private static final int MESSAGE_KEY_VERIFY = 1;

    /**
     * Seconds left before the code can be requested again; each tick lowers it by one, and it is
     * set back to 60 on reaching 0 so the next countdown starts at full length.
     */
    private int recordLen = 60;

    private int verfiySendTimes = 0;

    /**
     * Stays null when no "userLogin" preference parses into a profile, and in that case
     * sendVerifyCode and userForgetDrawPwd both return without doing anything.
     */
    private UserProfile loginData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_modify_draw_password);
        setupUI(findViewById(R.id.root_layout));

        rightTv = new TextView(this);
        // setBounds is required here because setCompoundDrawables, unlike
        // setCompoundDrawablesWithIntrinsicBounds, draws nothing for a drawable whose bounds are
        // empty.
        Drawable icon = getResources().getDrawable(R.drawable.btn_contact_selector);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        rightTv.setCompoundDrawables(icon, null, null, null);
        rightTv.setTextAppearance(this, R.style.myStyle_LightGreenNormalText);
        rightTv.setClickable(true);
        rightTv.setOnClickListener(this);
        rightTv.setText("客服");
        rightTv.setCompoundDrawablePadding(10);
        rightTv.setTextColor(getResources().getColor(R.color.common_color_white));
        setTitleBar(getString(R.string.uc_forget_crash_password), true, null, false, null, new View[]{rightTv});

        titleBar.setBackText(getString(R.string.uc_opt_list_pwd_manage));

        // Only a stored login that parses into a profile fills the phone field and makes it
        // non-focusable, so the number shown is the one the code will actually be sent to.
        String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
        if(!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
            UserProfile userProfile = JSON.parseObject(loginStr, UserProfile.class);
            if(null != userProfile) {
                loginData = userProfile;
                viewPhoneNumber.etInput.setText(loginData.mobile);
                viewPhoneNumber.etInput.setFocusable(false);
            }
        }

        // The layout is shared, so the new-password row's label is replaced with the
        // payment-password wording.
        viewInputNewPwd.tvTag.setText(getResources().getString(R.string.uc_new_draw_password_colon));

        btnSendVerify.setOnClickListener(this);
        btnOK.setOnClickListener(this);
    }

    /** handle control click event. **/
    @Override
    public void onClick(View v) {
        // OK goes ahead only when checkInput passes; a failed check has already shown its own
        // toast.
        if(v.equals(btnOK)) {
            if(checkInput()) {
                userForgetDrawPwd();
            }
        } else if(v.equals(btnSendVerify)) {
            sendVerifyCode();
        } else if(v.equals(rightTv)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + "4000000000");
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**
     * Sends the user id, new password and typed code; the confirmation field is not sent because
     * checkInput has already required it to match. The reply is handled under USER_RESET_DRAW_PWD.
     */
    private void userForgetDrawPwd() {
        if(null == loginData) {
            return;
        }
        UserModifyAndForgetDrawPwdParam param = new UserModifyAndForgetDrawPwdParam();
        param.userId = loginData.userId;
        param.paypw = viewInputNewPwd.getEditTextContent();
        param.vcode = etVerify.getEditTextContent();
        Request.startRequest(param, ServiceMap.USER_RESET_DRAW_PWD, handler, BaseApplication.getContext().getString(R.string.net_loading), "user/updatepaypw.json",
                             Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
    }

    /**
     * The phone field is checked first. On success the button is disabled and shows "60" plus the
     * suffix at once, the first tick is queued one second later, and the code request is sent.
     */
    private void sendVerifyCode() {
        if(null == loginData) {
            return;
        }
        if(TextUtils.isEmpty(viewPhoneNumber.getEditTextContent())) {
            showToast(R.string.uc_please_input_phone_num);
        } else if(!StringsUtils.isMobileNum(viewPhoneNumber.getEditTextContent())) {
            showToast(R.string.uc_please_input_valid_phone_num);
        } else {
            Message msg = recordhandler.obtainMessage(MESSAGE_KEY_VERIFY);
            recordhandler.sendMessageDelayed(msg, 1000);
            btnSendVerify.setClickable(false);
            btnSendVerify.setText(String.valueOf(recordLen) + getString(R.string.uc_send_verify_code_after_second));
            getVerifyCode();
            verfiySendTimes++;
        }
    }

    /** post request to send verify code to specified cell phone number. **/
    private void getVerifyCode() {
        UserGetVerifyCodeParam param = new UserGetVerifyCodeParam();
        // Takes userId and mobile from loginData rather than from the text field, so the caller
        // must already have checked that loginData is not null, as sendVerifyCode does.
        param.userId = loginData.userId;
        param.mobile = loginData.mobile;
        param.sendType = UserGetVerifyCodeParam.VERIFY_MODIFY_DRAW;
        Request.startRequest(param, ServiceMap.USER_GET_VERIFY_CODE, handler, BaseApplication.getContext().getString(R.string.net_loading), "sms/sendvcode.json",
                             Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        if (param != null) {
            // A null response falls through both branches and shows nothing.
            switch (param.key) {
            case USER_GET_VERIFY_CODE:
                BaseResponse verifyCodeRes = (BaseResponse) param.response;
                // A status code of 1 counts as success; any other code shows the server's desc
                // text instead.
                if(null != verifyCodeRes && verifyCodeRes.bstatus.code == 1) {
                    showToast(R.string.uc_vcode_already_send);
                } else if(null != verifyCodeRes) {
                    showToast(verifyCodeRes.bstatus.desc);
                }

                break;

            case USER_RESET_DRAW_PWD:
                BaseResponse modifyDrawPwdRes = (BaseResponse) param.response;
                if(null != modifyDrawPwdRes && modifyDrawPwdRes.bstatus.code == 1) {
                    showToast(getString(R.string.uc_reset_pwd_success));
                    // The reset succeeded, so the user is sent back to MainActivity.
                    backToActivity(MainActivity.class, null);
                } else if(null != modifyDrawPwdRes) {
                    showToast(modifyDrawPwdRes.bstatus.desc);
                }
                break;

            default:
                break;
            }
        }
    }

    /**
     * Created without a Looper, this Handler runs on the thread that creates the activity, so it
     * may touch the button. Starting from 60, the first tick shows 59, and each tick queues the
     * next while the count is above 0. The tick that reaches 0 restores the button's text and
     * clickability and resets the count to 60, which makes 60 ticks in all.
     */
    final Handler recordhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_KEY_VERIFY:
                recordLen = recordLen - 1;
                btnSendVerify.setText(String.valueOf(recordLen) + getString(R.string.uc_send_verify_code_after_second));
                if(recordLen > 0) {
                    Message msgTemp = recordhandler.obtainMessage(MESSAGE_KEY_VERIFY);
                    recordhandler.sendMessageDelayed(msgTemp, 1000);
                } else {
                    btnSendVerify.setClickable(true);
                    btnSendVerify.setText(getString(R.string.uc_send_verify_code));
                    recordLen = 60;
                }
                break;

            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        // Removes pending ticks so the countdown does not keep updating the button after the
        // activity is destroyed.
        recordhandler.removeMessages(MESSAGE_KEY_VERIFY);
        super.onDestroy();
    }

    /**
     * Checks run in order and only the first failure shows a toast: code, phone, new password and
     * confirmation must be non-empty, the two passwords must be equal, and the phone format must
     * be valid.
     */
    private boolean checkInput() {
        boolean result = false;
        if(TextUtils.isEmpty(etVerify.getEditTextContent())) {
            showToast(R.string.uc_please_input_verify_code);
        } else if(TextUtils.isEmpty(viewPhoneNumber.getEditTextContent())) {
            showToast(R.string.uc_please_input_phone_num);
        } else if(TextUtils.isEmpty(viewInputNewPwd.getEditTextContent())) {
            showToast(R.string.uc_please_input_correct_password);
        } else if(TextUtils.isEmpty(viewConfirmPwd.getEditTextContent())) {
            showToast(R.string.uc_please_input_confirm_password);
        } else if(!viewInputNewPwd.getEditTextContent().equals(viewConfirmPwd.getEditTextContent())) {
            showToast(R.string.uc_input_confirm_different);
        } else if(!StringsUtils.checkPhoneNumber(viewPhoneNumber.getEditTextContent())) {
            showToast(R.string.uc_please_input_valid_phone_num);
        } else {
            result = true;
        }

        return result;
    }

    /** hide keyboard when toching at other components. **/
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if(!(view instanceof EditText)) {

            // Every non-EditText view gets this listener; returning false leaves the touch
            // unconsumed, so buttons still receive their clicks after the keyboard hides.
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Tools.hideSoftKeyboard(UserForgetDrawPwdActivity.this);
                    return false;
                }

            });
        }

        // If a layout container, iterate over children and seed recursion.
        if(view instanceof ViewGroup) {

            // Recursing into each child reaches views nested at any depth under the root layout.
            for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }
}
