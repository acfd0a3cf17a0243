/*
 * Shows the detail page of one visa, wifi or ticket order, picked by the order id and product type
 * passed in the intent. onCreate builds the title bar with a dial-out button and the state helper,
 * then reads the stored login profile. With a profile it starts the detail request for that type;
 * with no stored login it calls backToActivity with MainActivity. onMsgSearchComplete checks each
 * response and passes the detail to one of three render methods. These fill the shared views, pick
 * the pay or paid button from the pay status, and bind the pay button to open OrderPayActivity
 * with an OrderFillResponse bundle.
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
import com.velvidex.travel.data.OrderTicketDetail;
import com.velvidex.travel.data.OrderVisaDetail;
import com.velvidex.travel.data.OrderWifiDetail;
import com.velvidex.travel.data.TicketOrderCategoryDetailItem;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.product.OrderDetailUpdateParam;
import com.velvidex.travel.response.order.OrderFillResponse;
import com.velvidex.travel.response.order.OrderTicketDetailResponse;
import com.velvidex.travel.response.order.OrderVisaDetailResponse;
import com.velvidex.travel.response.order.OrderWifiDetailResponse;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 签证订单详情
 * 
 */
public class VisaOrderDetailActivity extends BaseActivity {
	/**
	 * These three views and llContainer are handed to the BusinessStateHelper built in onCreate.
	 */
	@From(R.id.ll_loading_container)
	private LinearLayout llLoadingContainer;
	@From(R.id.ll_network_failed)
	private LinearLayout llNetworkFailed;
	@From(R.id.btn_retry)
	private Button btnRetry;

	@From(R.id.llcontainer)
	private LinearLayout llContainer;

	@From(R.id.iv_order_img)
	private ImageView ivOrderImg;
	@From(R.id.tv_order_info)
	private TextView tvOrderInfo;
	/**
	 * Shows the departure date for visa and wifi orders, but the truncated total price for ticket
	 * orders, where tvShow's label is changed to match.
	 */
	@From(R.id.tv_date_detail)
	private TextView tvDepartDate;
	@From(R.id.btn_go_payment)
	private Button btnGoPay;
	@From(R.id.btn_already_payment)
	private Button btnAlreadyPay;

	@From(R.id.tv_order_id_info)
	private TextView tvOrderId;
	@From(R.id.tv_order_product_name_info)
	private TextView tvProductName;
	@From(R.id.tv_order_book_price_info)
	private TextView tvBookPrice;
	@From(R.id.tv_start_time_info)
	private TextView tvStartTime;
	@From(R.id.tv_end_time_info)
	private TextView tvEndTimeInfo;
	/**
	 * Label and value pairs whose label text is set per product type: a return date and a trips or
	 * lease count.
	 */
	@From(R.id.tv_end_time)
	private TextView tvEndTime;
	@From(R.id.tv_deal_count)
	private TextView tvDealCount;
	@From(R.id.tv_deal_count_info)
	private TextView tvDealCountInfo;

	@From(R.id.tv_name_info)
	private TextView tvBookerName;
	@From(R.id.tv_cellphone_info)
	private TextView tvBookerPhone;
	@From(R.id.tv_extras_info)
	private TextView tvExtras;
	@From(R.id.tv_need_receipt_info)
	private TextView tvNeedReceipt;
	@From(R.id.tv_take_way_info)
	private TextView tvTakeWay;
	@From(R.id.tv_take_address_info)
	private TextView tvTakeAddressInfo;
	@From(R.id.tv_receipt_name_info)
	private TextView tvReceiptNameInfo;

	/**
	 * Ticket orders show llTicketContainer, with one inflated row per ticket category, and hide
	 * llVisaWifiContainer; visa and wifi orders leave both as laid out.
	 */
	@From(R.id.ll_ticket_container)
	private LinearLayout llTicketContainer;
	@From(R.id.ll_visa_wifi_container)
	private LinearLayout llVisaWifiContainer;
	/**
	 * Receipt and pick-up section: wifi orders hide it whole, while visa and ticket orders hide
	 * only the receipt-name or address row, according to the order's flags.
	 */
	@From(R.id.ll_receipt_take)
	private LinearLayout llReceiptTake;
	@From(R.id.ll_receipt_name)
	private LinearLayout llReciptName;
	@From(R.id.ll_take_way)
	private LinearLayout llTakeWay;
	@From(R.id.ll_take_address)
	private LinearLayout llTakeAddress;

