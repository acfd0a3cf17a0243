/*
 * Runs the payment screen for an order that has already been filled in. The screen shows the
 * price, a choice between subsidy and cash-back discounts, a balance switch and three payment
 * channel rows. Tapping a channel stores payType and calls requestPayInfo. That method builds the
 * shared paramPrePay from orderFillResponse, discountType, useBalance and payType, then sends the
 * ORDER_PREPAY request. onMsgSearchComplete reads the response and starts the Alipay, WeChat or
 * UnionPay flow. The result of each flow comes back through mAlipayHandler, onActivityResult or
 * onNewIntent and ends in paySuccess, payConfirming or payFail, which all reuse the single
 * customDialog field.
 */
package com.velvidex.travel.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.velvidex.travel.R;
import com.velvidex.travel.ali.AlipayUtils;
import com.velvidex.travel.ali.Result;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.business.MainActivity;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.dialog.CustomDialog;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.order.OrderPayInfoParam;
import com.velvidex.travel.product.ProductSecretPackageOrderActivity;
import com.velvidex.travel.response.order.OrderFillResponse;
import com.velvidex.travel.response.order.OrderPayInfoResponse;
import com.velvidex.travel.ui.UISwitch;
import com.velvidex.travel.utils.DataUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @desc 订单支付
 */
public class OrderPayActivity extends BaseActivity {

    @From(R.id.rl_wechat)
    private RelativeLayout rlWechat;
    @From(R.id.rl_alipay)
    private RelativeLayout rlAlipay;
    @From(R.id.rl_unipay)
    private RelativeLayout rlUnipay;
    @From(R.id.view_switch)
    private UISwitch viewSwitch;
    @From(R.id.et_pay_input_money)
    private EditText etPayInputMoney;
    @From(R.id.cb_select_subsidy)
    private CheckBox cbSelectSubsidy;
    @From(R.id.cb_select_fanxian)
    private CheckBox cbSelectFanxian;
    @From(R.id.tv_no_discount)
    private TextView tvNoDiscount;
    @From(R.id.tv_balance)
    private TextView tvBalance;
    @From(R.id.tv_pay_money)
    private TextView tvPayMoney;
    @From(R.id.ll_discount)
    private LinearLayout llDiscount;

    /**
     * Read from the launch bundle in onCreate; initView and requestPayInfo dereference it without
     * a null check, so the bundle must carry it.
     */
    private OrderFillResponse orderFillResponse;
    /**
     * One instance is reused for every prepay request, and requestPayInfo rewrites its fields
     * before each send.
     */
    private OrderPayInfoParam paramPrePay = new OrderPayInfoParam();
    private CustomDialog customDialog;
    private UserProfile loginData = null;

    /**
     * Set to 1 while the balance switch is on and 0 otherwise; it is sent as the string "1" or "0"
     * except for secret packages.
     */
    private int useBalance = 0;
    /**
     * Stays 0 until a channel row is tapped. If the balance dialog sends a prepay first, venderId
     * is "0" and a code 1 reply matches no channel case in onMsgSearchComplete.
     */
    private int payType = 0;
    /**
     * -1 means no benefit is sent; the checkbox listeners set it, and initView resets it to -1
     * when the route offers no discount.
     */
    private int discountType = -1;      //优惠类型 0补贴-1返现
    private boolean isRefreshPage = false;

    /**
     * Created and registered in onCreate, then used only by wechatpay to send the request.
     */
    private IWXAPI api;     //微信

    private static final String WXPAY_APPID = "YOUR_WECHAT_APP_ID";     //微信
    /**
     * Values of Message.what posted to mAlipayHandler from the background SDK threads.
     */
    private static final int ALIPAY_SDK_PAY_FLAG = 1;       //支付宝
    private static final int ALIPAY_SDK_CHECK_FLAG = 2;     //支付宝
    private static final int DISCOUNT_TYPE_SUBSIDY = 0;     //优惠类型
    private static final int DISCOUNT_TYPE_FANXIAN = 1;
    private static final int PAY_TYPE_ALIPAY = 1;           //支付类型
    private static final int PAY_TYPE_WECHAT = 2;
    private static final int PAY_TYPE_UNIPAY = 3;
    /**
     * Mode strings for the UnionPay launcher; unipay passes the "00" value.
     */
    private static final String UNIPAY_PRODUCE = "00";      //银联
    private static final String UNIPAY_TEST = "01";


