/*
 * Builds and submits an order for exchanging the checked shopping-cart goods, then opens the
 * payment screen. onCreate reads the saved login JSON and the cart extras, fills
 * GoodsExchangeParam's product list and sums orderAmount; onResume takes the delivery address from
 * the shared static BaseApplication.addressInfo, which onClick clears before opening the address
 * screen. A commit goes through commitOrder's checks, then requestCommitOrder fills the remaining
 * param fields and sends STORE_GOODS_EXCHANGE. onMsgSearchComplete copies the reply into an
 * OrderFillResponse for OrderPayActivity.
 */
package com.velvidex.travel.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.data.GoodsInfo;
import com.velvidex.travel.data.ShoppingCartData;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.order.OrderPayActivity;
import com.velvidex.travel.order.ProductCommonAddressActivity;
import com.velvidex.travel.param.GoodsExchangeParam;
import com.velvidex.travel.response.GoodsOrderFillResponse;
import com.velvidex.travel.response.order.OrderFillResponse;
import com.velvidex.travel.ui.ActionSheetDialog;
import com.velvidex.travel.usercenter.UserLoginActivity;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.StringsUtils;
import com.velvidex.travel.utils.ViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 普通商品兑换时填写订单页面
 *
 */
public class GoodsConfirmOrderActivity extends BaseActivity {

    @From(R.id.ll_container)
    private LinearLayout llContainer;
    @From(R.id.ll_loading_container)
    private LinearLayout llLoadingContainer;
    @From(R.id.ll_network_failed)
    private LinearLayout llNetworkFailed;
    private BusinessStateHelper stateHelper;
    @From(R.id.et_order_receiver_name)
    private EditText etReceiverName;
    @From(R.id.et_order_receiver_phone)
    private EditText etReceiverPhone;
    @From(R.id.et_order_receiver_extras)
    private EditText etReceiverExtras;
    @From(R.id.tv_order_pay_method)
    private TextView tvPayMethod;
    @From(R.id.tv_goods_amount)
    private TextView tvGoodsAmount;
    @From(R.id.tv_order_amount)
    private TextView tvOrderAmount;
    @From(R.id.rl_receipt_take_way)
    private RelativeLayout rlTakeWay;
    @From(R.id.tv_order_receipt_take_way)
    private TextView tvTakeWay;
    @From(R.id.rl_receipt_take_address)
    private RelativeLayout rlTakeAddress;
    @From(R.id.tv_visa_order_receipt_take_address)
    private TextView tvTakeAddress;
    @From(R.id.btn_order_commit)
    private Button btnOrderCommit; //提交订单按钮

    /**
     * Stays "" until onResume finds an address, and is sent as param.address whichever take way is
     * chosen.
     */
    private String takeAddress = "";
    /**
     * Sum of checked items worked out once in onCreate; the same value is displayed and sent as
     * param.orderAmount.
     */
    private double orderAmount = 0;
    private GoodsExchangeParam param;
    /**
     * Null while no "userLogin" preference exists; onClick and requestCommitOrder then send the
     * user to UserLoginActivity instead.
     */
    private UserProfile loginData = null;
    @From(R.id.rl_freight)
    private RelativeLayout rlFreight;
    @From(R.id.tv_goods_freight)
    private TextView tvGoodsFreight;

