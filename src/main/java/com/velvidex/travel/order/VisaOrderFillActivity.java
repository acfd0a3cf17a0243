/*
 * Collects a visa order from a form and submits it. onCreate takes the product detail and a
 * reference time from the launching intent, reads a stored login profile, and shows the product
 * image, title and starting amount. Every tappable row routes through onClick. Date picks come
 * back in onActivityResult, while the invoice title and pickup address are read in onResume from
 * application-wide lists. The visa count view's text is the only store of the head count, and
 * every amount is recomputed from it. Commit runs an ordered chain of checks, builds the order
 * parameter and sends it; onMsgSearchComplete opens payment on success.
 */
package com.velvidex.travel.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.velvidex.travel.data.ProductVisaDetailData;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.order.OrderPayVisaInfoParam;
import com.velvidex.travel.product.ProductViewProcessActivity;
import com.velvidex.travel.response.order.OrderFillResponse;
import com.velvidex.travel.travelrelated.ProductTravelRelatedCommonUserInVoiceActivity;
import com.velvidex.travel.ui.ActionSheetDialog;
import com.velvidex.travel.ui.ActionSheetDialog.OnSheetItemClickListener;
import com.velvidex.travel.ui.ActionSheetDialog.SheetItemColor;
import com.velvidex.travel.usercenter.UserLoginActivity;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.StringsUtils;
import com.velvidex.travel.utils.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 
 * @ClassName: VisaOrderFillActivity 
 * @Description: 签证订单填写
 *
 */
public class VisaOrderFillActivity extends BaseActivity {
	/** 出发日期请求ID **/
	public static final int DEPARTURE_DATEPICK_REQUEST = 0;
	/** 返回日期请求ID **/
	public static final int RETURN_DATEPICK_REQUEST = 1;
	/** 是否需要发票提交请求ID **/
	public static final int SELECT_RECEIPT_REQUEST = 2;
	/** 取货地址提交请求ID **/
	public static final int SELECT_ADDRESS_REQUEST = 3;

	/** 签证 **/
	private ProductVisaDetailData visaDetail = new ProductVisaDetailData();
	/**
	 * Root layout handed to ViewUtils.setupUi in onCreate.
	 */
	@From(R.id.ll_all_layout)
	private LinearLayout llAllLayout;

	/** 出发时间选择框 **/
	@From(R.id.rl_departure_date)
	private RelativeLayout rlDepartureDate;
	/** 返回时间选择框 **/
	@From(R.id.rl_return_date)
	private RelativeLayout rlReturnDate;
	/** 办理人数增加按钮 **/
	@From(R.id.btn_plus_visa)
	private Button btnPlusVisa;
	/** 办理人数减少按钮 **/
	@From(R.id.btn_subtract_visa)
	private Button btnSubtractVisa;
	/** 发票情况选择框 **/
	@From(R.id.rl_receipt_select)
	private RelativeLayout rlReceiptSelect;
	/** 发票抬头选择框 **/
	@From(R.id.rl_receipt_name)
	private RelativeLayout rlReceiptName;
	/** 注意事项 **/
	@From(R.id.tv_order_rule)
	private TextView tvOrderRule;
	/** 取货方式选择框 **/
	@From(R.id.rl_receipt_take_way)
	private RelativeLayout rlTakeWay;
	/** 取货地址选择框 **/
	@From(R.id.rl_receipt_take_address)
	private RelativeLayout rlTakeAddress;
	@From(R.id.btn_visa_order_commit)
	private Button btnOrderCommit;

