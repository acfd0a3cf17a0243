/*
 * Builds the purchase form for one goods item and submits it as an order. The goods detail comes
 * from the launching intent and fills the header, quantity and total. The buy button checks the
 * form, then refreshes the user profile; when that response arrives, `showExchange` compares the
 * balance with the total and may send the exchange request. A successful exchange opens the
 * exchange list and closes this screen. `BaseApplication.addressInfo`, which the address picker
 * fills, and the saved `userLogin` preference are read back in `onResume`, so the address and
 * login state are current whenever the screen returns.
 */
package com.velvidex.travel.store;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.GoodsDetailForDisplay;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.dialog.CustomExchangeDialog;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.order.ProductCommonAddressActivity;
import com.velvidex.travel.param.EmptyParam;
import com.velvidex.travel.param.GoodsExchangeParam;
import com.velvidex.travel.product.ProductSharedDialog;
import com.velvidex.travel.response.GoodsExchangeResponse;
import com.velvidex.travel.response.usercenter.UserLoginResponse;
import com.velvidex.travel.ui.ActionSheetDialog;
import com.velvidex.travel.usercenter.UserLoginActivity;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.StringsUtils;
import com.velvidex.travel.utils.ViewUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;

/**
 * 商品订单填写
 */
public class GoodsOrderFillActivity extends BaseActivity
{
    @From(R.id.ll_container)
    private LinearLayout llContainer;
    @From(R.id.ll_loading_container)
    private LinearLayout llLoadingContainer;
    @From(R.id.ll_network_failed)
    private LinearLayout llNetworkFailed;
    @From(R.id.iv_goods_img)
    private ImageView ivGoodsImg;
    @From(R.id.tv_goods_name)
    private TextView tvGoodsName;
    @From(R.id.tv_unit_price)
    private TextView tvUnitPrice;
    @From(R.id.btn_subtract)
    private Button btnSubtract;
    @From(R.id.tv_number_exchange)
    private TextView tvNumberExchange;
    @From(R.id.btn_plus)
    private Button btnPlus;
    @From(R.id.ll_take_container)
    private LinearLayout llTakeContainer;
    @From(R.id.rl_take_address)
    private RelativeLayout rlTakeAddress;
    @From(R.id.tv_take_address)
    private TextView tvTakeAddress;
    @From(R.id.ll_contact_take_container)
    private LinearLayout llContactTakeContainer;
    @From(R.id.et_name)
    private EditText etName;
    @From(R.id.et_phone)
    private EditText etPhone;
    @From(R.id.rl_take_way)
    private RelativeLayout rlTakeWay;
    @From(R.id.tv_take_way)
    private TextView tvTakeWay;
    @From(R.id.et_extras)
    private EditText etExtras;
    @From(R.id.tv_order_price)
    private TextView tvOrderPrice;
    @From(R.id.btn_exchange)
    private Button btnExchange;

    /**
     * Deserialized from the intent extra in onCreate; every later step reads price, surplusCount,
     * isReal, id and title from it without a null check, so the launcher must always supply it.
     */
    private GoodsDetailForDisplay goodsDetail;
    private ImageFetcher fetcher;
    private LayoutInflater inflater;
    private BusinessStateHelper stateHelper;
    /**
     * Set from the "userLogin" preference in onResume and replaced by the refreshed profile; null
     * means not logged in, which sends clicks to the login screen.
     */
    private UserProfile loginData;
    /**
     * Copied from the first picked address in onResume; sent with the order only for real goods,
     * and stays empty until an address is picked.
     */
    private String address = "";
    /**
     * Kept as fields rather than locals because the cancel listener in gotoDuang reads them after
     * the method has returned.
     */
    String url = "";
    String subTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The `api` object is registered here before any share can use it.
        api = WXAPIFactory.createWXAPI(getApplicationContext(),
                "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        setContentView(R.layout.activity_goods_order_fill);
        setTitleBar(getString(R.string.order_fill), true, null, false, null, null);
        ViewUtils.setupUi(this, llContainer);
        inflater = LayoutInflater.from(this);
        stateHelper = new BusinessStateHelper(BaseApplication.getContext(), llContainer, llLoadingContainer, llNetworkFailed);
        goodsDetail = (GoodsDetailForDisplay) getIntent().getSerializableExtra("bundle_key_order_route_id");
        fetcher = CacheHelper.createImageFetcher(this, ivGoodsImg.getWidth(), ivGoodsImg.getHeight(), R.drawable.load_pic_order_list);
        // Clearing the shared address list stops an address picked for an earlier order from being
        // copied into this form by onResume.
        if(BaseApplication.addressInfo!=null){
            BaseApplication.addressInfo.clear();
        }
        initView();
    }