	@From(R.id.tv_none)
	private TextView tvNone = null;
	@From(R.id.tv_show_date)
	private TextView tvShow;

	/**
	 * Used as 5 after a request starts, 1 once a detail is rendered, 2 after a rejected response
	 * and 3 after a network error whose ext is 0.
	 */
	private BusinessStateHelper stateHelper;
	private ImageFetcher imageFetcher;
	/**
	 * Custom title-bar view; onClick compares the clicked view against it to open the dialer.
	 */
	private TextView rightTv;
	/**
	 * Pattern yyyy-MM-dd, used for every date shown on the page.
	 */
	private SimpleDateFormat sdf;

	/**
	 * Parsed from the stored userLogin preference; its userId goes into each detail request, so
	 * requestOrderDetail needs it non-null.
	 */
	private UserProfile loginData = null;
	/**
	 * Both are -1 when the intent lacks the extra; the id is sent as given, while productType
	 * selects the endpoint.
	 */
	private int orderInfoId;
	private int productType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderInfoId = this.getIntent().getIntExtra(
				"bundle_key_order_info_id", -1);
		productType = this.getIntent().getIntExtra(
				"bundle_key_order_product_type", -1);
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		setContentView(R.layout.activity_visa_order_detail);
		// Icon bounds are set before setCompoundDrawables, because that method uses the drawable's
		// bounds rather than its intrinsic size.
		rightTv = new TextView(this);
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.btn_contact_selector);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		rightTv.setCompoundDrawables(drawable, null, null, null);
		rightTv.setTextAppearance(this, R.style.myStyle_LightGreenNormalText);
		rightTv.setClickable(true);
		rightTv.setText("客服");
		rightTv.setCompoundDrawablePadding(10);
		rightTv.setTextColor(this.getResources().getColor(
				R.color.common_color_white));
		rightTv.setOnClickListener(this);
		// setTitleBar takes the right-side views as an array, and here it holds only the contact
		// button.
		View[] view = new View[1];
		view[0] = rightTv;
		setTitleBar(getString(R.string.order_detailed_info), true, null, false,
				null, view);
		titleBar.setBackText(getString(R.string.uc_opt_list_order));
		imageFetcher = CacheHelper.createImageFetcher(this,
				ivOrderImg.getWidth(), R.drawable.load_pic_order_list);
		// Built before the login check, because requestOrderDetail calls setViewShown on it
		// straight away.
		stateHelper = new BusinessStateHelper(BaseApplication.getContext(),
				llContainer, llLoadingContainer, llNetworkFailed);
		btnRetry.setOnClickListener(this);
		// userLogin
		String loginStr = DataUtils.getInstance().getPreferences("userLogin",
				null);
		// Only a non-empty stored login starts a request. If the JSON parses to null, nothing is
		// requested and the page stays as it is.
		if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
			loginData = JSON.parseObject(loginStr, UserProfile.class);
			if (loginData != null) {
				requestOrderDetail();
			}
		} else {
			backToActivity(MainActivity.class, null);
		}

	}

	/**
	 * 请求订单详情
	 */
	private void requestOrderDetail() {
		// Builds the request from loginData and orderInfoId, so it runs only after onCreate has
		// set loginData; the retry button calls it again with the same values.
		OrderDetailUpdateParam param = new OrderDetailUpdateParam();
		param.userId = loginData.userId;
		param.orderInfoId = orderInfoId;
		// productType comes from the intent: visa, wifi or ticket. Any other
		// value, including the default -1, starts no request, but the state view below is still
		// switched.
		if (productType == OrderFillResponse.PRODUCT_TYPE_VISA) {
			Request.startRequest(param, 0,
					ServiceMap.ORDER_VISA_DETAIL, handler,
					"order/visaOrderDetail.json");
		} else if (productType == OrderFillResponse.PRODUCT_TYPE_WIFI) {
			Request.startRequest(param, 0,
					ServiceMap.ORDER_WIFI_DETAIL, handler,
					"order/wifiOrderDetail.json");
		} else if (productType == OrderFillResponse.PRODUCT_TYPE_TICKET) {
			Request.startRequest(param, 0,
					ServiceMap.ORDER_TICKET_DETAIL, handler,
					"order/ticketOrderDetail.json");
		}
		// Runs after the request call and also for unmatched types, so an unknown type stays in
		// view 5 with no response to move it.
		stateHelper.setViewShown(5);
	}

	@Override
	public void onClick(View v) {
		// ACTION_DIAL opens the dialer with the number filled in and needs no call permission; the
		// user still places the call.
		if (v.equals(rightTv)) {// 打客服电话
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:4000000000");
			intent.setData(data);
			startActivity(intent);
		} else if (v.equals(btnRetry)) {
			requestOrderDetail();
		}
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		// Each case casts param.response to the type for its key, and keys not listed are ignored.
		// Success needs both a non-null detail and bstatus code 1.
		if (param != null) {
			switch (param.key) {
			case ORDER_VISA_DETAIL:
				OrderVisaDetailResponse visaResponse = (OrderVisaDetailResponse) param.response;
				if (visaResponse.visaOrderDetail != null
						&& visaResponse.bstatus.code == 1) {
					responseVisaDetail(visaResponse.visaOrderDetail);
				} else {// 获取用户信息错误
					// A missing detail with a server message shows that message as a toast. Any
					// other failure, including a detail present with a code other than 1, shows
					// the generic alert. Both paths end in view 2.
					if (visaResponse.visaOrderDetail == null
							&& !TextUtils.isEmpty(visaResponse.bstatus.desc)) {
						showToast(visaResponse.bstatus.desc);
						stateHelper.setViewShown(2);
					} else {
						showAlertDialog(R.string.common_notice,
								R.string.uc_get_user_info_fail);
						stateHelper.setViewShown(2);
					}
				}
				break;
			// Same checks as the visa case, on the wifi fields.
			case ORDER_WIFI_DETAIL:
				OrderWifiDetailResponse wifiResponse = (OrderWifiDetailResponse) param.response;
				if (wifiResponse.wifiOrderDetail != null
						&& wifiResponse.bstatus.code == 1) {
					responseWifiDetail(wifiResponse.wifiOrderDetail);
				} else {// 获取用户信息错误
					if (wifiResponse.wifiOrderDetail == null
							&& !TextUtils.isEmpty(wifiResponse.bstatus.desc)) {
						showToast(wifiResponse.bstatus.desc);
						stateHelper.setViewShown(2);
					} else {
						showAlertDialog(R.string.common_notice,
								R.string.uc_get_user_info_fail);
						stateHelper.setViewShown(2);
					}
				}
				break;
			// Same checks as the visa case, on the ticket fields.
			case ORDER_TICKET_DETAIL:
				OrderTicketDetailResponse ticketResponse = (OrderTicketDetailResponse) param.response;
				if (ticketResponse.ticketOrderDetail != null
						&& ticketResponse.bstatus.code == 1) {
					responseTicketDetail(ticketResponse.ticketOrderDetail);
				} else {// 获取用户信息错误
					if (ticketResponse.ticketOrderDetail == null
							&& !TextUtils.isEmpty(ticketResponse.bstatus.desc)) {
						showToast(ticketResponse.bstatus.desc);
						stateHelper.setViewShown(2);
					} else {
						showAlertDialog(R.string.common_notice,
								R.string.uc_get_user_info_fail);
						stateHelper.setViewShown(2);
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
		// param.ext is cast to Integer and unboxed; ext 0 switches the state helper to view 3, and
		// any other value falls through to BaseActivity's handler.
		int action = (Integer) param.ext;
		switch (action) {
		case 0:
			stateHelper.setViewShown(3);
			break;
		default:
			super.onNetError(param, errCode);
		}

	}

	/**
	 * 签证订单详情
	 * 
	 * @param detail
	 */
	private void responseVisaDetail(final OrderVisaDetail detail) {
		// Loads detail.img, appended to a fixed host, into ivOrderImg, then switches to view 1
		// before the fields are filled.
		imageFetcher.loadImage("http://www.travel-app.example/" + detail.img, ivOrderImg);
		stateHelper.setViewShown(1);
		tvOrderInfo.setText(detail.title);
		tvDepartDate.setText(sdf.format(new Date(detail.departDate)));
		// payStatus 1 shows the pay button and 3 shows the paid button; any other value leaves
		// both as they were.
		if (detail.payStatus == 1) {// 未支付
			btnGoPay.setVisibility(View.VISIBLE);
			btnAlreadyPay.setVisibility(View.GONE);
		} else if (detail.payStatus == 3) {// 已支付
			btnGoPay.setVisibility(View.GONE);
			btnAlreadyPay.setVisibility(View.VISIBLE);
		}
		// The listener captures this detail and is replaced on every successful response, so
		// payment always uses the latest order. The visa productType matches the visa
		// request. subsidy and fanxian are always sent as 0.
		btnGoPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转支付界面
				OrderFillResponse payData = new OrderFillResponse();
				payData.price = detail.price;
				payData.orderNo = detail.orderId;
				payData.subsidy = 0;
				payData.fanxian = 0;
				payData.productType = OrderFillResponse.PRODUCT_TYPE_VISA;
				payData.userBalance = detail.userBalance;
				Bundle bundle = new Bundle();
				bundle.putSerializable("bundle_key_order_fill_result", payData);
				startActivity(OrderPayActivity.class, bundle);
			}
		});
		tvOrderId.setText(detail.orderNumber);
		tvProductName.setText(detail.name);
		// The price is cast to int, so fractions are dropped: a price of 199.9 shows as ￥199.
		tvBookPrice.setText("￥" + (int) detail.price);
		tvStartTime.setText(sdf.format(new Date(detail.departDate)));
		// The shared end-time and count rows are relabelled for visa as return date and trips
		// number.
		tvEndTime.setText(getString(R.string.common_return_date));
		tvEndTimeInfo.setText(sdf.format(new Date(detail.returnDate)));
		tvDealCount.setText(getString(R.string.order_trips_number));
		tvDealCountInfo.setText(String.valueOf(detail.number));
		tvBookerName.setText(detail.contactName);
		tvBookerPhone.setText(detail.phoneNo);
		tvExtras.setText(detail.other);
		// receiptNeed 0 hides the receipt-name row and 1 fills in the title; other values change
		// nothing.
		if (detail.receiptNeed == 0) {// 不需要
			tvNeedReceipt.setText(getString(R.string.common_no));
			llReciptName.setVisibility(View.GONE);
		} else if (detail.receiptNeed == 1) {// 需要
			tvNeedReceipt.setText(getString(R.string.common_yes));
			tvReceiptNameInfo.setText(detail.receipTitle);
		}
		// mode 2 hides the address row and 1 fills in the address; other values leave the pick-up
		// rows untouched.
		if (detail.mode == 2) {// 上门自取
			tvTakeWay.setText(getString(R.string.order_visa_pickup));
			llTakeAddress.setVisibility(View.GONE);
		} else if (detail.mode == 1) {// 快递邮寄
			tvTakeWay.setText(getString(R.string.order_visa_express));
			tvTakeAddressInfo.setText(detail.address);
		}
	}

	/**
	 * wifi订单详情
	 * 
	 * @param detail
	 */
	private void responseWifiDetail(final OrderWifiDetail detail) {
		imageFetcher.loadImage("http://www.travel-app.example/" + detail.img, ivOrderImg);
		stateHelper.setViewShown(1);
		tvOrderInfo.setText(detail.title);
		tvDepartDate.setText(sdf.format(new Date(detail.departDate)));
		if (detail.payStatus == 1) {// 未支付
			btnGoPay.setVisibility(View.VISIBLE);
			btnAlreadyPay.setVisibility(View.GONE);
		} else if (detail.payStatus == 3) {// 已支付
			btnGoPay.setVisibility(View.GONE);
			btnAlreadyPay.setVisibility(View.VISIBLE);
		}
		// This is the same payment hand-off as for visa orders, except the wifi productType
		// matches the wifi request.
		btnGoPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转支付界面
				OrderFillResponse payData = new OrderFillResponse();
				payData.price = detail.price;
				payData.orderNo = detail.orderId;
				payData.subsidy = 0;
				payData.fanxian = 0;
				payData.productType = OrderFillResponse.PRODUCT_TYPE_WIFI;
				payData.userBalance = detail.userBalance;
				Bundle bundle = new Bundle();
				bundle.putSerializable("bundle_key_order_fill_result", payData);
				startActivity(OrderPayActivity.class, bundle);
			}
		});
		tvOrderId.setText(detail.orderNumber);
		tvProductName.setText(detail.name);
		tvBookPrice.setText("￥" + (int) detail.price);
		tvStartTime.setText(sdf.format(new Date(detail.departDate)));
		// Wifi relabels the same rows as a travel return date and a lease count.
		tvEndTime.setText(getString(R.string.order_travel_related_return_date));
		tvEndTimeInfo.setText(sdf.format(new Date(detail.returnDate)));
		tvDealCount.setText(getString(R.string.order_lease_number));
		tvDealCountInfo.setText(String.valueOf(detail.number));
		tvBookerName.setText(detail.contactName);
		tvBookerPhone.setText(detail.phoneNo);
		tvExtras.setText(detail.other);
		// Wifi details fill no receipt or pick-up fields, so the whole section is hidden.
		llReceiptTake.setVisibility(View.GONE);
	}

	/**
	 * 票务订单详情
	 * 
	 * @param detail
	 */
	private void responseTicketDetail(final OrderTicketDetail detail) {
		imageFetcher.loadImage("http://www.travel-app.example/" + detail.img, ivOrderImg);
		stateHelper.setViewShown(1);
		tvOrderInfo.setText(detail.title);
		// Ticket orders reuse the date row for the total: tvShow gets the total label and
		// tvDepartDate the price truncated to int.
		tvShow.setText(getString(R.string.order_total_colon));
		tvDepartDate.setText("￥" + (int) detail.price);
		if (detail.payStatus == 1) {// 未支付
			btnGoPay.setVisibility(View.VISIBLE);
			btnAlreadyPay.setVisibility(View.GONE);
		} else if (detail.payStatus == 3) {// 已支付
			btnGoPay.setVisibility(View.GONE);
			btnAlreadyPay.setVisibility(View.VISIBLE);
		}
		// This is the same payment hand-off as for visa orders, except the ticket productType
		// matches the ticket request.
		btnGoPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转支付界面
				OrderFillResponse payData = new OrderFillResponse();
				payData.price = detail.price;
				payData.orderNo = detail.orderId;
				payData.subsidy = 0;
				payData.fanxian = 0;
				payData.productType = OrderFillResponse.PRODUCT_TYPE_TICKET;
				payData.userBalance = detail.userBalance;
				Bundle bundle = new Bundle();
				bundle.putSerializable("bundle_key_order_fill_result", payData);
				startActivity(OrderPayActivity.class, bundle);
			}
		});
		tvOrderId.setText(detail.orderNumber);
		// Swaps the visa and wifi rows for the ticket container, then adds one inflated row per
		// category item.
		llVisaWifiContainer.setVisibility(View.GONE);
		llTicketContainer.setVisibility(View.VISIBLE);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Each item yields a row with its name, its price cut to int and its count; inflating with
		// a null root lets addView supply default LinearLayout parameters.
		for (TicketOrderCategoryDetailItem item : detail.ticketOrderCategoryDetailList) {
			View view = inflater.inflate(R.layout.view_ticket_category_item,
					null);
			TextView tvTicketName = (TextView) view
					.findViewById(R.id.tv_ticket_category_info);
			TextView tvTicketPrice = (TextView) view
					.findViewById(R.id.tv_ticket_price_info);
			TextView tvTicketCount = (TextView) view
					.findViewById(R.id.tv_ticket_count_info);
			tvTicketName.setText(item.name);
			tvTicketPrice.setText("￥" + (int) item.price);
			tvTicketCount.setText(item.number + "");
			llTicketContainer.addView(view);
		}
		// 联系人
		tvBookerName.setText(detail.contactName);
		// Ticket details carry contactPhone and receiptTitle, where visa details use phoneNo and
		// receipTitle.
		tvBookerPhone.setText(detail.contactPhone);
		tvExtras.setText(detail.other);
		if (detail.receiptNeed == 0) {// 不需要
			tvNeedReceipt.setText(getString(R.string.common_no));
			llReciptName.setVisibility(View.GONE);
		} else if (detail.receiptNeed == 1) {// 需要
			tvNeedReceipt.setText(getString(R.string.common_yes));
			tvReceiptNameInfo.setText(detail.receiptTitle);
		}
		// Same pick-up rules as for visa orders: mode 2 hides the address, 1 shows it.
		if (detail.mode == 2) {// 上门自取
			tvTakeWay.setText(getString(R.string.order_visa_pickup));
			llTakeAddress.setVisibility(View.GONE);
		} else if (detail.mode == 1) {// 快递邮寄
			tvTakeWay.setText(getString(R.string.order_visa_express));
			tvTakeAddressInfo.setText(detail.address);
		}
	}
}
