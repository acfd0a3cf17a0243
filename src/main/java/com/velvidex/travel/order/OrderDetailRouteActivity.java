/*
 * Shows the details of one route order. onCreate reads the order id from the launching intent and
 * the stored login JSON, then calls requestOrderDetail, which tags the request with ext 0. The
 * reply comes back through onMsgSearchComplete, which on success calls responseDetail to fill the
 * views and addTouristsInfo once per passenger. onNetError uses the same tag to switch stateHelper
 * to a failure view, and the retry button reissues the request. loginData must be parsed before
 * any request, because the request reads userId from it.
 */
package com.velvidex.travel.order;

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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.business.MainActivity;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.OrderPassenger;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.product.OrderDetailUpdateParam;
import com.velvidex.travel.response.order.OrderDetailResponse;
import com.velvidex.travel.response.order.OrderFillResponse;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderDetailRouteActivity extends BaseActivity {
	
	@From(R.id.tv_none)
	private TextView tvNone = null;
	
	@From(R.id.ll_network_failed)
	private LinearLayout llNetworkFailed;
	@From(R.id.btn_go_payment)
	private Button btnGoPay;
	@From(R.id.ll_content)
	private LinearLayout llContent;
	@From(R.id.btn_already_payment)
	private Button btnPaid;
	@From(R.id.tv_date_detail)
	private TextView tvDepartDate;
	@From(R.id.tv_order_id_info)
	private TextView tvOrderId;
	@From(R.id.tv_order_product_name_info)
	private TextView tvProductName;
	@From(R.id.tv_start_city_info)
	private TextView tvStartCity;
	@From(R.id.tv_start_time_info)
	private TextView tvStartTime;
	@From(R.id.tv_end_time_info)
	private TextView tvEndTime;
	@From(R.id.tv_name_info)
	private TextView tvBookerName;
	@From(R.id.tv_cellphone_info)
	private TextView tvBookerPhone;
	@From(R.id.btn_retry)
	private Button btnRetry;
	@From(R.id.tv_order_name)
	private TextView tvOrderName;
	@From(R.id.tv_order_info)
	private TextView tvOrderInfo;
	@From(R.id.tv_order_book_price_info)
	private TextView tvBookPrice;
	@From(R.id.iv_order_img)
	private ImageView ivOrderImg;

	@From(R.id.ll_loading_container)
	private LinearLayout llLoadingContainer;

	@From(R.id.llcontainer)
	private LinearLayout llContainer;
	
	/**
	 * Switches between the content, loading and network-failed containers according to the index
	 * passed to setViewShown.
	 */
	private BusinessStateHelper stateHelper;
	/**
	 * Stays -1 when the launching intent has no such extra, and is sent to the server unchanged.
	 */
	private int orderInfoId;
	private int productType;
	/**
	 * Stays null until the stored JSON parses, so requestOrderDetail runs only after a successful
	 * parse.
	 */
	private UserProfile loginData = null;
	/**
	 * Formats the departure and return dates as year-month-day in the default locale.
	 */
	private SimpleDateFormat sdf;
	private LayoutInflater inflater;
	/**
	 * The customer-service entry in the title bar; onClick tells it apart from the retry button by
	 * comparing the clicked view against this reference.
	 */
	private TextView rightTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderInfoId = getIntent().getIntExtra("bundle_key_order_info_id", -1);
		productType = getIntent().getIntExtra("bundle_key_order_product_type", -1);
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		inflater = getLayoutInflater();
		
		// Must run before any injected view is used or the title bar is set up.
		setContentView(R.layout.activity_my_order_detail);
		
		rightTv = new TextView(this);
		Drawable rightDrawable = getResources().getDrawable(R.drawable.btn_contact_selector);
		// setCompoundDrawables draws a drawable only if it has bounds, so they are set here from
		// its minimum size.
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
		rightTv.setCompoundDrawables(rightDrawable, null, null, null);
		rightTv.setTextAppearance(this, R.style.myStyle_LightGreenNormalText);
		rightTv.setClickable(true);
		rightTv.setText("客服");
		rightTv.setCompoundDrawablePadding(10);
		rightTv.setTextColor(getResources().getColor(R.color.common_color_white));
		// Clicks go to onClick below, which is shared with btnRetry.
		rightTv.setOnClickListener(this);
		
		// The only custom view passed for the title bar is rightTv.
		setTitleBar(getString(R.string.order_detailed_info), true, null, false, null, 
				new View[]{rightTv});
		titleBar.setBackText(getString(R.string.uc_opt_list_order));
		
		stateHelper = new BusinessStateHelper(BaseApplication.getContext(), llContainer, llLoadingContainer, llNetworkFailed);
		
		btnRetry.setOnClickListener(this);
		
		// The login is stored as a JSON string under "userLogin", and null is returned when it is
		// absent.
		String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
		// With no stored login the screen returns to MainActivity and sends no request.
		if (TextUtils.isEmpty(loginStr) || loginStr.length() <= 0) {
			backToActivity(MainActivity.class, null);
		} else {
			loginData = JSON.parseObject(loginStr, UserProfile.class);
			// If the JSON parses to null, no request is sent and the views stay as inflated.
			if (loginData != null) {		
				requestOrderDetail();
			}
		}
	}
	
	private void requestOrderDetail() {
		OrderDetailUpdateParam param = new OrderDetailUpdateParam();
		param.userId = loginData.userId;
		param.orderInfoId = orderInfoId;
		// The Integer 0 travels with the request as param.ext, and onNetError switches on it to
		// recognise this request.
		Request.startRequest(param, Integer.valueOf(0),
				ServiceMap.ORDER_DETAIL_UPDATE, handler, "order/routeOrderDetail.json");
		// loading state
		stateHelper.setViewShown(5);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(rightTv)) {
			Intent makePhoneCallIntent = new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Uri data = Uri.parse("tel:4000000000");
			makePhoneCallIntent.setData(data);
			startActivity(makePhoneCallIntent);
		} else if (v.equals(btnRetry)) {
			// Retry sends the same request again with the same user and order id.
			requestOrderDetail();
		}
	}
	
	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		// Only the ORDER_DETAIL_UPDATE key is handled, and the response is cast before the key is
		// checked.
		if (param != null) {
			final OrderDetailResponse response = (OrderDetailResponse) param.response;
			switch (param.key) {
			case ORDER_DETAIL_UPDATE:
				// Success needs both a non-null routeOrderInfo and code 1. A non-null
				// routeOrderInfo with code 0 falls through to the alert branch.
				if (response.routeOrderInfo != null && response.bstatus.code == 1) {
					responseDetail(response);
				} else if (response.routeOrderInfo == null && !TextUtils.isEmpty(response.bstatus.desc)){
					showToast(response.bstatus.desc);
					stateHelper.setViewShown(2);
				} else {
					showAlertDialog(R.string.common_notice, R.string.uc_get_user_info_fail);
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
		// Unboxes the tag set in requestOrderDetail. Tag 0 shows the network-failed container, and
		// any other tag is left to the base class.
		switch((Integer)param.ext) {
			case 0:
				stateHelper.setViewShown(3);
				break;
			default:
				super.onNetError(param, errCode);
				break;
		}
	}
	
	private void responseDetail(final OrderDetailResponse response) {
		// The fetcher is sized from the image view's width at the time this runs.
		ImageFetcher imageFetcher = CacheHelper.createImageFetcher(this, ivOrderImg.getWidth(), R.drawable.load_pic_order_list);
		imageFetcher.loadImage("http://www.images.example/" + response.routeOrderInfo.getMain_img(), ivOrderImg);
		
		// content state
		stateHelper.setViewShown(1);
		
		tvOrderName.setText(response.routeOrderInfo.getProductTitle());
		tvOrderInfo.setText(response.routeOrderInfo.getProductIntro());
		
		// The date value is turned into a Date as milliseconds since the epoch and then formatted
		// with sdf.
		tvDepartDate.setText(sdf.format(new Date(response.routeOrderInfo.getDepartDate())));
		
		// Statuses 1 and 2 show the amount to pay and the pay button, and status 3 shows the price
		// and the paid button. Any other status leaves the price text and the buttons as they
		// were.
		if (response.routeOrderInfo.getPayStatus() == 2) {
			// The cast to int drops the fraction, so an amount of 199.9 is shown as 199 after the
			// prefixed character.
			tvBookPrice.setText("\uffe5" + (int)response.routeOrderInfo.getAmountPay());
			btnGoPay.setText(getString(R.string.order_backlog_pad));
			btnGoPay.setVisibility(View.VISIBLE);
			btnPaid.setVisibility(View.GONE);
		} else if (response.routeOrderInfo.getPayStatus() == 1) {
			tvBookPrice.setText("\uffe5" + (int)response.routeOrderInfo.getAmountPay());
			btnGoPay.setVisibility(View.VISIBLE);
			btnPaid.setVisibility(View.GONE);
		} else if (response.routeOrderInfo.getPayStatus() == 3) {
			tvBookPrice.setText("\uffe5" + (int)response.routeOrderInfo.getPrice());
			btnGoPay.setVisibility(View.GONE);
			btnPaid.setVisibility(View.VISIBLE);
		}
		// The listener keeps a reference to this response and builds the payment data only when
		// the button is clicked.
		btnGoPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderFillResponse payData = new OrderFillResponse();
				// The payment price always comes from amountPay, whatever the status branch above
				// showed.
				payData.price = response.routeOrderInfo.getAmountPay();
				payData.orderNo = response.routeOrderInfo.getOrderNo();
				payData.subsidy = response.routeOrderInfo.getSubsidy();
				payData.fanxian = response.routeOrderInfo.getFanxian();
				payData.productType = response.routeOrderInfo.getProductType();
				payData.routeType = response.routeOrderInfo.getRouteType();
				payData.userBalance = response.routeOrderInfo.getUserBalance();
				payData.productId = response.routeOrderInfo.getProductId();
				
				Bundle bundle = new Bundle();
				// The payment data is passed as a Serializable under this key for
				// OrderPayActivity.
				bundle.putSerializable("bundle_key_order_fill_result", payData);
				
				startActivity(OrderPayActivity.class, bundle);
			}
		});
		
		tvOrderId.setText(String.valueOf(response.routeOrderInfo.getNumber()));
		tvProductName.setText(response.routeOrderInfo.getProductName());
		tvStartCity.setText(response.routeOrderInfo.getDeparture());
		tvStartTime.setText(sdf.format(new Date(response.routeOrderInfo.getDepartDate())));
		tvEndTime.setText(sdf.format(new Date(response.routeOrderInfo.getReturnDate())));
		tvBookerName.setText(response.routeOrderInfo.getContactName());
		tvBookerPhone.setText(response.routeOrderInfo.getContactPhone());
		
		// Adds one row per passenger to llContent, in list order.
		for (int i=0; i<response.routeOrderInfo.getPassengers().size(); i++) {
			addTouristsInfo(response.routeOrderInfo.getPassengers().get(i));
		}
	}
	
	private void addTouristsInfo(OrderPassenger data) {
		// Inflating with a null parent means the row's root layout parameters from XML are not
		// applied before addView.
		LinearLayout llTourist = (LinearLayout) inflater.inflate(R.layout.order_touist_info, null);
		TextView tvTouristInfo = (TextView) llTourist.findViewById(R.id.tv_tourist_info);
		tvTouristInfo.setText(data.getName());
		String type;
		
		// The array is indexed up to 4, so it needs at least five entries when a passenger reaches
		// the last comparisons.
		String[] cardType = getResources().getStringArray(R.array.uc_passenger_card_type);
		// Each ID type is matched either by its numeric code or by its label, and the first
		// matching branch decides the text.
		if (data.getIdType().equals("1") || data.getIdType().equals("身份证")) {
			type = "身份证";
		} else if (data.getIdType().equals("1") || data.getIdType().equals(cardType[0])) {
			type = cardType[0];
		} else if (data.getIdType().equals("2") || data.getIdType().equals("护照")) {
			type = "护照";
		} else if (data.getIdType().equals("2") || data.getIdType().equals(cardType[1])) {
			type = cardType[1];
		} else if (data.getIdType().equals("3") || data.getIdType().equals("军官证")) {
			type = "军官证";
		} else if (data.getIdType().equals("3") || data.getIdType().equals(cardType[2])) {
			type = cardType[2];
		} else if (data.getIdType().equals("4") || data.getIdType().equals("港澳通行证")) {
			type = "港澳通行证";
		} else if (data.getIdType().equals("4") || data.getIdType().equals(cardType[3])) {
			type = cardType[3];
		} else if (data.getIdType().equals("5") || data.getIdType().equals("台湾通行证")) {
			type = "台湾通行证";
		} else if (data.getIdType().equals("5") || data.getIdType().equals(cardType[4])) {
			type = cardType[4];
		} else {
			// Any value that matches no branch is shown with this fallback label.
			type = "未知";
		}
		
		TextView tvTypeInfo = (TextView) llTourist.findViewById(R.id.tv_type_info);
		tvTypeInfo.setText(type);
		TextView tvNumberInfo = (TextView) llTourist.findViewById(R.id.tv_number_info);
		tvNumberInfo.setText(data.getIdNo());
		TextView tvTouristCellphone = (TextView) llTourist.findViewById(R.id.tv_tourist_cellphone_info);
		tvTouristCellphone.setText(data.getContactNo());
		// The row is appended after the booker details that were already shown.
		llContent.addView(llTourist);
	}
}