    private void initView() {

        // 商品图片显示
        fetcher.loadImage("http://www.travel-shop.example/" + goodsDetail.listImg, ivGoodsImg);

        // 商品名称显示
        tvGoodsName.setText(goodsDetail.title);

        // 商品单价显示
        tvUnitPrice.setText(new StringBuilder(String.valueOf(goodsDetail.price)).append("元").toString());

        // 默认购买数量为0
        tvNumberExchange.setText("0");
        // With the count at "0" the total is price × 0, so the label starts as "￥0.0".
        tvOrderPrice.setText("￥" + getOrderAmount());

        // Only isReal == 0 hides the delivery section; any other value keeps it, matching the
        // isReal != 0 checks at submit time.
        if (goodsDetail.isReal == 0)// 非实物商品不显示配送方式
        {
            llTakeContainer.setVisibility(View.GONE);
        }

        // 为按钮及选择项添加监听事件
        btnExchange.setOnClickListener(this);
        btnPlus.setOnClickListener(this);
        btnSubtract.setOnClickListener(this);
        rlTakeWay.setOnClickListener(this);
        rlTakeAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnPlus))// 增加商品的数量
        {
            countPlusView();
        } else if (v.equals(btnSubtract))// 减少商品的数量
        {
            countSubTractView();
        } else if (v.equals(rlTakeWay))// 选择配送方式
        {
            selectTakeWay();
        } else if (v.equals(rlTakeAddress))// 选择取货地址
        {
            // The shared list is cleared before the picker opens, so on return onResume sees only
            // the new choice; a user who backs out without picking keeps the address already shown
            // in the form.
            if (loginData != null) {
                if (BaseApplication.addressInfo != null) {
                    BaseApplication.addressInfo.clear();
                }
                Intent intent = new Intent(this, ProductCommonAddressActivity.class);
                intent.putExtra("bundle_key_user_id", loginData.userId);
                startActivity(intent);
            } else {
                startActivity(UserLoginActivity.class);
            }
        } else if (v.equals(btnExchange))// 提交订单
        {
            // Checks run in a fixed order and stop at the first failure: daily limit, quantity,
            // name, phone present, phone format, then the address when delivery is by express.
            if (goodsDetail.surplusCount <= 0) {
                showToast("今天购买份数已达上限，去看看其他商品或者明天再来购买");
            } else if (tvNumberExchange.getText().equals("") || (Integer.parseInt(tvNumberExchange.getText().toString().trim()) == 0)) {
                showAlertDialog("提示", "请选择购买份数");
            } else if (etName.getText().toString().trim().equals("")) {
                showAlertDialog("提示", "请输入姓名");
            } else if (etPhone.getText().toString().trim().equals("")) {
                showAlertDialog("提示", "请输入手机");
            } else if (!StringsUtils.checkPhoneNumber(etPhone.getText().toString())) {
                showToast(R.string.uc_please_input_valid_phone_num);
            } else if (goodsDetail.isReal != 0 && tvTakeWay.getText().toString().trim().equals("快递")) {
                if (tvTakeAddress.getText().toString().trim().equals("")) {

                    showAlertDialog("提示", "请选择取货地址");
                } else if (loginData != null) {

                    // The order is not sent here; the profile is refreshed first so that
                    // showExchange compares the latest balance, and it runs from
                    // onMsgSearchComplete.
                    refreshUserProfile();


                } else {
                    startActivity(UserLoginActivity.class);
                }
            } else if (loginData != null) {
                refreshUserProfile();
            } else {
                startActivity(UserLoginActivity.class);
            }
        }
    }

    /**
     * Runs only after a successful profile refresh, so loginData is not null. If annualCount is 50
     * and the total is 37.5, the confirm dialog appears; if annualCount is 30, the message says
     * "还差7.5元" and offers the share option instead.
     */
    private void showExchange() {

        if (loginData.annualCount >= getOrderAmount()) {
            CustomExchangeDialog.Builder builder = new CustomExchangeDialog.Builder(this);
            builder.setMessage("是否使用" + getOrderAmount() + "元购买该商品")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the "是" button of the first dialog leads to requestCommitOrder.
                            requestCommitOrder();
                            dialog.dismiss();
                        }
                    })

                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else {
            CustomExchangeDialog.Builder builder = new CustomExchangeDialog.Builder(this);
            builder.setMessage("购买该商品还差" + (getOrderAmount() - loginData.annualCount) + "元")
                    .setPositiveButton("邀请好友帮忙Duang~", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (loginData != null) {
                                gotoDuang();
                            } else {
                                startActivity(UserLoginActivity.class);
                            }
                        }
                    })

                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    /**
     * Builds the share link from the user's id and a message with the shortfall, then sets up the
     * bottom-aligned share dialog. Sharing starts when that dialog is cancelled, based on the
     * value of BaseApplication.cardType at that moment.
     */
    public void gotoDuang() {

        int userId = loginData.userId;
        url = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WX_SHARE_APP_ID&redirect_uri=http%3a%2f%2ftravel-shop.example%2fpromotion%2fduang%2fshare%2findex%2f" + userId + ".html&response_type=code&scope=snsapi_base&state=123#wechat_redirect";
        subTitle = "来帮我duang一下吧！我离换" + goodsDetail.title + "，只差" + (getOrderAmount() - loginData.annualCount) + "元!可怜可怜我吧！";
        ProductSharedDialog mainDialog = new ProductSharedDialog(this);
        Window dialogWindow = mainDialog.getWindow();
        mainDialog.visibleView();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mainDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                int cardType = BaseApplication.cardType;
                // cardType 6 passes 0 and cardType 7 passes 1 to shareDuang; any other value
                // shares nothing.
                if (cardType == 6) {
                    shareDuang(subTitle, url, 0);
                } else if (cardType == 7) {
                    shareDuang(subTitle, url, 1);
                }
            }
        });
    }

    private void refreshUserProfile() {
        EmptyParam param = new EmptyParam();
        param.userId = loginData.userId;
        // The response comes back through onMsgSearchComplete with the USER_PROFILE_REFRESH key,
        // which drives the rest of the purchase.
        Request.startRequest(param, Integer.valueOf(0), ServiceMap.USER_PROFILE_REFRESH, handler, "user/userinfo.json");
        // 显示加载中状态
        stateHelper.setViewShown(5);
    }

    /**
     * Sends the quantity and total shown on screen, the trimmed contact fields, and for real goods
     * the delivery mode and address. productType is always 6.
     */
    private void requestCommitOrder() {
        GoodsExchangeParam param = new GoodsExchangeParam();
        param.userId = loginData.userId;
        param.productId = goodsDetail.id;
        param.productType = 6;
        param.number = getCount();
        param.orderAmount = getOrderAmount();
        param.contactName = etName.getText().toString().trim();
        param.contactPhone = etPhone.getText().toString().trim();
        param.other = etExtras.getText().toString().trim();
        if (goodsDetail.isReal != 0) {
            // Mode is chosen by comparing the displayed label with the string resources: pickup
            // gives 2 and express gives 1. If the label matches neither, because no option was
            // chosen, mode keeps its default from GoodsExchangeParam.
            if (tvTakeWay.getText().toString().trim().equals(getString(R.string.order_visa_pickup))) {
                param.mode = 2;
            } else if (tvTakeWay.getText().toString().trim().equals(getString(R.string.order_visa_express))) {
                param.mode = 1;
            }

            param.address = address;
        }

        // Flagged BLOCK and CANCELABLE with a loading message; the result comes back under
        // STORE_GOODS_EXCHANGE.
        Request.startRequest(param, ServiceMap.STORE_GOODS_EXCHANGE, handler,
                BaseApplication.getContext().getString(R.string.net_loading),
                "exchangeOrder.json", Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        if (param != null) {
            switch (param.key) {
                case USER_PROFILE_REFRESH:
                    // 恢复正常显示状态
                    stateHelper.setViewShown(1);
                    UserLoginResponse refreshProfile = (UserLoginResponse) param.response;
                    if (refreshProfile != null && refreshProfile.bstatus.code == 1) {
                        loginData = refreshProfile.user;
                        // Saving the fresh profile under "userLogin" keeps it in step with the
                        // value that onResume reloads.
                        DataUtils.getInstance().putPreferences("userLogin", JSON.toJSONString(loginData));
                        showExchange();
                    } else if (refreshProfile != null) {
                        showToast(refreshProfile.bstatus.desc);
                    }
                    break;
                case STORE_GOODS_EXCHANGE:
                    GoodsExchangeResponse res = (GoodsExchangeResponse) param.response;
                    if (res != null) {

                        if (res != null && res.bstatus.code == 1) {
                            responseGoodsExchange(res);
                        } else {
                            showAlertDialog(R.string.common_notice, res.bstatus.desc);
                        }
                    } else {
                        // A null response is treated as a failed submission; a non-null response
                        // with a non-1 code shows the server's own description.
                        showAlertDialog(R.string.common_notice, "订单提交失败");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * After a successful purchase the user is sent to GoodsExchangeListActivity, and this screen
     * finishes so that Back does not return to a submitted form.
     */
    private void responseGoodsExchange(GoodsExchangeResponse res) {
        showToast("购买成功");
        startActivity(GoodsExchangeListActivity.class);
        finish();
    }


    /**
     * 选择取货方式
     *
     * @name selectTakeWay
     */
    private void selectTakeWay() {
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCancelColor(ActionSheetDialog.SheetItemColor.LightBlue)
                .addSheetItem(
                        getString(R.string.order_visa_express),
                        ActionSheetDialog.SheetItemColor.LightBlue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tvTakeWay.setText(getString(R.string.order_visa_express));
                                // Express shows the address row and pickup hides it, which matches
                                // the address check on submit.
                                rlTakeAddress.setVisibility(View.VISIBLE);
                            }
                        })
                .addSheetItem(
                        getString(R.string.order_visa_pickup),
                        ActionSheetDialog.SheetItemColor.LightBlue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tvTakeWay.setText(getString(R.string.order_visa_pickup));
                                rlTakeAddress.setVisibility(View.GONE);
                            }
                        })
                .show();
    }

    /**
     * 增加商品的数量
     *
     * @name countPlusView
     */
    private void countPlusView() {
        int current = getCount();
        // surplusCount is today's remaining allowance; with surplusCount 2, the count goes 0 → 1 →
        // 2, and a third press shows "最多只能购买2份".
        if (goodsDetail.surplusCount == 0) {
            showToast("今天购买份数已达上限，去看看其他商品或者明天再来购买");
        } else if (current < goodsDetail.surplusCount) {
            // The count and the total label are updated together, so the total always equals price
            // × the shown count.
            tvNumberExchange.setText(String.valueOf(++current));
            tvOrderPrice.setText("￥" + getOrderAmount());
        } else {
            showToast("您今天最多只能购买" + current + "份此商品了");
        }
    }

    /**
     * 减少商品的数量
     *
     * @name countSubTractView
     */
    private void countSubTractView() {
        int current = getCount();
        // The count never drops below 1 here, and a count of 0 is left unchanged.
        if (current > 1) {
            tvNumberExchange.setText(String.valueOf(--current));
            tvOrderPrice.setText("￥" + getOrderAmount());
        }
    }

    /**
     * 当前订单价格
     *
     * @return double
     * @name getOrderAmount
     */
    private double getOrderAmount() {
        // BigDecimal.valueOf uses the shortest decimal form of the double, so a price of 0.1 × 3
        // gives 0.3 rather than 0.30000000000000004; the result goes back to double for display
        // and for the request.
        return BigDecimal.valueOf(goodsDetail.price).multiply(BigDecimal.valueOf(getCount())).doubleValue();
    }

    /**
     * 购买数量
     *
     * @return int
     * @name getCount
     */
    private int getCount() {
        // The text view itself holds the quantity; all count changes write numeric strings into
        // it, which keeps this parse working.
        return Integer.parseInt(tvNumberExchange.getText().toString());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reads the first entry the address picker left in the shared list and shows it in the
        // form and in `address`.
        if (BaseApplication.addressInfo != null && BaseApplication.addressInfo.size() > 0) {
            tvTakeAddress.setText(BaseApplication.addressInfo.get(0).getAddress());
            address = BaseApplication.addressInfo.get(0).getAddress();
        }

        String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
        // loginData is only replaced when a saved login exists; if the preference is empty, the
        // current value is kept.
        if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
            loginData = JSON.parseObject(loginStr, UserProfile.class);
        }

    }
}