	@From(R.id.cb_select)
	private CheckBox cbSelect;
	@From(R.id.tv_visa_order_amount)
	private TextView tvOrderAmount;
	@From(R.id.tv_visa_count)
	private TextView tvVisaCount;
	@From(R.id.tv_departure_date)
	private TextView tvDepartureDate;
	@From(R.id.tv_return_date)
	private TextView tvReturnDate;
	@From(R.id.tv_visa_order_title)
	private TextView tvVisaOrderTitle;
	@From(R.id.et_visa_order_name)
	private EditText etUserName;
	@From(R.id.et_visa_order_phone)
	private EditText etUserPhone;
	@From(R.id.et_visa_order_extras)
	private EditText etExtras;
	@From(R.id.tv_visa_order_need_receipt)
	private TextView tvNeedReceipt;
	@From(R.id.tv_visa_order_receipt_name)
	private TextView tvReceiptName;
	@From(R.id.tv_visa_order_receipt_take_way)
	private TextView tvTakeWay;
	@From(R.id.tv_visa_order_receipt_take_address)
	private TextView tvTakeAddress;
	@From(R.id.iv_visa_order_img)
	private ImageView ivVisaOrderImg;
	/** 显示图片工具 **/
	private ImageFetcher imageFetcher;

	/**
	 * Read only once in onCreate, so it keeps the state from creation time; null means no stored
	 * login and sends login-dependent taps to the login screen.
	 */
	private UserProfile loginData;

	public int userId;

	/**
	 * Agreement state toggled by the checkbox tap: 0 not agreed, 1 agreed; commit checks this
	 * value, not the checkbox's own checked state.
	 */
	int flag = 0;

	/**
	 * Unit price copied from the visa detail; multiplied by the count in getOrderAmount.
	 */
	private double salePrice = 0;

	/**
	 * Shared parser and formatter for the date texts; dates compare by parsed value, not as
	 * strings.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Rebuilt from scratch on each commit in requestCommitVisaOrder.
	 */
	private OrderPayVisaInfoParam param;

