/*
 * Shows one goods order. onCreate reads the order id from the intent and loads the saved login
 * profile from preferences. If a profile is found, it requests the order detail for that user;
 * with no saved login it goes back to MainActivity. The reply arrives in onMsgSearchComplete,
 * which fills the status, contact, delivery, amount and time fields and adds one inflated row per
 * order line. Failures switch the state helper away from the content, and btnRetry repeats the
 * request. The pay button hands the order's amounts to OrderPayActivity, and a title-bar text view
 * dials a fixed number.
 */
package com.velvidex.travel.store;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.business.MainActivity;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.GoodsOrderListItem;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.order.OrderPayActivity;
import com.velvidex.travel.param.product.OrderDetailUpdateParam;
import com.velvidex.travel.response.GoodsOrderDetailResponse;
import com.velvidex.travel.response.order.OrderFillResponse;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 单个订单详情Activity
 */
public class GoodsOrderDetailActivity extends BaseActivity {

    @From(R.id.llcontainer)
    private LinearLayout llContainer;
    @From(R.id.btn_retry)
    private Button btnRetry;
    @From(R.id.ll_loading_container)
    private LinearLayout llLoadingContainer;
    @From(R.id.ll_network_failed)
    private LinearLayout llNetworkFailed;
    @From(R.id.ll_order_info_container)
    private LinearLayout llOrderInfoContent;
    @From(R.id.tv_deal_status_detail)
    private TextView tvDealStatus;
    @From(R.id.ll_pay_time)
    private LinearLayout llPayTime;
    @From(R.id.tv_order_pay_time)
    private TextView tvOrderPayTime;
    @From(R.id.tv_order_id_info)
    private TextView tvOrderId;
    @From(R.id.tv_name_info)
    private TextView tvBookerName;//订货人姓名
    @From(R.id.tv_cellphone_info)
    private TextView tvBookerPhone;//订货人手机号
    @From(R.id.tv_take_way_info)
    private TextView tvTakeWay;//取货方式
    @From(R.id.tv_take_address_info)
    private TextView tvTakeAddress;//收货地址
    @From(R.id.tv_goods_freight)
    private TextView tvGoodsFreight;//运费
    @From(R.id.tv_order_pay_method)
    private TextView tvOrderPayMethod;//支付方式
    @From(R.id.tv_goods_amount)
    private TextView tvGoodsAmount;//货物总额
    @From(R.id.tv_order_time)
    private TextView tvOrderTime;//下单时间
    @From(R.id.btn_go_payment)
    private Button btnGoPay;
    @From(R.id.ll_freight)
    private LinearLayout llFreight;
    @From(R.id.ll_take_address)
    private LinearLayout llTakeAddress;

    @From(R.id.tv_none)
    private TextView tvNone = null;

    private UserProfile loginData = null;
    private TextView rightTv;

    private int orderInfoId;

    private int productType;

    private BusinessStateHelper stateHelper;
    private LayoutInflater inflater;

    private SimpleDateFormat sdf;
    private ImageFetcher fetcher = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent carries no id, orderInfoId is -1 and the request is still sent with that
        // value.
        orderInfoId = getIntent().getIntExtra(
                "bundle_key_order_info_id", -1);
        productType = getIntent().getIntExtra(
                "bundle_key_order_product_type", -1);
        // One formatter serves both the pay time and the creation time; both timestamps go through
        // new Date, which reads them as milliseconds since the epoch.
        sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        inflater = getLayoutInflater();
        setContentView(R.layout.activity_goods_order_detail);
        rightTv = new TextView(this);
        Drawable drawable;
        drawable = getResources().getDrawable(R.drawable.btn_contact_selector);

        // setCompoundDrawables draws the drawable at its own bounds, so the bounds must be set
        // first or the icon has zero size and does not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        // 给TextView控件设置left的图片为刚新建的Drawable对象drawable
        rightTv.setCompoundDrawables(drawable, null, null, null);
        rightTv.setTextAppearance(this, R.style.myStyle_LightGreenNormalText);
        rightTv.setClickable(true);
        rightTv.setText("客服");
        rightTv.setCompoundDrawablePadding(10);
        rightTv.setTextColor(getResources().getColor(R.color.common_color_white));
        rightTv.setOnClickListener(this);
        // rightTv is handed to the title bar as its only extra view; its clicks still come to this
        // activity's onClick.
        View[] view = {rightTv};
        setTitleBar(getString(R.string.order_detailed_info), true, null, false, null,
                view);
        titleBar.setBackText(getString(R.string.uc_opt_list_order));

        // stateHelper switches llContainer, the loading layout and the network-failed layout
        // according to the state number passed to setViewShown.
        stateHelper = new BusinessStateHelper(BaseApplication.getContext(), llContainer,
                llLoadingContainer, llNetworkFailed);
        btnRetry.setOnClickListener(this);

        // 图片拉取
        fetcher = CacheHelper.createImageFetcher(this, 100, R.drawable.load_pic_order_list);

