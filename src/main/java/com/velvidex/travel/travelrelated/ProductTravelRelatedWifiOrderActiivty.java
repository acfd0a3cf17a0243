/*
 * Collects the details for a Wi-Fi device order and submits it. The product detail and a base time
 * arrive through the starting intent. The depart and return dates come back from a date picker
 * that is launched with two request codes. Each accepted date or count change recomputes the total
 * as device count × sales price × inclusive day count. Submitting checks the fields in order,
 * builds the order parameter from the view texts and the last total, and sends it. The reply
 * arrives in onMsgSearchComplete, which opens the payment screen on success.
 */
package com.velvidex.travel.travelrelated;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.velvidex.travel.business.DatePickActivity;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.ProductWifiDetailData;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.order.OrderPayActivity;
import com.velvidex.travel.param.order.OrderPayWifiInfoParam;
import com.velvidex.travel.response.order.OrderFillResponse;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.ViewUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProductTravelRelatedWifiOrderActiivty extends BaseActivity {

	/**
	 * Replaced in onCreate by the serialized extra under the route-id key; the title, image and
	 * every price calculation read from it.
	 */
	public ProductWifiDetailData wifiDetail = new ProductWifiDetailData();
	@From(R.id.iv_wifi_order_img)
	private ImageView ivWifiimg;
	@From(R.id.tv_wifi_order_name)
	private TextView tvWifiName;
	@From(R.id.rl_depart_date)
	private RelativeLayout rlDepartDate;
	@From(R.id.tv_depart_date)
	private TextView tvDepartDate;
	@From(R.id.rl_return_date)
	private RelativeLayout rlRetrunDate;
	@From(R.id.tv_return_date)
	private TextView tvReturnDate;
	@From(R.id.tv_adult_count)
	private TextView tvCount;
	@From(R.id.btn_plus_adult)
	private Button btnPlus;
	@From(R.id.btn_subtract_adult)
	private Button btnSubtract;
	@From(R.id.et_travel_oder_name)
	private EditText etName;
	@From(R.id.et_travel_order_phone)
	private EditText etMobile;
	@From(R.id.et_travel_order_other)
	private EditText etOther;
	@From(R.id.tv_travel_oder_price)
	private TextView tvOrderPrice;
	@From(R.id.tv_travel_oder_price_commit)
	private Button btnCommitOrder;
	@From(R.id.ll_all_layout)
	private LinearLayout llAllLayout;
	private OrderPayWifiInfoParam param;
	private ImageFetcher imageFetcher;
	/**
	 * Shared by the picker checks and by submission, so date texts must follow this pattern; if
	 * one doesn't, that date is sent as 0.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Holds the last total written by resetPrice, truncated to whole units, and is sent as the
	 * order price so the server gets the figure shown on screen.
	 */
	private int allAmountPrice = 0;
	public static final int DATEPICK = 0; // 出发、返回日期选择请求码
	/**
	 * Request code for the return-date picker; onActivityResult tells the two pickers apart only
	 * by these codes.
	 */
	public static final int DATERETURN = 1;
	public static final int INVOICERETURN = 2;
	/**
	 * Read from the stored login JSON in initView; it stays 0 when no login is stored or the JSON
	 * parses to null.
	 */
	public int userId;
	/**
	 * Passed to both pickers; it falls back to the device clock when the intent carries no value.
	 */
	private long currentTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView dereferences wifiDetail straight away, so this extra must be present.
		wifiDetail = (ProductWifiDetailData) getIntent().getSerializableExtra(
				"bundle_key_order_route_id");
		currentTime = getIntent().getLongExtra(
				"bundle_key_current_time", Calendar.getInstance()
						.getTimeInMillis());
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_product_travel_related_wifi_order);
		setTitleBar("填写订单", true, null, false, null, null);
		ViewUtils.setupUi(this, llAllLayout);
		int pageWidth = getResources().getDisplayMetrics().widthPixels;// 以屏幕宽度作为图片宽
		imageFetcher = CacheHelper
				.createImageFetcher(this, pageWidth,
						R.drawable.load_pic_order_list);
		String loginStr = DataUtils.getInstance().getPreferences(
				"userLogin", null);
		if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
			UserProfile loginData = JSON.parseObject(loginStr,
					UserProfile.class);
			if (loginData != null) {
				userId = loginData.userId;
			}
		}
		imageFetcher.loadImage("http://www.tripsite.example/" + wifiDetail.img, ivWifiimg);
		tvWifiName.setText(wifiDetail.title); // wifi名称
		// Runs before any date is chosen, so getAllDate falls back to one day and the total starts
		// at count × sales price; the count view must already hold a number.
		resetPrice();
		rlDepartDate.setOnClickListener(this);
		rlRetrunDate.setOnClickListener(this);
		btnSubtract.setOnClickListener(this);
		btnPlus.setOnClickListener(this);
		btnCommitOrder.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Both pickers are launched with the same extras, and only the request code decides which
		// date field the result fills.
		if (v.equals(rlDepartDate)) {
			Intent intent = new Intent(this, DatePickActivity.class);
			intent.putExtra("bundle_key_datepicker_mode", DatePickActivity.EXCLUSIVE_CHOICE);
			intent.putExtra("bundle_key_current_time", currentTime);
			startActivityForResult(intent, DATEPICK);
		} else if (v.equals(rlRetrunDate)) {
			Intent intent = new Intent(this, DatePickActivity.class);
			intent.putExtra("bundle_key_datepicker_mode", DatePickActivity.EXCLUSIVE_CHOICE);
			intent.putExtra("bundle_key_current_time", currentTime);
			startActivityForResult(intent, DATERETURN);
		} else if (v.equals(btnSubtract)) {
			subtractCount();
		} else if (v.equals(btnPlus)) {
			plusCount();
		} else if (v.equals(btnCommitOrder)) {
			// Checks run in this order; the first missing field raises an alert and stops, and the
			// order is sent only when all of them pass.
			if (tvDepartDate.getText().equals("")) {
				showAlertDialog("提示", "请选择出团日期");
			} else if (tvReturnDate.getText().equals("")) {
				showAlertDialog("提示", "请选择返还日期");
			} else if (tvCount.getText().toString().equals("")
					|| Integer.parseInt(tvCount.getText().toString().trim()) == 0) {
				showAlertDialog("提示", "请选择办理台数");
			} else if (etName.getText().toString().trim().equals("")) {
				showAlertDialog("提示", "请输入姓名");
			} else if (etMobile.getText().toString().trim().equals("")) {
				showAlertDialog("提示", "请输入手机号码");
			} else {
				requestCommitWifiOrder(); // 提交wifi订单
			}

		}
	}

	private void requestCommitWifiOrder() {
		param = new OrderPayWifiInfoParam();
		((OrderPayWifiInfoParam) param).userId = userId;
		param.productId = wifiDetail.id;
		String time = tvDepartDate.getText().toString();
		Date date = null;
		try {
			// A failed parse leaves date null, so departDate is sent as 0 rather than aborting the
			// submit.
			date = format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (date != null) {
			param.departDate = date.getTime();
		} else {
			param.departDate = 0;
		}
		param.price = allAmountPrice;
		// The submit check already parsed this text as a nonzero number, so a number is here to
		// read.
		param.number = Integer.parseInt(tvCount.getText().toString());
		param.name = etName.getText().toString();
		param.phoneNum = etMobile.getText().toString();
		param.other = etOther.getText().toString();

		String times = tvReturnDate.getText().toString();
		Date dates = null;
		try {
			dates = format.parse(times);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (dates != null) {
			param.returnDate = dates.getTime();
		} else {
			param.returnDate = 0;
		}

		// The reply comes back through handler to onMsgSearchComplete, keyed
		// ORDER_WIFI_FILL_ROUTE.
		Request.startRequest(param, ServiceMap.ORDER_WIFI_FILL_ROUTE, handler,
				BaseApplication.getContext()
						.getString(R.string.net_loading), "order/wifiOrder.json",
				Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		if (param != null) {
			switch (param.key) {
			case ORDER_WIFI_FILL_ROUTE:
				OrderFillResponse res = (OrderFillResponse) param.response;
				// Status code 1 means success, and the whole response is handed to the payment
				// screen. Otherwise the server's description is toasted, or a generic failure
				// alert is shown when there is no description or no response.
				if (res != null && res.bstatus.code == 1) {
					Bundle bundle = new Bundle();
					bundle.putSerializable(
							"bundle_key_order_fill_result", res);
					startActivity(OrderPayActivity.class, bundle);
				} else {
					if (res != null && !TextUtils.isEmpty(res.bstatus.desc)) {
						showToast(res.bstatus.desc);
					} else {
						showAlertDialog(R.string.common_notice, "订单提交失败");
					}
				}
				break;
			default:
				break;
			}
		}
	}

	// 增加wifi办理台数
	private void plusCount() {
		int currentCount = Integer.parseInt(tvCount.getText().toString().trim());
		// There is no upper bound, and each step recomputes the total.
		currentCount++;
		tvCount.setText(currentCount + "");
		resetPrice();
	}

	// 减少wifi办理台数
	private void subtractCount() {
		int currentCount = Integer.parseInt(tvCount.getText().toString().trim());
		// This button never takes the count below 1; pressing it at 1 does nothing.
		if (currentCount > 1) {
			currentCount--;
			tvCount.setText(currentCount + "");
			resetPrice();
		}
	}

	// 重新设置订单总价
	private void resetPrice() {
		int currentCount = Integer.parseInt(tvCount.getText().toString());
		getAllDate();
		// Example: 2 devices at sales price 50 over a 4-day span give 2 × 50 × 4 = 400, shown as
		// ￥400; any fraction is dropped by the int cast.
		double allPrice = currentCount * wifiDetail.salesPrice * getAllDate();
		tvOrderPrice.setText("￥" + (int) allPrice);
		allAmountPrice = (int) allPrice;
	}

	/**
	 * Returns the rental length counting both end days. Any parse failure, such as an empty date
	 * text, is swallowed and leaves days at 0, so the result is 1.
	 */
	private int getAllDate() {
		String startTime = tvDepartDate.getText().toString();
		String returnTime = tvReturnDate.getText().toString();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		int days = 0;
		try {
			Date d1 = df.parse(returnTime);
			Date d2 = df.parse(startTime);
			long diff = d1.getTime() - d2.getTime();// 毫秒级差值
			if (diff == 0) {
				days = 0;
			} else {
				// Rounded to whole days, so an hour gained or lost to a clock change does not alter the count.
				days = (int) Math.round(diff / (double) (1000 * 60 * 60 * 24));
			}

		} catch (Exception e) {
		}
		// Example: a return date three days after the depart date gives a diff of 3 × 86,400,000
		// ms, which rounds to 3, so the method returns 4.
		return days + 1;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves both dates unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case DATEPICK:
				try {
					// A new depart date is rejected when a return date is already set and falls on
					// or before it; the depart field is then cleared rather than left at its old
					// value.
					if (!tvReturnDate.getText().toString().trim().equals("")
							&& format.parse(
									tvReturnDate.getText().toString())
									.compareTo(
											format.parse(data
													.getStringExtra(DatePickActivity.SELECTEDDATE))) <= 0) {
						tvDepartDate.setText("");
						// 返回日期需晚于出发日期！
						showToast(getString(R.string.common_date_departure_hint));
					} else {
						tvDepartDate.setText(data.getStringExtra(DatePickActivity.SELECTEDDATE));
						resetPrice();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

				break;
			case DATERETURN:
				try {
					// Mirrors the depart check: a return date on or before the set depart date
					// clears the return field, and with no depart date any pick is accepted.
					if ((!tvDepartDate.getText().toString().trim().equals(""))
							&& (format
									.parse(tvDepartDate.getText().toString())
									.compareTo(
											format.parse(data
													.getStringExtra(DatePickActivity.SELECTEDDATE))) >= 0)) {
						tvReturnDate.setText("");
						// 返回日期需晚于出发日期！
						showToast(getString(R.string.common_date_return_hint));
					} else {
						tvReturnDate.setText(data.getStringExtra(DatePickActivity.SELECTEDDATE));
						resetPrice();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