	/**
	 * Reference time forwarded to both date pickers; onCreate defaults it to the current time when
	 * the intent lacks it.
	 */
	private long currentTime = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visa_order_fill);
		setTitleBar(getString(R.string.order_fill), true, null, false, null, null);
		ViewUtils.setupUi(this, llAllLayout);
		// 设置基本信息
		visaDetail = (ProductVisaDetailData) getIntent().getSerializableExtra("bundle_key_order_route_id");
		currentTime = getIntent().getLongExtra("bundle_key_current_time", Calendar.getInstance().getTimeInMillis());
		
		// Only a non-empty stored login string is parsed into loginData.
		String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
		if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
			loginData = JSON.parseObject(loginStr, UserProfile.class);
		}
		// 初始化图片加载工具
		int pageWidth = getResources().getDisplayMetrics().widthPixels;
		imageFetcher = CacheHelper.createImageFetcher(this, pageWidth, R.drawable.load_pic_order_list);
		// The detail's image path is appended to a fixed site prefix before loading.
		imageFetcher.loadImage("http://www.travel-shop.example/" + visaDetail.img, ivVisaOrderImg);
		tvVisaOrderTitle.setText(visaDetail.title);

		salePrice = visaDetail.salesPrice;

		// getVisaCount parses the count view's text, so the layout must give it numeric initial
		// text or parseInt throws here.
		tvOrderAmount.setText("￥" + getOrderAmount());

		rlDepartureDate.setOnClickListener(this);
		rlReturnDate.setOnClickListener(this);
		btnPlusVisa.setOnClickListener(this);
		btnSubtractVisa.setOnClickListener(this);
		rlReceiptSelect.setOnClickListener(this);
		rlReceiptName.setOnClickListener(this);
		rlTakeWay.setOnClickListener(this);
		rlTakeAddress.setOnClickListener(this);
		btnOrderCommit.setOnClickListener(this);
		cbSelect.setOnClickListener(this);
		tvOrderRule.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (BaseApplication.invoiceInfo != null && BaseApplication.invoiceInfo.size() > 0) {
			tvReceiptName.setText(BaseApplication.invoiceInfo.get(0).getInvoice());
		}
		if (BaseApplication.addressInfo != null && BaseApplication.addressInfo.size() > 0) {
			tvTakeAddress.setText(BaseApplication.addressInfo.get(0).getAddress());
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched one by one against the tapped view; taps on views not listed here do
		// nothing.
		if (v.equals(rlDepartureDate)) {
			// goto 出发时间选择页面
			Intent intent = new Intent(this, DatePickActivity.class);
			// 普通模式
			intent.putExtra("bundle_key_datepicker_mode", DatePickActivity.EXCLUSIVE_CHOICE);
			intent.putExtra("bundle_key_current_time", currentTime);
			// onActivityResult uses DEPARTURE_DATEPICK_REQUEST to route the picked date to the
			// departure field.
			startActivityForResult(intent, DEPARTURE_DATEPICK_REQUEST);

		} else if (v.equals(rlReturnDate)) {
			// Same picker setup as departure; only the request code differs, and onActivityResult
			// uses it to fill the return field.
			Intent intent = new Intent(this, DatePickActivity.class);
			intent.putExtra("bundle_key_datepicker_mode", DatePickActivity.EXCLUSIVE_CHOICE);
			intent.putExtra("bundle_key_current_time", currentTime);
			startActivityForResult(intent, RETURN_DATEPICK_REQUEST);
		} else if (v.equals(btnPlusVisa)) {
			countPlusView();
		} else if (v.equals(btnSubtractVisa)) {
			countSubTractView();
		} else if (v.equals(rlReceiptSelect)) {
			selectNeedReceipt();
		} else if (v.equals(rlReceiptName)) {
			// Choosing an invoice title needs a logged-in user; the current title and user id are
			// passed to the chooser.
			if (null != loginData) {
				userId = loginData.userId;
				Intent intent = new Intent(this, ProductTravelRelatedCommonUserInVoiceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("bundle_key_common_user_invoice", tvReceiptName.getText().toString().trim());
				bundle.putString("bundle_key_user_id", userId + "");
				intent.putExtras(bundle);
				startActivityForResult(intent, SELECT_RECEIPT_REQUEST);
			} else {
				startActivity(UserLoginActivity.class);
			}
		} else if (v.equals(rlTakeWay)) {
			selectTakeWay();
		} else if (v.equals(rlTakeAddress)) {
			if (null != loginData) {
				userId = loginData.userId;
				Intent intent = new Intent(this, ProductCommonAddressActivity.class);
				intent.putExtra("bundle_key_user_id", userId);
				startActivityForResult(intent, SELECT_ADDRESS_REQUEST);
			} else {
				startActivity(UserLoginActivity.class);
			}
		} else if (v.equals(cbSelect)) {
			// The drawable swap gives the only visual feedback of agreement; flag carries the
			// state commit checks.
			if (flag == 0) {
				cbSelect.setButtonDrawable(R.drawable.radio_btn_checked_green);
				flag = 1;
			} else {
				cbSelect.setButtonDrawable(R.drawable.radio_normal);
				flag = 0;
			}
		} else if (v.equals(tvOrderRule)) {
			Bundle bundle = new Bundle();
			String processUrl = "http://www.travel-shop.example/promotion/doc/xuzhi.html";
			bundle.putString("product_process_url", processUrl);
			startActivity(ProductViewProcessActivity.class, bundle);
		} else if (v.equals(btnOrderCommit)) {
			// Checks run in order, and only the first failing one shows its message, so field
			// order here sets which error the user sees first.
			if (tvDepartureDate.getText().equals("")) {
				showAlertDialog("提示", "请选择出发日期");
			} else if (tvReturnDate.getText().equals("")) {
				showAlertDialog("提示", "请选择返回日期");
			} else if (tvVisaCount.getText().equals("") || Integer.parseInt(tvVisaCount.getText().toString().trim()) == 0) {
				showAlertDialog("提示", "请选择办理人数");
			} else if (etUserName.getText().toString().trim().equals("")) {
				showAlertDialog("提示", "请输入姓名");
			} else if (etUserPhone.getText().toString().trim().equals("")) {
				showAlertDialog("提示", "请输入手机");
			} else if (tvNeedReceipt.getText().toString().trim().equals("是") && tvReceiptName.getText().toString().trim().equals("")) {
				showAlertDialog("提示", "请选择发票抬头");
			} else if (tvTakeWay.getText().toString().trim().equals("快递") && tvTakeAddress.getText().toString().trim().equals("")) {
				showAlertDialog("提示", "请选择取货地址");
			} else if (!StringsUtils.checkPhoneNumber(etUserPhone.getText().toString())) {
				showToast(R.string.uc_please_input_valid_phone_num);
			} else if (flag == 0) {
				showAlertDialog("提示", "未同意条约");
			} else {
				// Login is checked last, after every field check has passed.
				if (null != loginData) {
					requestCommitVisaOrder();
				} else {
					// goto 登录页面
					startActivity(UserLoginActivity.class);
				}
			}
		}

	}

	private void requestCommitVisaOrder() {
		param = new OrderPayVisaInfoParam();
		param.userId = loginData.userId;
		param.productId = visaDetail.id;
		try {
			// If parsing fails, only the stack trace is printed and departDate keeps whatever
			// value the new param starts with.
			param.departDate = format.parse(tvDepartureDate.getText().toString()).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The total amount, not the unit price: the truncated unit price times count.
		param.price = getOrderAmount();
		param.number = getVisaCount();
		param.name = etUserName.getText().toString();
		param.phoneNum = etUserPhone.getText().toString();
		param.other = etExtras.getText().toString();
		// Maps the receipt text to 1 or 0; any other text leaves receiptNeed unset.
		if (tvNeedReceipt.getText().toString().trim().equals(getString(R.string.common_yes))) {
			param.receiptNeed = 1;
		} else if (tvNeedReceipt.getText().toString().trim().equals(getString(R.string.common_no))) {
			param.receiptNeed = 0;
		}
		param.receiptTitle = tvReceiptName.getText().toString();
		// Pickup maps to 2 and express to 1; a take-way text matching neither leaves mode unset.
		if (tvTakeWay.getText().toString().trim().equals(getString(R.string.order_visa_pickup))) {
			param.mode = 2;
		} else if (tvTakeWay.getText().toString().trim().equals(getString(R.string.order_visa_express))) {
			param.mode = 1;
		}
		// Sent even when the address row is hidden for pickup, since hiding the row does not clear
		// its text.
		param.address = tvTakeAddress.getText().toString();
		try {
			param.returnDate = format.parse(tvReturnDate.getText().toString()).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The reply arrives through handler in onMsgSearchComplete under the ORDER_VISA_FILL_ROUTE
		// key.
		Request.startRequest(param, ServiceMap.ORDER_VISA_FILL_ROUTE, handler,
				BaseApplication.getContext().getString(R.string.net_loading), "order/visaOrder.json",
				Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		if (param != null) {
			switch (param.key) {
			case ORDER_VISA_FILL_ROUTE:
				OrderFillResponse res = (OrderFillResponse) param.response;
				// Only status code 1 counts as success; the whole response is passed on to the
				// payment screen.
				if (res != null && res.bstatus.code == 1) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bundle_key_order_fill_result", res);
					startActivity(OrderPayActivity.class, bundle);
				} else if (res != null && !TextUtils.isEmpty(res.bstatus.desc)) {
					showToast(res.bstatus.desc);
				} else {
					showAlertDialog(R.string.common_notice, "订单提交失败");
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 取货方式选择
	 * */
	private void selectTakeWay() {
		// Express shows the address row and pickup hides it; cancelling leaves both the text and
		// the visibility as they were.
		new ActionSheetDialog(this).builder().setCancelable(true).setCancelColor(SheetItemColor.LightBlue)
				.addSheetItem(getString(R.string.order_visa_express), SheetItemColor.LightBlue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						tvTakeWay.setText(getString(R.string.order_visa_express));
						rlTakeAddress.setVisibility(View.VISIBLE);
					}
				}).addSheetItem(getString(R.string.order_visa_pickup), SheetItemColor.LightBlue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						tvTakeWay.setText(getString(R.string.order_visa_pickup));
						rlTakeAddress.setVisibility(View.GONE);
					}
				}).show();
	}

	/**
	 * 是否需要发票 选择
	 * */
	private void selectNeedReceipt() {
		// Yes shows the invoice title row and No hides it without clearing the title text.
		new ActionSheetDialog(this).builder().setCancelable(true).setCancelColor(SheetItemColor.LightBlue)
				.addSheetItem(getString(R.string.common_yes), SheetItemColor.LightBlue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						tvNeedReceipt.setText(getString(R.string.common_yes));
						rlReceiptName.setVisibility(View.VISIBLE);
					}
				}).addSheetItem(getString(R.string.common_no), SheetItemColor.LightBlue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						tvNeedReceipt.setText(getString(R.string.common_no));
						rlReceiptName.setVisibility(View.GONE);
					}
				}).show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			// Only the two date request codes are handled; the invoice and address choosers fall
			// to default, and their values reach the form only through onResume.
			switch (requestCode) {
			// 出发时间
			case DEPARTURE_DATEPICK_REQUEST:
				try {
					// When the other date is still empty, the pick is accepted without comparison.
					if (tvReturnDate.getText().toString().trim().equals("")) {
						tvDepartureDate.setText(intent.getStringExtra(DatePickActivity.SELECTEDDATE));
					} else {
						// return date is after picked date
						if (format.parse(tvReturnDate.getText().toString()).compareTo(format.parse(intent.getStringExtra(DatePickActivity.SELECTEDDATE))) > 0) {
							tvDepartureDate.setText(intent.getStringExtra(DatePickActivity.SELECTEDDATE));
						} else {
							// Departure must be strictly earlier than return: picking the same day
							// as the return date gives compareTo 0, so the field is cleared and a
							// hint shown.
							tvDepartureDate.setText("");
							showToast(getString(R.string.common_date_departure_hint));
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				break;
			// 返回时间
			case RETURN_DATEPICK_REQUEST:
				try {
					// Mirrors the departure case; a return pick on or before the departure date is
					// rejected and the field cleared.
					if (tvDepartureDate.getText().toString().trim().equals("")) {
						tvReturnDate.setText(intent.getStringExtra(DatePickActivity.SELECTEDDATE));
					} else {
						// picked date is after departure date
						if (format.parse(tvDepartureDate.getText().toString()).compareTo(format.parse(intent.getStringExtra(DatePickActivity.SELECTEDDATE))) < 0) {
							tvReturnDate.setText(intent.getStringExtra(DatePickActivity.SELECTEDDATE));
						} else {
							tvReturnDate.setText("");
							showToast(getString(R.string.common_date_return_hint));
						}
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

	/**
	 * No upper bound; the amount text is refreshed after the count changes so both views stay in
	 * step.
	 */
	private void countPlusView() {
		int current = getVisaCount();
		tvVisaCount.setText(String.valueOf(current + 1));
		// 订单金额等于签证单价*签证人数
		tvOrderAmount.setText("￥" + getOrderAmount());
	}

	private void countSubTractView() {
		int current = getVisaCount();
		// Floor of 1: tapping minus at 1 changes neither the count nor the amount.
		if (current > 1) {
			tvVisaCount.setText(String.valueOf(current - 1));
			tvOrderAmount.setText("￥" + getOrderAmount());
		}

	}

	/**
	 * 获取订单总额
	 */
	private int getOrderAmount() {
		double price = salePrice;
		// The product is cast to int, which truncates toward zero: unit price 199.5 times count 3
		// gives 598.5, returned as 598.
		return (int) (price * getVisaCount());
	}

	/**
	 * 获取签证个数
	 * */
	private int getVisaCount() {
		// Parses the view text on every call, so callers always see the displayed count.
		return Integer.parseInt(tvVisaCount.getText().toString());
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of the focused view, so some view must hold focus when this is
		// called.
		inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}
}
