/*
 * Lets the user enter an invoice title and either add it as a new invoice or change an existing
 * one. onCreate builds a confirm button for the title bar. If the launching intent carries an
 * invoice item, onCreate fills the text field from it and the screen works in update mode.
 * onResume reloads the stored login profile, which adding needs for the user id. Tapping confirm
 * checks the title and sends an add or update request, and onMsgSearchComplete handles the reply
 * by the service key that was sent.
 */
package com.velvidex.travel.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.business.MainActivity;
import com.velvidex.travel.data.UserInvoiceListItem;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.usercenter.UserInvoiceAddParam;
import com.velvidex.travel.response.BaseResponse;
import com.velvidex.travel.utils.DataUtils;

/**
 *@Description:个人中心>我的发票>新增普票
 *
 */
public class UserEditReceiptActivity extends BaseActivity {

    @From(R.id.et_invoice)
    private EditText etInvoice;
    private TextView rightTv;
    /**
     * Non-null only when an invoice item came in the intent extras; it picks update mode and
     * supplies the id and userId sent with the update.
     */
    private UserInvoiceListItem invoiceUpdate = null;
    /**
     * Rebuilt on every onResume from the stored JSON string; requestAdd cannot proceed while it is
     * null.
     */
    private UserProfile loginData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit_invoice);

        rightTv = new TextView(this);
        rightTv.setTextAppearance(this, R.style.myStyle_LightGreenBigText);
        rightTv.setClickable(true);
        rightTv.setOnClickListener(this);
        rightTv.setText("确定");
        rightTv.setTextColor(getResources().getColor(R.color.common_color_white));

        // The confirm button is passed as the only right-side view of the title bar.
        View[] view = {rightTv};
        setTitleBar(getString(R.string.uc_add_common_receipt),true, null, false, null, view);

        if(getIntent()!= null && getIntent().getExtras()!= null){
            // The extra must be a serialized UserInvoiceListItem, or the cast throws
            // ClassCastException.
            invoiceUpdate = (UserInvoiceListItem) getIntent().getExtras().getSerializable("bundle_key_uc_receipt_info");
        }

        if(invoiceUpdate!= null){
            etInvoice.setText(invoiceUpdate.invoiceTitle);
        }
        rightTv.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        //获取本地用户信息
        String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
        // With no stored login string, loginData keeps its earlier value, which is null on the
        // first resume.
        if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
            loginData = JSON.parseObject(loginStr, UserProfile.class);
            if (loginData == null) {
                // Stored text that parses to null sends the user back to the main activity.
                backToActivity(MainActivity.class, null);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Only the confirm button is handled; other clicks do nothing.
        if(v.equals(rightTv)){
            if(checkInput()){
                // A prefilled invoice means update, otherwise add.
                if(invoiceUpdate != null){
                    requestUpdate();
                }else{
                    requestAdd();
                }
            }
        }
    }

    private boolean checkInput(){
        boolean isOk = true;
        if(TextUtils.isEmpty(etInvoice.getText().toString())){
            showToast(getString(R.string.uc_please_input_invoice_title));
            isOk = false;
        }

        return isOk;
    }

    private void requestAdd(){
        UserInvoiceAddParam param = new UserInvoiceAddParam();
        // Without a profile there is no userId to send, so the user is redirected and no request
        // starts.
        if (loginData == null) {
            backToActivity(MainActivity.class, null);
            return;
        }
        param.userId = loginData.userId;
        param.invoice = etInvoice.getText().toString();

        // The reply goes to handler and arrives in onMsgSearchComplete under the USER_RECEIPT_ADD
        // key.
        Request.startRequest(param, ServiceMap.USER_RECEIPT_ADD, handler,
                BaseApplication.getContext().getString(R.string.net_loading),
                "usercomm/invoice/add.json",
                Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
    }

    private void requestUpdate(){
        UserInvoiceAddParam param = new UserInvoiceAddParam();
        param.id = invoiceUpdate.id;
        // Update takes the userId from the invoice item, not from the login profile.
        param.userId = invoiceUpdate.userId;
        param.invoice = etInvoice.getText().toString();

        Request.startRequest(param, ServiceMap.USER_RECEIPT_UPDATE, handler,
                BaseApplication.getContext().getString(R.string.net_loading),
                "usercomm/invoice/update.json",
                Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        if (param != null) {
            switch (param.key) {
                case USER_RECEIPT_ADD:

                    BaseResponse addRes = param.response;
                    // Code 1 means success: a toast shows and the screen closes. Otherwise the
                    // server's desc text is shown if present, else a generic alert.
                    if (addRes.bstatus != null && addRes.bstatus.code == 1) {
                        showToast(getString(R.string.common_add_success));
                        finish();
                    } else if (addRes.bstatus != null && !TextUtils.isEmpty(addRes.bstatus.desc)) {
                        showToast(addRes.bstatus.desc);
                    } else {
                        showAlertDialog(R.string.common_notice, R.string.uc_get_user_info_fail);
                    }
                    
                    break;
                // Handled like the add reply, but success shows the modify message instead.
                case USER_RECEIPT_UPDATE:

                    BaseResponse updRes = param.response;
                    if (updRes.bstatus != null && updRes.bstatus.code == 1) {
                        showToast(getString(R.string.common_modify_success));
                        finish();
                    } else if (updRes.bstatus != null && !TextUtils.isEmpty(updRes.bstatus.desc)) {
                        showToast(updRes.bstatus.desc);
                    } else {
                        showAlertDialog(R.string.common_notice, R.string.uc_get_user_info_fail);
                    }

                    break;
                    
                default:
                    break;
            }
        }
    }
}