        String loginStr = DataUtils.getInstance().getPreferences(
                "userLogin",
                null);
        // If the saved JSON parses to null, no request is sent and there is no redirect either, so
        // the screen stays as inflated.
        if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
            loginData = JSON.parseObject(loginStr,
                    UserProfile.class);
            if (loginData != null) {
                requestGoodsOrderDetail();
            }
        } else {
            backToActivity(MainActivity.class, null);
        }
    }

    /**
     * Called once from onCreate and again on every retry click; each call shows the loading state
     * until a reply or error arrives.
     */
    private void requestGoodsOrderDetail() {
        OrderDetailUpdateParam param = new OrderDetailUpdateParam();
        param.userId = loginData.userId;
        param.orderInfoId = orderInfoId;
        Request.startRequest(param, 0, ServiceMap.ORDER_GOODS_DETAIL,
                handler, "order/exchangeOrderDetail.json");
        // 显示加载中
        stateHelper.setViewShown(5);
    }

    @Override
    public void onClick(View v) {
        // The phone number is fixed in the code, and ACTION_DIAL only opens the dialer with it
        // filled in.
        if (v.equals(rightTv)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + "4000000000");
            intent.setData(data);
            startActivity(intent);
        } else if (v.equals(btnRetry)) {
            requestGoodsOrderDetail();
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param != null) {
            GoodsOrderDetailResponse response = (GoodsOrderDetailResponse) param.response;
            switch (param.key) {
                case ORDER_GOODS_DETAIL:
                    // Success needs both a detail object and status code 1. A null detail with a
                    // server message shows that message. Anything else, including a detail with a
                    // code other than 1, shows the generic dialog. Both failure paths set state 2.
                    if (response.exchangeOrderDetail != null && response.bstatus.code == 1) {
                        responseDetail(response);
                    } else if (response.exchangeOrderDetail == null
                            && !TextUtils.isEmpty(response.bstatus.desc)) {
                        showToast(response.bstatus.desc);
                        stateHelper.setViewShown(2);
                    } else {
                        showAlertDialog(R.string.common_notice,
                                R.string.uc_get_user_info_fail);
                        stateHelper.setViewShown(2);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNetError(NetworkParam param, int errCode) {
        // param.ext must be an Integer here. A value of 0 shows the network-failed view with its
        // retry button; other values go to BaseActivity's handling.
        switch ((Integer) param.ext) {
            case 0:
                // 显示网络失败
                stateHelper.setViewShown(3);
                break;
            default:
                super.onNetError(param, errCode);
                break;
        }
    }

    private void responseDetail(final GoodsOrderDetailResponse response) {
        // The content state is shown before the fields are filled, so a slow loop over many lines
        // fills views that are already visible.
        stateHelper.setViewShown(1);
        //处理支付状态
        if (response.exchangeOrderDetail.payStatus == 1) {
            tvDealStatus.setText("未支付");
            btnGoPay.setVisibility(View.VISIBLE);
            llPayTime.setVisibility(View.GONE);
        } else if (response.exchangeOrderDetail.payStatus == 3) {
            tvDealStatus.setText("已支付");
            btnGoPay.setVisibility(View.GONE);
            tvOrderPayTime.setText(sdf.format(new Date(response.exchangeOrderDetail.payDate)));
        } else {
            tvDealStatus.setText("未知");
            llPayTime.setVisibility(View.GONE);
        }
        //去支付
        btnGoPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderFillResponse payData = new OrderFillResponse();
                payData.price = response.exchangeOrderDetail.orderAmount;
                payData.orderNo = response.exchangeOrderDetail.orderId;
                payData.subsidy = response.exchangeOrderDetail.subsidy;
                payData.fanxian = response.exchangeOrderDetail.fanxian;
                payData.productType = response.exchangeOrderDetail.productType;
                payData.userBalance = response.exchangeOrderDetail.userBalance;
                Bundle bundle = new Bundle();
                bundle.putSerializable("bundle_key_order_fill_result",
                        payData);
                startActivity(OrderPayActivity.class, bundle);
            }
        });
        //处理订单信息
        tvOrderId.setText("订单编号:" + response.exchangeOrderDetail.orderId);

        tvBookerName.setText(response.exchangeOrderDetail.contactName);

        tvBookerPhone.setText(response.exchangeOrderDetail.contactPhone);

        //是否邮寄
        if (response.exchangeOrderDetail.mode == 2) {
            tvTakeWay.setText("自取");
            llTakeAddress.setVisibility(View.GONE);
            llFreight.setVisibility(View.GONE);

        } else if (response.exchangeOrderDetail.mode == 1) {
            tvTakeWay.setText("快递");
            tvTakeAddress.setText(response.exchangeOrderDetail.address);
            tvGoodsFreight.setText("￥0");
        }

        //处理支付方式
        tvOrderPayMethod.setText("在线支付");

        //处理货物总额
        tvGoodsAmount.setText("￥" + (int) response.exchangeOrderDetail.orderAmount);
        tvOrderTime.setText(sdf.format(new Date(response.exchangeOrderDetail.createdDate)));

        //处理订单明细
        for (int i = 0; i < response.exchangeOrderDetail.exchangeDetails.size(); i++) {
            addDetailInfo(response.exchangeOrderDetail.exchangeDetails.get(i));
        }

    }

    private void addDetailInfo(GoodsOrderListItem data) {
        // The row is inflated without a parent, so it gets the container's default layout params
        // when addView adds it.
        RelativeLayout detailInfo = (RelativeLayout) inflater.inflate(R.layout.order_goods_detail_info, null);
        ImageView imageView = ((ImageView) detailInfo.findViewById(R.id.iv_order_img));
        TextView tvTitle = ((TextView) detailInfo.findViewById(R.id.tv_order_info));
        TextView tvQuantity = ((TextView) detailInfo.findViewById(R.id.tv_order_quantity));
        TextView tvPrice = ((TextView) detailInfo.findViewById(R.id.tv_order_price));
        // listImage is a path joined to a fixed base address; the fetcher loads it into the row's
        // image view asynchronously.
        fetcher.loadImage("http://www.travel.example/" + data.listImage, imageView);
        tvTitle.setText(data.productTitle);
        // A number of 2 is shown as "订单数量:x2".
        tvQuantity.setText("订单数量:" + "x" + data.number);
        // The unit price is truncated the same way as the total: 15.8 becomes "￥ 15".
        tvPrice.setText("￥ " + (int) data.singlePrice);
        llOrderInfoContent.addView(detailInfo);
    }
}
