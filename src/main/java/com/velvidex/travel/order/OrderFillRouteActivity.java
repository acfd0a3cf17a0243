/*
 * Drives the order form for a route product: the product, its daily price list and the departure
 * date come from the Serializable intent extra, and the first daily price entry supplies the
 * default date and prices. Adult, child and room counts are kept only as the text of their
 * TextViews. Every button that changes them parses that text, checks it against the places left
 * and the room limits, and then recomputes the total. Travellers live in the static
 * BaseApplication.passengersInfo list, which this screen clears on create, redraws on every
 * resume, edits through row delete buttons and clears and nulls on destroy. Submitting builds an
 * OrderFillRouteParam and sends it through Request.startRequest, and a successful reply in
 * onMsgSearchComplete opens OrderPayActivity.
 */
package com.velvidex.travel.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.velvidex.travel.data.ProductDailyPriceData;
import com.velvidex.travel.data.ProductSecretPackageOrderInfo;
import com.velvidex.travel.data.UserPassengerListItem;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.product.OrderFillRouteParam;
import com.velvidex.travel.param.product.PassengerListData;
import com.velvidex.travel.product.ProductViewProcessActivity;
import com.velvidex.travel.response.order.OrderFillResponse;
import com.velvidex.travel.ui.SwipeLayout;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.DateTimeUtils;
import com.velvidex.travel.utils.StringsUtils;
import com.velvidex.travel.utils.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class OrderFillRouteActivity extends BaseActivity {
	public static final int REQUEST_CODE_DATEPICK = 0;
	/**
	 * Places left on the selected departure. The plus buttons and the submit check compare adults
	 * plus children against it, and zero blocks submission as sold out.
	 */
	private int remainderCount = 0;// 产品剩余量
	private String productId = ""; // 产品ID
	private UserProfile loginData = null;// 用户数据
	private int childPrice = 0;// 儿童价格
	private int salePrice = 0;// 销售价
	/**
	 * Surcharge charged once per empty bed, with a room counted as two beds; see
	 * getRoomDifference.
	 */
	private int priceGap = 0;// 单房间差价
	private OrderFillRouteParam param = null;// 线路订单填写参数参数
	
	 /**
	  * Departure time in millis of the first daily price entry, used only to format the date shown
	  * at start.
	  */
	 long departDates;
	 String departDate = "";
	String name = "";
	String image = "";
	int userId = 0;
	public ArrayList<ProductDailyPriceData> dailyPrice = new ArrayList<ProductDailyPriceData>();
	/**
	 * Id of the daily price entry whose prices are on screen, sent with the order; 0 when the list
	 * is empty.
	 */
	private int dailyPriceId = 0;
	/**
	 * Set to 1 while the agreement box is shown as checked and 0 otherwise; onClick toggles it by
	 * hand, and submission needs 1.
	 */
	int flag = 0;
	/**
	 * False when there is no daily price entry; submission is then refused with a notice that the
	 * departure has passed.
	 */
	boolean hasDailyPrice =true;
	/**
	 * Parses the date text back to millis, both at submit and after a date is picked, using the
	 * device's default time zone.
	 */
	@SuppressLint({ "SimpleDateFormat" })
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	@From(R.id.et_name)
	private EditText etPassengerName;// 姓名
	@From(R.id.et_phone)
	private EditText etPassengerPhone;// 手机号码
	@From(R.id.et_extras)
	private EditText etPassengerOther;// 其他需求
	@From(R.id.tv_product_name)
	private TextView tvProductName;// 产品名称
	@From(R.id.iv_product)
	private ImageView ivProduct;// 产品图片
	@From(R.id.tv_product_remainder)
	private TextView tvProductRemainder;// 产品剩余量
	@From(R.id.tv_depart_date)
	private TextView tvDepartDate;// 出行时间
	@From(R.id.tv_adult_price)
	private TextView tvAdultPrice;// 成人价格
	@From(R.id.tv_adult_count)
	private TextView tvAdultCount;// 成人数量
	@From(R.id.tv_child_price)
	private TextView tvChildPrice;// 儿童价格
	@From(R.id.tv_child_count)
	private TextView tvChildCount;// 儿童数量
	@From(R.id.tv_room_count)
	private TextView tvRoomCount;// 房间数量
	@From(R.id.tv_order_amount)
	private TextView tvOrderAmount;// 订单总金额数
	@From(R.id.tv_order_rule)
	private TextView tvOrderRule;// 预定规则
	@From(R.id.btn_order_commit)
	private Button tvOrderCommit;// 下单

	@From(R.id.btn_subtract_adult)
	private Button btnSubtractAdult;// “-”按钮 成人
	@From(R.id.btn_plus_adult)
	private Button btnPlusAdult;// “+”按钮 成人
	@From(R.id.btn_subtract_child)
	private Button btnSubtractChild;// “-”按钮 儿童
	@From(R.id.btn_plus_child)
	private Button btnPlusChild;// “+”按钮 儿童
	@From(R.id.btn_plus_room)
	private Button btnPlusRoom;// “+”按钮 房间
	@From(R.id.btn_subtract_room)
	private Button btnSubtractRoom;// “-”按钮 房间

	// 标题栏客服按钮
	private TextView rightTv;

	@From(R.id.ll_all_layout)
	private LinearLayout llAllLayout;
	@From(R.id.ll_passenger)
	private LinearLayout llPassenger;// 旅客信息
	@From(R.id.ll_add_passenger)
	private LinearLayout llAddPassenger;// 添加旅客
	@From(R.id.rl_depart_date)
	private RelativeLayout rlDepartDate;// 出行时间

	private ImageFetcher imageFetcher;
	private ProductSecretPackageOrderInfo routeDisplay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stored login JSON is parsed only when present, so loginData stays null when nothing
		// is stored.
		String loginStr = DataUtils.getInstance().getPreferences(
				"userLogin", null);
		if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
			loginData = JSON.parseObject(loginStr, UserProfile.class);
		}
		// Passengers left over from an earlier order are dropped before this form starts.
		if (BaseApplication.passengersInfo != null) {
			BaseApplication.passengersInfo.clear();
		}
		initView();
	}

	private void initView() {
		// Every product field below is copied from this extra, so the extra must be present.
		routeDisplay = (ProductSecretPackageOrderInfo) getIntent().getSerializableExtra(
				"bundle_key_order_route_id");
		productId = routeDisplay.id;
		
			name = routeDisplay.name;
			departDate = routeDisplay.departDate;
			image = routeDisplay.img;
			userId = routeDisplay.userId;
			dailyPrice = routeDisplay.dailyPrice;
		
		// The layout is set before any view field is touched below.
		setContentView(R.layout.activity_order_fill);

		// 客服
		rightTv = new TextView(this);

		// Load the image
		Drawable drawable = getResources().getDrawable(
				R.drawable.btn_contact_selector);
		// Set the width & height for the image
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// Set the image to the TextView
		rightTv.setCompoundDrawables(drawable, null, null, null);

		rightTv.setTextAppearance(this, R.style.myStyle_LightGreenNormalText);
		rightTv.setClickable(true);
		rightTv.setText("客服");
		rightTv.setCompoundDrawablePadding(10);
		rightTv.setTextColor(getResources().getColor(R.color.common_color_white));
		rightTv.setOnClickListener(this);
		// The service button is handed to the title bar as its right-hand view.
		View[] view = { rightTv };
		ViewUtils.setupUi(this, llAllLayout);
		setTitleBar(getString(R.string.order_fill), true, null, false, null,
				view);
		imageFetcher = CacheHelper.createImageFetcher(this, 210,
				R.drawable.load_pic_order_list);
		rlDepartDate.setOnClickListener(this);
		btnSubtractAdult.setOnClickListener(this);
		btnPlusAdult.setOnClickListener(this);
		btnSubtractChild.setOnClickListener(this);
		btnPlusChild.setOnClickListener(this);
		
		btnSubtractRoom.setOnClickListener(this);
		btnPlusRoom.setOnClickListener(this);
		llAddPassenger.setOnClickListener(this);
		tvOrderCommit.setOnClickListener(this);
		tvOrderRule.setOnClickListener(this);
		cbSelect.setOnClickListener(this);
		rightTv.setOnClickListener(this);
		// initData must run first, because the totals computed in initPriceAndCount use the prices
		// it loads.
		initData();
		initPriceAndCount();
	}

	/**
	 * Starts at one adult in one room. Example: with salePrice 1000, priceGap 200 and no children,
	 * the total shows 1000 + 200 × (2 − 1) = 1200.
	 */
	private void initPriceAndCount() {
		tvAdultCount.setText("1");
		tvRoomCount.setText("1");
		countOderPrice();
	}

	@SuppressLint("NewApi")
	private void initData() {
		imageFetcher.loadImage("http://www.travel-shop.example/"
				+ image, ivProduct);
		// The first entry is the default departure; picking another date in onActivityResult
		// replaces these values.
		if (dailyPrice != null && dailyPrice.size() != 0) {
			dailyPriceId = dailyPrice.get(0).id;
			remainderCount = dailyPrice.get(0).remainderCount;
			salePrice = dailyPrice.get(0).salesPrice;
			childPrice = dailyPrice.get(0).childPrice;
            priceGap =dailyPrice.get(0).singlePrice;
            departDates = dailyPrice.get(0).departDate;
            hasDailyPrice = true;
            Calendar now = Calendar.getInstance(); 
            now.setTimeInMillis(departDates);
            String date = DateTimeUtils.printCalendarByPattern(now, "yyyy-MM-dd"); 
			tvDepartDate.setText(date);
		}else{
			// With no daily prices the date row stops responding to clicks and shows a notice in
			// place of a date.
			dailyPriceId = 0;
			remainderCount = 0;
			rlDepartDate.setClickable(false);
			tvDepartDate.setText("团期已过");
			hasDailyPrice = false;
		}
		tvProductRemainder
				.setText(new StringBuilder(String.valueOf(remainderCount))
						.toString());
		tvAdultPrice.setText(String.format(getResources().getString(
				R.string.uc_passenger_price_colon_adult), salePrice));
		tvChildPrice.setText(String.format(getResources().getString(
				R.string.uc_passenger_price_colon_child), childPrice));
		tvRoomPrice.setText(String.format(getResources().getString(
				R.string.uc_room_price_colon), priceGap));
		// This zero is replaced at once by countOderPrice in initPriceAndCount.
		tvOrderAmount.setText(String.format(getResources().getString(
				R.string.common_money_unit), 0));
		// 产品名
		if (name != null && !name.equals("")) {
			tvProductName.setText(name);
		} else {
			// Fallback title used when the route has no name.
			tvProductName.setText("童话城堡");
		}
	}

	@From(R.id.cb_select)
	private CheckBox cbSelect;
	@From(R.id.tv_trip_days_str)
	private TextView tvRoomPrice;

	@Override
	public void onClick(View v) {
		// Clicks are routed by comparing the clicked view with each known view.
		if (v.equals(rightTv)) {
			//拨打客服电话
			Intent intent=new Intent(Intent.ACTION_DIAL); 
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			Uri data=Uri.parse("tel:"+"4001234567"); 
			intent.setData(data); 
			startActivity(intent); 
		} else if (v.equals(btnSubtractAdult)) {
			countAdultSubTractView();
		} else if (v.equals(btnPlusAdult)) {
{			if (getAdultCount()+getChildCount()<remainderCount) {
				countPlusView(tvAdultCount);
			} else {
				showToast("此产品仅剩" + remainderCount + "个名额，如有特殊需要请联系客服");
			}}
		} else if (v.equals(btnSubtractChild)) {
			countSubTractView(tvChildCount);
			// Removing a child can leave more rooms than people, so the room count is pulled back
			// by one.
			updateRoomCountSub();
		} else if (v.equals(btnPlusChild)) {
			if (getAdultCount()+getChildCount()<remainderCount) {
				countPlusView(tvChildCount);
			} else {
				showToast("此产品仅剩" + remainderCount + "个名额，如有特殊需要请联系客服");
			}
		}else if (v.equals(btnSubtractRoom)) {
			countRoomtSubTractView();
		}else if (v.equals(btnPlusRoom)) {
			countAddRoomPView();
		} else if (v.equals(tvOrderCommit)) {// 提交订单合法性检查
			// The checks run in order, and only the first one that fails shows a dialog: sold out,
			// too many people, no departure, agreement not checked, empty name, empty phone, then
			// no travellers.
			if (remainderCount == 0) {
				showAlertDialog("提示", "此线路已售完，请选择其他线路");
			} else if (getAdultChildCount() > remainderCount) {
				showAlertDialog("提示", "此产品仅剩" + remainderCount + "个名额，如有特殊需要请联系客服");
			} else if(!hasDailyPrice){
				showAlertDialog("提示", "团期已过");
			}else if (flag==0) {
				showAlertDialog("提示", "未同意条约");
			} else if (etPassengerName.getText().toString().trim().equals("")) {
				showAlertDialog("提示", "请输入下单人名");
			} else if (etPassengerPhone.getText().toString().trim().equals("")) {
				showAlertDialog("提示", "请输入下单人电话");
			} else if (BaseApplication.passengersInfo != null
					&& BaseApplication.passengersInfo.size() > 0) {

				// The phone format is checked only once travellers exist, and a bad format shows a
				// toast rather than a dialog.
				if (!StringsUtils.checkPhoneNumber(etPassengerPhone.getText().toString().trim())) {
					showToast(R.string.uc_please_input_valid_phone_num);
				} else {
					param = new OrderFillRouteParam();
					// loginData is used here without a null check, so this path expects a stored
					// login.
					param.userId = loginData.userId;
					param.productId = productId;
					param.productType = 1;
					try {
						// The date is read back from the label; on a parse failure the stack trace
						// is printed and departDate keeps its default.
						param.departDate = format.parse(
								tvDepartDate.getText().toString()).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					param.dailyPriceId = dailyPriceId;
					param.adultNum = getAdultCount();
					param.childNum = getChildCount();
					param.contactName = etPassengerName.getText().toString()
							.trim();
					param.contactPhone = etPassengerPhone.getText().toString()
							.trim();
					param.roomNum = getRoomCount();
				    // The price sent is recomputed from the current counts rather than read from
				    // the total label.
				    param.price = getAllPrice();
					if (BaseApplication.passengersInfo != null
							&& BaseApplication.passengersInfo.size() > 0) {
						// Each stored passenger is copied into the request, with card type and
						// number used as the ID type and number.
						for (int i = 0; i < BaseApplication.passengersInfo
								.size(); i++) {
							UserPassengerListItem item = BaseApplication.passengersInfo
									.get(i);
							PassengerListData passengerListData = new PassengerListData();
							passengerListData.name = item.name;
							passengerListData.idType = item.cardType;
							passengerListData.idNo = item.cardNo;
							passengerListData.contactNo = item.mobile;
							param.passengerList.add(passengerListData);
						}
					}
					Request.RequestFeature[] features = new Request.RequestFeature[] {
							Request.RequestFeature.CANCELABLE,
							Request.RequestFeature.BLOCK };
					// The reply is delivered to onMsgSearchComplete under the ORDER_FILL_ROUTE
					// key.
					Request.startRequest(param, ServiceMap.ORDER_FILL_ROUTE,
							handler, BaseApplication.getContext().getString(
									R.string.net_loading), "order.json",
							features);
				}
			} else {
				showAlertDialog("提示", "请添加旅客信息");
			}
		} else if (v.equals(tvOrderRule)) {
			Bundle bundle = new Bundle();
			//产品预订须知页面
			String processUrl = "http://www.travel-shop.example/promotion/doc/xuzhi.html";
			bundle.putString("product_process_url", processUrl);
			startActivity(ProductViewProcessActivity.class, bundle);
		} else if (v.equals(cbSelect)) {
			// The drawable and the flag are switched together, so flag mirrors what the user sees.
			if(flag==0){
				cbSelect.setButtonDrawable(R.drawable.radio_btn_checked_green);
				flag=1;
			}else{
				cbSelect.setButtonDrawable(R.drawable.radio_normal);
				flag = 0;
			}
		} else if (v.equals(rlDepartDate)) {
			// The picker gets the full daily price list and the route's current time, and returns
			// through onActivityResult with REQUEST_CODE_DATEPICK.
			Intent intent = new Intent(this, DatePickActivity.class);
			intent.putExtra("bundle_key_datepicker_mode", DatePickActivity.EXCLUSIVE_CHOICE);
			intent.putExtra("bundle_key_datepicker_data",dailyPrice);
			intent.putExtra("bundle_key_current_time", routeDisplay.current);
			startActivityForResult(intent, REQUEST_CODE_DATEPICK);
		} else if (v.equals(llAddPassenger)) {
			Bundle bundle = new Bundle();
			bundle.putInt("bundle_key_user_id", userId);//用户ID
			// The current number of adults plus children is passed on as the traveller count.
			bundle.putInt("bundle_key_passenger_count",getAdultChildCount());//人数
			
			startActivity(ProductCommonPassengerActivity.class, bundle);
		}
	}
	/**
	 * Rooms can rise up to one per person, so 2 adults and 1 child allow at most 3 rooms.
	 */
	private void countAddRoomPView(){
		int count = getRoomCount();
		if (count < getLargestRoomCount()) {
			tvRoomCount.setText(String.valueOf(count + 1));
			countOderPrice();
		} else {
			showToast(getAdultChildCount() + "个人最多可以预定" + count+ "间房间，如有特殊需要请联系客服");
		}
	}
	
	/**
	 * After a person is added, the room count rises by one if it is below the minimum for the new
	 * adult count. One step is enough, since one extra adult raises ceil(adults / 2) by at most
	 * one.
	 */
	private void updateRoomCountAdd() {
		
		int count = getRoomCount();
		if (count < getSmallestRoomCount()) {
			tvRoomCount.setText(String.valueOf(count + 1));
			countOderPrice();
		}
	}
	
	/**
	 * Lowers the room count by one when it exceeds the head count, such as after a child is
	 * removed.
	 */
	private void updateRoomCountSub(){
		int count = getRoomCount();
		if (count > getLargestRoomCount()) {
			tvRoomCount.setText(String.valueOf(count - 1));
			countOderPrice();
		}
	}
	
	/**
	 * Rooms cannot drop below ceil(adults / 2); at that floor a toast is shown instead.
	 */
	private void countRoomtSubTractView(){
		
		int count = getRoomCount();
		if (count > getSmallestRoomCount()) {
			tvRoomCount.setText(String.valueOf(count - 1));
			countOderPrice();
		} else {
			showToast(getAdultCount() + "个成人至少需要" + count+ "间房间，如有特殊需要请联系客服");
		}
	}
	
	//获取房间数
	private int getRoomCount(){
		// The counts are stored only in these labels, so each getter parses the label text.
		return Integer.parseInt(tvRoomCount.getText().toString());
	}
	private int getAdultCount(){
		return Integer.parseInt(tvAdultCount.getText().toString());
	}
	private int getChildCount(){
		return Integer.parseInt(tvChildCount.getText().toString());
	}
	//获取最小房间数
	private int getSmallestRoomCount(){//两个人起
		// Equals ceil(adults / 2), two adults per room: 1 or 2 adults give 1 room, 3 or 4 give 2,
		// and 5 gives 3.
		int adultCont = getAdultCount(); 
		int count = (adultCont-1)/2;
		return count+1;
	}
	//获取最大房间数
	private int getLargestRoomCount(){ 
		// The upper limit is one room per person, children included.
		return (getAdultCount()+getChildCount()); 
	}
	
	private void countAdultSubTractView(){
		int adultCount = getAdultCount();
		// At least one adult is kept. Rooms are then pulled back only if they exceed the head
		// count, not lowered to the new minimum.
		if (adultCount > 1) {   
			tvAdultCount.setText(String.valueOf(adultCount - 1));
			updateRoomCountSub();
			countOderPrice();
		}
	}
	
	//获取单房差总额
	private int getRoomDifference(){
		// Counts the empty beds, with each room holding two and children not taking a bed.
		// Example: 2 rooms and 3 adults give 4 − 3 = 1 × priceGap. The room buttons keep rooms at
		// or above ceil(adults / 2), so the factor stays at zero or above along those paths.
		return priceGap * (getRoomCount() * 2 - getAdultCount());
	}
	
	private void countSubTractView(TextView textView) {
		int count = Integer.parseInt(textView.getText().toString());
		// The count stops at zero; this is used only for children.
		if (count > 0) {
			textView.setText(String.valueOf(count - 1));
			countOderPrice();
		}
	}

	private void countPlusView(TextView textView) {
		int count = Integer.parseInt(textView.getText().toString());
		// No upper bound is checked here, because the callers check the place limit before
		// calling.
		textView.setText(String.valueOf(count + 1));
		updateRoomCountAdd();
		countOderPrice();
	}

	/**
	 * Example: 3 adults at 1000, 1 child at 500, 2 rooms and priceGap 200 give 3000 + 500 + 200 =
	 * ￥3700.
	 */
	private void countOderPrice() {
		// 单个价格*对应的人数
		tvOrderAmount.setText("￥"+Integer.valueOf(getAllPrice()));
	}
	
	private int getAllPrice(){
		//成人*成人价格+儿童*价格+间房差
		
		return getAdultCount() * salePrice + getChildCount() * childPrice+getRoomDifference();
				 
	}
	private int getAdultChildCount(){
		return getAdultCount()+getChildCount();
		
	}
	

	@SuppressWarnings("incomplete-switch")
	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		// Only the order reply is handled; other keys fall through the switch.
		if (param != null) {
			switch (param.key) {
			case ORDER_FILL_ROUTE: {// 线路订单填写
				OrderFillResponse res = (OrderFillResponse) param.response;
				// A status code of 1 means the order was created; the response itself is passed to
				// the pay screen.
				if ((res != null) && (res.bstatus.code == 1)) {
					// For routeType 3 with a productType other than a secret package, the pay screen
					// receives orderFirstPay in place of the full price.
					if(res.routeType == 3&&res.productType!=OrderFillResponse.PRODUCT_TYPE_SECRET_PACKAGE){
			    		res.price = res.orderFirstPay;
			    	}
					Bundle bundle = new Bundle();
					bundle.putSerializable("bundle_key_order_fill_result",
							res);
					startActivity(OrderPayActivity.class, bundle);
				} else {
					// On failure a toast appears only when the server sent a description; a null
					// response is ignored.
					if (res != null && !TextUtils.isEmpty(res.bstatus.desc)) {
						showToast(res.bstatus.desc);
					}
				}
			}
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case REQUEST_CODE_DATEPICK:
				// The picker returns the date as yyyy-MM-dd text, which is shown and then parsed
				// back.
				tvDepartDate.setText(data.getStringExtra(DatePickActivity.SELECTEDDATE));
				long temp = 0;
				try {
					temp = format.parse(tvDepartDate.getText().toString())
							.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The first entry whose departDate equals the parsed local-midnight millis is
				// chosen; if none match, the previous prices stay in place.
				for (int i = 0; i < dailyPrice.size(); i++) {
					if (temp == dailyPrice.get(i).departDate) {
						dailyPriceId = dailyPrice.get(i).id;
						remainderCount = dailyPrice.get(i).remainderCount;
						salePrice = dailyPrice.get(i).salesPrice;
						childPrice = dailyPrice.get(i).childPrice;
						priceGap = dailyPrice.get(i).singlePrice;
						break;
					}
				}
				tvProductRemainder.setText(new StringBuilder(String
						.valueOf(remainderCount)).toString());
				tvAdultPrice.setText(String.format(getResources().getString(
						R.string.uc_passenger_price_colon_adult), salePrice));
				tvChildPrice.setText(String.format(getResources().getString(
						R.string.uc_passenger_price_colon_child), childPrice));
				tvRoomPrice.setText(String.format(getResources().getString(
						R.string.uc_room_price_colon),priceGap));
				// The counts are not clamped to the new remainderCount here; the submit check
				// catches any excess.
				countOderPrice();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (BaseApplication.passengersInfo != null) {
			// The rows are rebuilt from the shared list on every resume, so changes made while
			// another screen was in front show up.
			llPassenger.removeAllViews();
			for (final UserPassengerListItem item : BaseApplication.passengersInfo) {
				final SwipeLayout layout = new SwipeLayout(this,
						R.layout.view_product_passenger_info);
				TextView tvName = (TextView) layout
						.findViewById(R.id.tv_passenger_name);
				tvName.setText(item.name);
				TextView tvCardTypeName = (TextView) layout
						.findViewById(R.id.tv_passenger_cardname);
				tvCardTypeName.setText(item.cardTypeName + ":");
				TextView tvCardNo = (TextView) layout
						.findViewById(R.id.tv_passenger_passport);
				tvCardNo.setText(item.cardNo);
				Button btnDelete = (Button) layout
						.findViewById(R.id.btn_delete);
				btnDelete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Deleting removes the passenger from the shared list and its row
						// together, so the submitted list matches the screen.
						BaseApplication.passengersInfo.remove(item);
						llPassenger.removeView(layout);
					}
				});
				llPassenger.addView(layout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list is cleared and nulled so that no passengers outlive this order screen.
		if (BaseApplication.passengersInfo != null) {
			BaseApplication.passengersInfo.clear();
			BaseApplication.passengersInfo = null;
		}
	}
}