    /**
     * 余额使用成功点击
     */
    private OnClickListener balancePayListener = new OnClickListener() {
        // OK button of the full-balance confirmation: closes the dialog and sends the prepay
        // request at once, using whatever payType is current.
        @Override
        public void onClick(View v) {
            if(customDialog != null && customDialog.isShowing()) {
                customDialog.dismiss();
            }
            requestPayInfo();
        }
    };

    private OnClickListener balanceCancelListener = new OnClickListener() {
        // Cancel turns the switch back off and clears useBalance so later prepay requests do not
        // use the balance; invalidate redraws the switch.
        @Override
        public void onClick(View v) {
            if(customDialog != null && customDialog.isShowing()) {
                customDialog.dismiss();
            }
            viewSwitch.setStatus(false);
            useBalance = 0;
            viewSwitch.invalidate();
        }
    };

    /**
     * 支付成功点击
     */
    private OnClickListener paySuccessListener = new OnClickListener() {
        // After a secret-package payment, opens the package order page with productId and route
        // type 3; otherwise opens the order list. The dismiss below still runs because finish does
        // not return early.
        @Override
        public void onClick(View v) {
            if(orderFillResponse.productType == OrderFillResponse.PRODUCT_TYPE_SECRET_PACKAGE) {
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_product_route_id", orderFillResponse.productId);
                bundle.putInt("bundle_key_product_route_type", 3);
                startActivity(ProductSecretPackageOrderActivity.class,bundle);
                finish();
            } else {                                            //自由行和玩法
                startActivity(OrderListActivity.class);
                finish();
            }
            if(customDialog != null && customDialog.isShowing()) {
                customDialog.dismiss();
            }

        }
    };

    /**
     * 支付确认中
     */
    private OnClickListener payConfirmingListener = new OnClickListener() {
        // Opens the order list while the result is still unconfirmed, and leaves this activity in
        // the back stack.
        @Override
        public void onClick(View v) {
            startActivity(OrderListActivity.class);
            if(customDialog != null && customDialog.isShowing()) {
                customDialog.dismiss();
            }

        }
    };