    private ArrayList<ShoppingCartData> shoppingCartDatas = null;
    private double goodsAmount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_confirm_order);
        setTitleBar(getString(R.string.order_confirm), true, null, false, null, null);
        ViewUtils.setupUi(this, llContainer);

        // A missing preference gives the null default, so loginData stays null here and onResume
        // tries again.
        String loginStr = DataUtils.getInstance().getPreferences("userLogin", null); //从DataUtils读取保存在sp文件中的数据，“userLogin”中的数据
        if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
            loginData = JSON.parseObject(loginStr, UserProfile.class);
        }

        // Without this extra the list stays null, so the order has no products and an amount of 0.
        if (getIntent().hasExtra("bundle_key_shopping_cart")) {
            shoppingCartDatas = (ArrayList<ShoppingCartData>) getIntent().getSerializableExtra("bundle_key_shopping_cart");
        }
        if (getIntent().hasExtra("bundle_key_shopping_cart_amount")) {
            goodsAmount = getIntent().getDoubleExtra("bundle_key_shopping_cart_amount", 0);
        }

        stateHelper = new BusinessStateHelper(BaseApplication.getContext(), llContainer, llLoadingContainer, llNetworkFailed);
        // Made once per screen; the product list is filled only here, while the contact, mode and
        // address fields are rewritten on every submit.
        param = new GoodsExchangeParam();
        // Only checked items enter the order. Their total is singlePrice × count summed,
        // e.g. 12.5 × 2 + 30 × 1 = 55. Unchecked items add neither to the amount nor to
        // productInfoList.
        if (shoppingCartDatas != null) { //商品数据不为空
            for (int i = 0; i < shoppingCartDatas.size(); i++) {
                if (shoppingCartDatas.get(i).checked == ShoppingCartData.CHECKED) {
                    orderAmount += shoppingCartDatas.get(i).singlePrice * shoppingCartDatas.get(i).count; // 已选择商品总金额
                    GoodsInfo goodsInfo = new GoodsInfo();
                    goodsInfo.productId = shoppingCartDatas.get(i).productId;
                    goodsInfo.productType = shoppingCartDatas.get(i).productType;
                    goodsInfo.number = shoppingCartDatas.get(i).count;
                    param.productInfoList.add(goodsInfo);
                }
            }
        }

        tvPayMethod.setText("在线支付");
        // Shown with at most two decimals, as in the cart, so 55.9 shows as "￥:55.9".
        tvGoodsAmount.setText("￥:" + new DecimalFormat("0.##").format(orderAmount));
        tvOrderAmount.setText("金额  ￥" + new DecimalFormat("0.##").format(orderAmount));
        // Freight is fixed at 0 and its row is shown or hidden together with the address row in
        // selectTakeWay.
        tvGoodsFreight.setText("￥:0");
        // The activity is the listener for all three views; onClick tells them apart by identity.
        btnOrderCommit.setOnClickListener(this);
        rlTakeWay.setOnClickListener(this);
        rlTakeAddress.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read only while still null, so a login saved while another screen was on top is
        // picked up on return.
        if (loginData == null) {
            String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
            if (!TextUtils.isEmpty(loginStr)) {
                loginData = JSON.parseObject(loginStr, UserProfile.class);
            }
        }
        // Only the first entry is used; if the list is empty on return, the old address text and
        // takeAddress are kept.
        if (BaseApplication.addressInfo != null && BaseApplication.addressInfo.size() > 0) {
            tvTakeAddress.setText(BaseApplication.addressInfo.get(0).getAddress());
            takeAddress = BaseApplication.addressInfo.get(0).getAddress();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnOrderCommit)) {
            commitOrder();
        } else if (v.equals(rlTakeWay)) {
            selectTakeWay();
        } else if (v.equals(rlTakeAddress)) {
            if (loginData != null) {
                // Clearing the shared list first means onResume only sees an address picked on the
                // screen opened next.
                if(BaseApplication.addressInfo != null) {
                    BaseApplication.addressInfo.clear();
                }
                Intent intent = new Intent(this, ProductCommonAddressActivity.class);
                intent.putExtra("bundle_key_user_id", loginData.userId);
                startActivity(intent);
            } else {
                startActivity(UserLoginActivity.class);
            }
        }
    }

    /**
     * 提交订单, 先验证参数合法性
     */
    private void commitOrder() {

        // Checks run in order (name, phone present, phone format, address for delivery) and only
        // the first failure is shown; nothing is sent until all pass. The format check receives
        // the untrimmed phone text.
        if (etReceiverName.getText().toString().trim().equals("")) {
            showAlertDialog("提示", "请输入姓名");
        } else if (etReceiverPhone.getText().toString().trim().equals("")) {
            showAlertDialog("提示", "请输入手机");
        } else if (!StringsUtils.checkPhoneNumber(etReceiverPhone.getText().toString())) {
            showToast(R.string.uc_please_input_valid_phone_num);
        } else if (tvTakeWay.getText().toString().trim().equals("快递") && tvTakeAddress.getText().toString().trim().equals("")) {
            showAlertDialog("提示", "请选择取货地址");
        } else {
            requestCommitOrder(); //填写的信息正确，提交订单
        }

    }

    /**
     * 选择取货方式：快递  自取
     */
    private void selectTakeWay() {

        // The sheet is cancelable, so dismissing it leaves the current label and row visibility
        // unchanged.
        new ActionSheetDialog(this).builder()
                .setCancelable(true)
                .setCancelColor(ActionSheetDialog.SheetItemColor.LightBlue)
                .addSheetItem(getString(R.string.order_visa_express), ActionSheetDialog.SheetItemColor.LightBlue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tvTakeWay.setText(getString(R.string.order_visa_express));
                                rlTakeAddress.setVisibility(View.VISIBLE);
                                rlFreight.setVisibility(View.VISIBLE);
                            }
                        })
                .addSheetItem(getString(R.string.order_visa_pickup), ActionSheetDialog.SheetItemColor.LightBlue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tvTakeWay.setText(getString(R.string.order_visa_pickup));
                                rlTakeAddress.setVisibility(View.GONE);
                                rlFreight.setVisibility(View.GONE);
                            }
                        }).show();

    }

    /**
     * 提交请求
     */
    private void requestCommitOrder() {
        // Checked again here because the user may still not be logged in; nothing is sent in that
        // case.
        if (loginData == null) {
            startActivity(UserLoginActivity.class);
            return;
        }
        ((GoodsExchangeParam) param).userId = loginData.userId;
        param.orderAmount = orderAmount;
        param.contactName = etReceiverName.getText().toString().trim();
        param.contactPhone = etReceiverPhone.getText().toString().trim();
        param.other = etReceiverExtras.getText().toString().trim();

        // Pickup gives mode 2, express gives mode 1; a label matching neither string leaves mode
        // as it was.
        if (tvTakeWay.getText().toString().trim().equals(getString(R.string.order_visa_pickup))) { //自取商品
            param.mode = 2;
        } else if (tvTakeWay.getText().toString().trim().equals(getString(R.string.order_visa_express))) { //物流配送
            param.mode = 1;
        }

        param.address = takeAddress;

        // The reply is handled in onMsgSearchComplete under the STORE_GOODS_EXCHANGE key, and
        // failures in onNetError.
        Request.startRequest(param, ServiceMap.STORE_GOODS_EXCHANGE, handler, BaseApplication.getContext().getString(
                R.string.net_loading), "exchangeOrder.json", Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);

    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {

        if (param != null) {
            switch (param.key) {
                case STORE_GOODS_EXCHANGE:
                    //商品兑换
                    GoodsOrderFillResponse res = (GoodsOrderFillResponse) param.response;
                    // Success means bstatus.code == 1; any other code shows bstatus.desc only when
                    // non-empty, and a null response shows nothing.
                    if (res != null && res.bstatus.code == 1) {
                        //组装Activity  OrderPayActivity要用到的对象
                        OrderFillResponse orderPay = new OrderFillResponse();
                        orderPay.fanxian = res.fanxian;
                        orderPay.subsidy = res.subsidy;
                        orderPay.orderNo = res.orderNo;
                        orderPay.price = res.price;
                        orderPay.productType = res.productType;
                        orderPay.userBalance = res.balance;

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bundle_key_order_fill_result", orderPay);
                        startActivity(OrderPayActivity.class, bundle);
                    } else {
                        if (res != null && !TextUtils.isEmpty(res.bstatus.desc)) {
                            showToast(res.bstatus.desc);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onNetError(NetworkParam param, int errCode) {
        if (param != null) {
            // Every network error with a non-null param sets the same view state, whatever request
            // failed.
            stateHelper.setViewShown(3);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // passengersInfo is shared static state, so clearing and nulling it here affects any other
        // screen that reads it.
        if(BaseApplication.passengersInfo != null) {
            BaseApplication.passengersInfo.clear();
            BaseApplication.passengersInfo = null;
        }
    }

}
