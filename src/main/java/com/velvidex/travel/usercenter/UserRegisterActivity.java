/*
 * Drives phone-number registration: the user enters an account, a password and an SMS verification
 * code, and can submit only once the agreement box is ticked. Both the code request and the
 * registration go through Request.startRequest, and their results come back through
 * onMsgSearchComplete, which dispatches on the ServiceMap key. After a successful registration the
 * returned user is saved to preferences, any locally saved shopping cart is uploaded under the new
 * user id, and then the profile page opens and this screen closes. A Handler ticks once a second
 * to run the resend-button countdown, sharing recordLen with sendVerifyCode.
 */
package com.velvidex.travel.usercenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.data.ShoppingCartData;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.Request.RequestFeature;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.ShoppingCartAddParam;
import com.velvidex.travel.param.usercenter.UserGetVerifyCodeParam;
import com.velvidex.travel.param.usercenter.UserRegisterParam;
import com.velvidex.travel.product.ProductViewProcessActivity;
import com.velvidex.travel.response.BaseResponse;
import com.velvidex.travel.response.usercenter.UserLoginResponse;
import com.velvidex.travel.ui.EdittextWithTextStart;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.StringsUtils;
import com.velvidex.travel.utils.ViewUtils;

import java.util.ArrayList;

/** 注册页面 */
public class UserRegisterActivity extends BaseActivity {

    @From(R.id.btn_register)
    private Button btnRegister;
    @From(R.id.btn_send_verify)
    private Button btnSendVerify;
    /** 账号 */
    @From(R.id.view_account)
    private EdittextWithTextStart viewAccount;
    /** 密码 */
    @From(R.id.view_password)
    private EdittextWithTextStart viewPassword;
    /** 验证码 */
    @From(R.id.tv_verify_code_str)
    private EdittextWithTextStart etVerify;
    /** 密码隐藏、显示按钮 */
    @From(R.id.btn_show_pwd)
    private Button btnShowPwd;
    /** 消息类型--验证码 */
    private static final int MESSAGE_KEY_VERIFY = 1;
    /** 验证码重新获取间隔时间 */
    private int recordLen = 60;
    /** 发送验证码的次数 */
    private int verfiySendTimes = 0;
    /** 页面跳转类型 */
    private int jumpFrom = 0;
    /** 规则 */
    @From(R.id.tv_order_rule)
    private TextView tvRule;
    /** 同意规则复选框 */
    @From(R.id.cb_select)
    private CheckBox cbSelect;