    private OnClickListener dismissListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(customDialog != null && customDialog.isShowing()) {
                customDialog.dismiss();
            }
        }
    };

    /**
     * 数据接收
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        setTitleBar(this.getString(R.string.order_paying),true,null,false,null,null);


        // The cast runs only when the extra is present; otherwise orderFillResponse stays null.
        if(myBundle.getSerializable("bundle_key_order_fill_result") != null){
            orderFillResponse = (OrderFillResponse) myBundle.getSerializable("bundle_key_order_fill_result");
        }

        // The stored login JSON is parsed into UserProfile. If nothing is stored, loginData stays
        // null; if parsing yields null, the user is sent back to MainActivity.
        String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
        // Registration happens here, before any wechatpay call can use the API.
        api = WXAPIFactory.createWXAPI(this, WXPAY_APPID);         //微信支付
        api.registerApp(WXPAY_APPID);

        if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
            loginData = JSON.parseObject(loginStr, UserProfile.class);
            if (loginData == null) {
                backToActivity(MainActivity.class, null);
            }
        }
        // Must follow the bundle read, because initView formats texts from orderFillResponse.
        initView();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {

        rlUnipay.setOnClickListener(this);
        rlAlipay.setOnClickListener(this);
        rlWechat.setOnClickListener(this);

        // The int cast drops the fraction for display only: a price of 199.9 shows "199元", while
        // requestPayInfo sends "199.9".
        tvPayMoney.setText(String.valueOf((int)orderFillResponse.price)+"元");

        // The two listeners make the checkboxes act as a radio pair. Checking one clears the
        // other, and unchecking the only checked box checks it again. For example, tapping a
        // checked subsidy box fires with false, sees both boxes unchecked, re-checks it, and the
        // nested callback sets discountType back to subsidy.
        cbSelectSubsidy.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    cbSelectFanxian.setChecked(false);
                    discountType = DISCOUNT_TYPE_SUBSIDY;

                }
                if(!cbSelectSubsidy.isChecked() && !cbSelectFanxian.isChecked()){
                    cbSelectSubsidy.setChecked(true);
                }
            }
        });
        cbSelectFanxian.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    cbSelectSubsidy.setChecked(false);
                    discountType = DISCOUNT_TYPE_FANXIAN;

                }
                if(!cbSelectSubsidy.isChecked() && !cbSelectFanxian.isChecked()){
                    cbSelectFanxian.setChecked(true);
                }
            }
        });

        //默认每人自动补贴金额
        cbSelectSubsidy.setChecked(true);
        // The counts are cast to int before being placed into the unit format strings.
        cbSelectSubsidy.setText(String.format(getResources().getString(R.string.order_subsidy_unit),(int)orderFillResponse.subsidy));
        cbSelectFanxian.setText(String.format(getResources().getString(R.string.order_fanxian_unit),(int)orderFillResponse.fanxian));

        //routeType 1包团
        if( orderFillResponse.routeType!=1 ){
            // Only routeType 1 offers discounts; for any other route the section is hidden and
            // discountType is -1, so no benefit fields are set on the request.
            tvNoDiscount.setVisibility(View.VISIBLE);
            llDiscount.setVisibility(View.GONE);
            discountType = -1;
        }


        if(orderFillResponse.productType != OrderFillResponse.PRODUCT_TYPE_SECRET_PACKAGE) {        //余额不能用于秘境
            // Balance is offered for every product except secret packages. For secret packages a
            // text replaces the amount, the switch is hidden, and tvBalance is re-anchored to the
            // right edge and centred vertically in the space the switch leaves.
            etPayInputMoney.setText(String.valueOf((int) orderFillResponse.userBalance));
        } else{
            etPayInputMoney.setText(getString(R.string.pay_tv_no_balance));
            //适配横向充满
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);// 屏幕右对齐
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            tvBalance.setLayoutParams(lp);
            viewSwitch.setVisibility(View.GONE);
        }
        // Display only; the amount cannot be edited.
        etPayInputMoney.setFocusable(false);
        tvBalance.setText(String.format(getResources().getString(R.string.pay_tv_balance_format),(int)orderFillResponse.userBalance));
        viewSwitch.setStatus(false);
        viewSwitch.setOnSwitchChangedListener(new UISwitch.OnSwitchChangedListener() {
            @Override
            public void onSwicthChanged(UISwitch obj, int status) {
                switch (status) {
                    case 1:
                        useBalance = 1;
                        if (orderFillResponse.price<=orderFillResponse.userBalance) {
                            showCustomAlertDialog(getString(R.string.common_sure),balancePayListener,getString(R.string.common_cancel),balanceCancelListener,getString(R.string.order_pay_if_use_balance));
                        }
                        break;
                    case 0:
                        useBalance = 0;
                        break;
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Each branch records the channel before the request, because onMsgSearchComplete uses
        // payType to choose the SDK.
        if (v.equals(rlAlipay)) {
            payType = PAY_TYPE_ALIPAY;
            requestPayInfo();

        } else if (v.equals(rlUnipay)) {
            payType = PAY_TYPE_UNIPAY;
            requestPayInfo();

        } else if (v.equals(rlWechat)) {
            payType = PAY_TYPE_WECHAT;
            requestPayInfo();

        }
    }


    /**
     * 订单支付信息
     */
    private void requestPayInfo() {

        // loginData must be non-null here; the amount is sent as the full double string, not the
        // truncated display value.
        paramPrePay.userId = loginData.userId;
        paramPrePay.orderAmount = String.valueOf(orderFillResponse.price);
        paramPrePay.orderNo = orderFillResponse.orderNo;

        // Benefit fields are written only for the two discount types; with -1 neither branch runs.
        if(discountType == DISCOUNT_TYPE_SUBSIDY){
            paramPrePay.benefitType = OrderPayInfoParam.BENEFIT_TYPE_SUBSIDY;
            paramPrePay.benefitAmount = String.valueOf(orderFillResponse.subsidy);
        } else if (discountType == DISCOUNT_TYPE_FANXIAN){
            paramPrePay.benefitType = OrderPayInfoParam.BENEFIT_TYPE_FANXIAN;
            paramPrePay.benefitAmount = String.valueOf(orderFillResponse.fanxian);
        }

        // Secret packages always send BALANCE_UNUSE, whatever the switch shows.
        if(orderFillResponse.productType != OrderFillResponse.PRODUCT_TYPE_SECRET_PACKAGE) {
            paramPrePay.isUseBalance = String.valueOf(useBalance);
        }else{
            paramPrePay.isUseBalance = OrderPayInfoParam.BALANCE_UNUSE;
        }

        // The channel number (1 Alipay, 2 WeChat, 3 UnionPay) goes to the server as venderId.
        paramPrePay.venderId = String.valueOf(payType);

        // Sends a blocking, cancelable request to pay/toPay.json with a loading text; the reply
        // arrives in onMsgSearchComplete under key ORDER_PREPAY.
        Request.startRequest(paramPrePay, ServiceMap.ORDER_PREPAY,
                handler, BaseApplication.getContext().getString(R.string.net_loading), "pay/toPay.json",
                Request.RequestFeature.CANCELABLE,
                Request.RequestFeature.BLOCK);

    }


    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        if (param != null) {
            switch (param.key) {
                case ORDER_PREPAY:           //订单付款信息
                    OrderPayInfoResponse response = (OrderPayInfoResponse) param.response;
                    // Code 1 starts the SDK that matches payType. 900006 means the balance paid
                    // everything and shows the success dialog. Any other code shows the server's
                    // desc, and a missing bstatus shows the network error text.
                    if (response.bstatus != null && response.bstatus.code == 1) {
                        switch (payType){
                            case PAY_TYPE_ALIPAY:
                                alipay(response);
                                break;
                            case PAY_TYPE_WECHAT:
                                wechatpay(response);
                                break;
                            case PAY_TYPE_UNIPAY:
                                unipay(response);
                                break;
                        }
                    } else if(response.bstatus != null && response.bstatus.code == 900006){      //全部用余额
                        showCustomAlertDialog(getString(R.string.common_sure), paySuccessListener, response.bstatus.desc);
                    } else if(response.bstatus != null){
                        showCustomAlertDialog(getString(R.string.common_sure), dismissListener, response.bstatus.desc);
                    } else {        //支付信息请求失败
                        showCustomAlertDialog(getString(R.string.common_sure), dismissListener, this.getString(R.string.net_network_error));
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Each call replaces customDialog with a new non-cancelable dialog, so only a button press
     * closes it, and the listeners dismiss only the latest one.
     */
    private void showCustomAlertDialog(String okText,OnClickListener okListener,String cancelText,OnClickListener cancelListener,String msg) {
        customDialog = new CustomDialog(this);
        customDialog.setOperateBtn(okText, okListener,cancelText,cancelListener);
        customDialog.setContent(msg);
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * Single-button variant; the null cancel text and listener leave only the OK action.
     */
    private void showCustomAlertDialog(String okText,OnClickListener okListener,String msg) {
        customDialog = new CustomDialog(this);
        customDialog.setOperateBtn(okText, okListener,null,null);
        customDialog.setContent(msg);
        customDialog.setCancelable(false);
        customDialog.show();
    }


    /**
     * 支付成功
     */
    public void paySuccess(){
        // Confirming this dialog leaves the screen through paySuccessListener.
        showCustomAlertDialog(getString(R.string.common_sure), paySuccessListener, this.getString(R.string.order_pay_success));
    }

    /**
     * 支付确认中
     */
    public void payConfirming() {
        showCustomAlertDialog(getString(R.string.common_sure), payConfirmingListener, this.getString(R.string.order_pay_confirming));
    }

    /**
     * 支付失败
     */
    public void payFail(String msg) {
        // The message comes from the caller: an Alipay memo or a fail or cancel string.
        showCustomAlertDialog(getString(R.string.common_sure), dismissListener, msg);
    }



    /**
     * 支付宝
     * @param response
     */
    public void alipay(OrderPayInfoResponse response){

        // The order string uses the full price and the server's trade number and callback; only
        // the RSA signature is URL-encoded, and if encoding throws, the raw signature is used.
        String orderInfo = AlipayUtils.getOrderInfo(String.valueOf(orderFillResponse.price), response.outTradeNo, response.alipayCallback);

        // 对订单做RSA 签名
        String sign = AlipayUtils.sign(orderInfo);

        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AlipayUtils.getSignType();

        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and posts the
        // raw result string back to mAlipayHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderPayActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = ALIPAY_SDK_PAY_FLAG;
                msg.obj = result;
                mAlipayHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    //获得支付宝结果处理
    private Handler mAlipayHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALIPAY_SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Result resultObj = new Result((String) msg.obj);
                    String resultStatus = resultObj.resultStatus;
                    String resultText = resultObj.memo;

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        paySuccess();
                    } else{
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            payConfirming();
                        } else {
                            payFail(resultText);
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    public void check(View v) {
        // Queries on a new thread whether an Alipay account exists and posts the Boolean under the
        // check flag; handleMessage has no case for that flag, so it reaches default.
        Runnable checkRunnable = new Runnable() {

            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(OrderPayActivity.this);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = ALIPAY_SDK_CHECK_FLAG;
                msg.obj = isExist;
                mAlipayHandler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();

    }


    /**
     * 银联
     * @param response
     */
    public void unipay(OrderPayInfoResponse response){
        // Starts UnionPay in "00" mode with the tn from the prepay response; its outcome returns
        // through onActivityResult.
        UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, response.payInfo.tn, UNIPAY_PRODUCE);
    }


    /**
     * 微信支付
     * @param response
     */
    public void wechatpay(OrderPayInfoResponse response){
        // Copies the server-signed prepay fields into PayReq unchanged; the WeChat outcome returns
        // through onNewIntent.
        PayReq req = new PayReq();
        req.appId = WXPAY_APPID;
        req.partnerId = response.payInfo.partnerId;
        req.prepayId = response.payInfo.prepayId;
        req.nonceStr = response.payInfo.nonceStr;
        req.timeStamp = response.payInfo.timeStamp;
        req.packageValue = response.payInfo.packageValue;
        req.sign = response.payInfo.sign;
        req.extData = "app data"; // optional
        api.sendReq(req);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Only the "pay_result" extra is read; requestCode and resultCode are not checked. Success,
       // fail and cancel are matched case-insensitively, and any other value, or a null data
       // intent, shows nothing.
       if(data != null){
           String str = data.getExtras().getString("pay_result");
           if(str.equalsIgnoreCase("success")){
              paySuccess();
           }else if(str.equalsIgnoreCase("fail")){
              payFail(getString(R.string.order_pay_fail_repay));
           }else if(str.equalsIgnoreCase("cancel")){
              payFail(getString(R.string.order_pay_cancel_repay));
           }
       }
    }


    /**
     * 微信支付返回
     * @param intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 1 is success, -1 is failure and -2 is a user cancel; a missing key reads as 0 and shows
        // no dialog.
        int wechatPayStatus = intent.getExtras().getInt("bundle_key_wechat_pay_status");
        if(wechatPayStatus == 1){
            paySuccess();
        } else if(wechatPayStatus == -1){
            payFail(getString(R.string.order_pay_fail_repay));
        } else if(wechatPayStatus == -2){       //用户取消
            payFail(getString(R.string.order_pay_cancel_repay));
        }
    }




}