    /** 验证码发送倒计时处理 */
    final Handler recordhandler = new Handler() {
        // Each MESSAGE_KEY_VERIFY decrements recordLen, shows the remaining seconds on the resend
        // button and posts itself again one second later while time remains.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_KEY_VERIFY:
                    recordLen--;
                    btnSendVerify.setText(String.valueOf(recordLen) + getString(R.string.uc_send_verify_code_after_second));
                    // Starting from 60, the sixtieth tick brings recordLen to 0, so the button
                    // becomes clickable again after about 60 seconds and recordLen is reset for
                    // the next countdown.
                    if (recordLen > 0) {
                        Message m = recordhandler.obtainMessage(MESSAGE_KEY_VERIFY);
                        recordhandler.sendMessageDelayed(m, 1000);
                    } else {
                        btnSendVerify.setClickable(true);
                        btnSendVerify.setText(getString(R.string.uc_send_verify_code));
                        recordLen = 60;
                    }
                    break;
            }
            super.handleMessage(msg);
        };

    };

    @Override
    protected void onDestroy() {
        // Drops any pending tick so the countdown stops updating the button once the screen is
        // destroyed.
        recordhandler.removeMessages(MESSAGE_KEY_VERIFY);
        super.onDestroy();
    }
    /** 当前密码显示状态 */
    private boolean isHidden = true;
    /**
     * Set only after a successful registration; requestAddShoppingCart reads its userId, so it
     * must be assigned before the cart upload starts.
     */
    private UserProfile loginData = null;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        setTitleBar(getString(R.string.common_register), true, null, false, null, null);
        // registerListener uses the @From view fields, so it runs last, after the layout is set
        // and setupUi has run.
        ViewUtils.setupUi(this, findViewById(R.id.root_layout));
        registerListener();
    }

    private void registerListener() {
        btnRegister.setOnClickListener(this);
        btnSendVerify.setOnClickListener(this);
        tvRule.setOnClickListener(this);
        cbSelect.setOnClickListener(this);
        btnShowPwd.setOnClickListener(this);
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields; the register button stops while the
        // agreement box is unticked, before any field is validated.
        if (v.equals(btnRegister)) {
            if (!cbSelect.isChecked()) {
                showAlertDialog("提示", "未同意协议");
                return;
            }
            register();
        } else if (v.equals(btnSendVerify)) {
            sendVerifyCode();
        } else if (v.equals(tvRule)) {
            String url = "http://www.travel-service.example/promotion/doc/xieyi.html";
            Bundle bundle = new Bundle();
            bundle.putString("product_process_url", url);
            startActivity(ProductViewProcessActivity.class, bundle);
        } else if (v.equals(btnShowPwd)) {
            // isHidden starts true, matching a masked field; each click switches between plain and
            // masked input and relabels the button to offer the opposite action.
            if (isHidden) {
                isHidden = false;
                viewPassword.etInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                btnShowPwd.setText("隐藏密码");
            } else {
                isHidden = true;
                viewPassword.etInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                btnShowPwd.setText("显示密码");
            }
        }
    }

    /** 注册 */
    private void register() {
        String userId = viewAccount.getEditTextContent();
        String password = viewPassword.getEditTextContent();
        String verfify = etVerify.getEditTextContent();
        // Checks run in order and stop at the first failure: empty account, empty password, empty
        // code, then the password format via StringsUtils.checkPayPassword, so one attempt shows
        // at most one toast.
        if (TextUtils.isEmpty(userId)) {
            showToast(getString(R.string.uc_please_input_account));
        } else if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.uc_please_input_password));
        } else if (TextUtils.isEmpty(verfify)) {
            showToast(getString(R.string.uc_please_input_verify_code));
        } else if (!StringsUtils.checkPayPassword(password)) {
            showToast(R.string.uc_please_input_correct_login_password);
        } else {
            UserRegisterParam param = new UserRegisterParam();
            param.mobile = userId;
            param.loginpw = password;
            param.vcode = verfify;
            // The result arrives later in onMsgSearchComplete under USER_REGISTER; the request is
            // flagged cancelable and blocking.
            Request.startRequest(param, ServiceMap.USER_REGISTER, handler, BaseApplication.getContext().getString(R.string.net_loading), "user/register.json",
                    RequestFeature.CANCELABLE, RequestFeature.BLOCK);
        }
    }

    /** 发送验证码 */
    private void sendVerifyCode() {
        // The countdown and the SMS request start only when the account field holds a value that
        // StringsUtils.isMobileNum accepts.
        if (TextUtils.isEmpty(viewAccount.getEditTextContent())) {
            showToast(R.string.uc_please_input_phone_num);
        } else if (!StringsUtils.isMobileNum(viewAccount.getEditTextContent())) {
            showToast(R.string.uc_please_input_valid_phone_num);
        } else {
            // The first tick is posted one second ahead while the button shows the full recordLen
            // right away; disabling clicks stops a second countdown from starting alongside the
            // first.
            Message m = recordhandler.obtainMessage(MESSAGE_KEY_VERIFY);
            recordhandler.sendMessageDelayed(m, 1000);
            btnSendVerify.setClickable(false);
            btnSendVerify.setText(String.valueOf(recordLen) + getString(R.string.uc_send_verify_code_after_second));
            // The countdown runs whether or not the SMS request succeeds; a failure shows up only
            // as a toast in onMsgSearchComplete.
            getVerifyCode();
            verfiySendTimes++;
        }
    }

    /** 获取验证码 */
    private void getVerifyCode() {
        UserGetVerifyCodeParam param = new UserGetVerifyCodeParam();
        param.mobile = viewAccount.getEditTextContent();
        param.sendType = UserGetVerifyCodeParam.VERIFY_REGISTER;
        Request.startRequest(param, ServiceMap.USER_GET_VERIFY_CODE, handler, BaseApplication.getContext().getString(R.string.net_loading), "sms/sendvcode.json",
                RequestFeature.CANCELABLE, RequestFeature.BLOCK);

    }

    /** {@inheritDoc} */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // A null param is ignored, and a null response under a known key is also ignored without
        // any message.
        if (param == null) {
            return;
        }
        switch (param.key) {
            case USER_REGISTER:
                UserLoginResponse response = (UserLoginResponse) param.response;
                // A bstatus code of 1 means success; for any other code the server's desc text is
                // shown.
                if (response != null && response.bstatus.code == 1) {
                    // The user is saved as JSON under userLogin and kept in loginData before the
                    // cart sync, which needs its userId.
                    DataUtils.getInstance().putPreferences("userLogin", JSON.toJSONString(response.user));
                    loginData = response.user;
                    synchronizeShoppingCart();
                } else if (response != null) {
                    showToast(response.bstatus.desc);
                }
                break;
            case USER_GET_VERIFY_CODE:
                BaseResponse verifyResponse = param.response;
                // Success needs no action here, because sendVerifyCode has already started the
                // countdown.
                if (verifyResponse != null && verifyResponse.bstatus.code == 1) {
                    // 获取验证码成功 do nothing
                } else if (verifyResponse != null) {
                    showToast(verifyResponse.bstatus.desc);
                }
                break;
            // Whatever the add-to-cart result, the local cart is cleared and the flow moves on to
            // the profile page, so a failed upload is not retried.
            case SHOPPING_CART_ADD:// 加入购物车
                DataUtils.getInstance().removePreferences("shoppingCart");
                jumpUserProfile();
                break;
            default:
                break;
        }
    }

    /** 同步购物车数据 */
    private void synchronizeShoppingCart() {
        String shoppingStr = DataUtils.getInstance().getPreferences("shoppingCart", null);
        ArrayList<ShoppingCartData> shoppingData = null;
        // With no saved cart the lookup returns null and shoppingData stays null, which skips the
        // upload; a stored empty array parses to an empty list and still sends a request.
        if (!TextUtils.isEmpty(shoppingStr) && shoppingStr.length() > 0) {
            shoppingData = (ArrayList<ShoppingCartData>) JSON.parseArray(shoppingStr, ShoppingCartData.class);
        }

        if (shoppingData == null) {
            jumpUserProfile();
        } else {
            requestAddShoppingCart(shoppingData);
        }
    }

    /**
     * 请求同步购物车接口
     * 
     * @param data
     *            购物车数据
     */
    private void requestAddShoppingCart(ArrayList<ShoppingCartData> data) {
        ShoppingCartAddParam param = new ShoppingCartAddParam();
        // The new user's id is set on the request and on every item, which changes the parsed list
        // in place before it is sent as the cart.
        param.userId = loginData.userId;
        for (int i = 0; i < data.size(); i++) {
            data.get(i).userId = loginData.userId;
        }
        param.cart = data;
        Request.startRequest(param, ServiceMap.SHOPPING_CART_ADD, handler, BaseApplication.getContext().getString(R.string.net_loading), "cart/add.json", RequestFeature.CANCELABLE,
                RequestFeature.BLOCK);
    }

    /** 跳转到个人信息页面 */
    private void jumpUserProfile() {
        Bundle bundle = new Bundle();
        // jumpFrom stays 0 in this class and is passed on under bundle_key_jump_from.
        bundle.putInt("bundle_key_jump_from", jumpFrom);
        startActivity(UserProfileActivity.class, bundle);
        // Finishing removes the registration screen, so going back from the profile page does not
        // return here.
        finish();
    }

}
