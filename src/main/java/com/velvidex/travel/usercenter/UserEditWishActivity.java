/*
 * Lets the signed-in user create a new travel wish, or edit one passed in the launching intent,
 * and sends it to the server. onCreate reads the optional wish and a reference time, fills the
 * form through initUI when editing, and routes clicks to onClick, while onResume reloads the login
 * profile from preferences. Dates come back from DatePickActivity as one semicolon-joined string
 * kept in departDates, shown by getShowDateString and sent unchanged. On OK, checkInput gates
 * requestAdd or requestUpdate, and onMsgSearchComplete closes the screen when the status code is 1
 * or otherwise reports the failure.
 */
package com.velvidex.travel.usercenter;

import android.app.Activity;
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
import com.velvidex.travel.business.DatePickActivity;
import com.velvidex.travel.business.MainActivity;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.data.UserWishListItem;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.usercenter.UserWishAddParam;
import com.velvidex.travel.response.BaseResponse;
import com.velvidex.travel.utils.DataUtils;

import java.util.Calendar;

public class UserEditWishActivity extends BaseActivity {
	/**
	 * Request code for the date picker, matched again in onActivityResult.
	 */
	public static final int DATEPICK = 0;
	@From(R.id.btn_ok)
	private Button btnOK;
	@From(R.id.et_wish_name)
	private EditText viewName;
	@From(R.id.tv_trip_days)
	private TextView tvTripDays;
	@From(R.id.btn_subtract)
	private Button btnSubtract;//减少day
	@From(R.id.btn_plus)
	private Button btnPlus;//增加day
	@From(R.id.et_min_budget)
	private EditText etMinBudget;
	@From(R.id.et_max_budget)
	private EditText etMaxBudget;
	@From(R.id.rl_depart_date)
	private RelativeLayout rlDepartDate;
	@From(R.id.tv_depart_date)
	private TextView tvDepartDate;
	@From(R.id.ll_more_date)
	private LinearLayout llMoreDate;
	@From(R.id.tv_depart_min_date)
	private TextView tvMinDate;
	@From(R.id.et_wish_departure_city)
	private EditText viewDepartCity;
	@From(R.id.et_wish_destination)
	private EditText viewDestination;

	/**
	 * Non-null means edit mode: it picks requestUpdate over requestAdd and supplies the wish id.
	 */
	private UserWishListItem wishUpdate = null;
	/**
	 * Semicolon-joined dates, set either by initUI or by the picker result, and copied into the
	 * request without reformatting.
	 */
	private String departDates;
	/**
	 * Mirrors the number shown in tvTripDays; the request later reads the label text, so both must
	 * be updated together.
	 */
	private int tripDays = 0;
	private UserProfile loginData = null;
	/**
	 * Reference time forwarded to the date picker; it defaults to the current time when the caller
	 * sends none.
	 */
	private long currentTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_add_wishlist);
		setTitleBar(getString(R.string.uc_opt_list_wishlist), true, null, false, null, null);
		if (getIntent() != null && getIntent().getExtras() != null) {
			wishUpdate = (UserWishListItem) getIntent().getExtras().getSerializable("bundle_key_uc_wish_info");
		}
		// Read even when there are no extras, since getLongExtra then returns the default of now.
		currentTime = getIntent().getLongExtra("bundle_key_current_time", Calendar.getInstance().getTimeInMillis());
		if(wishUpdate != null) {//编辑想法时，初始化页面
			initUI();
		}
		btnOK.setOnClickListener(this);
		btnSubtract.setOnClickListener(this);
		btnPlus.setOnClickListener(this);
		rlDepartDate.setOnClickListener(this);
		viewDepartCity.setOnClickListener(this);
		viewDestination.setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a profile saved while the user was away is picked up; if
		// nothing is stored, loginData keeps its earlier value and the request methods send the
		// user back to MainActivity.
		String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
		if(!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
			loginData = JSON.parseObject(loginStr, UserProfile.class);
			if(loginData == null) {
				backToActivity(MainActivity.class, null);
			}
		}
	}
	public void onClick(View v){
       if(v.equals(btnOK)){
    	   if(checkInput()) {//有效性检查
    	        if(wishUpdate != null) {//编辑想法
    	        	requestUpdate();
    	        }else {
    	        	requestAdd();//添加想法请求
    	        }
    	   }
       }else if(v.equals(btnSubtract)) {
    	   //减少行程天数
    	   if(tripDays > 0) {
    		   tripDays--;
    		   tvTripDays.setText(String.valueOf(tripDays));
    	   }
       }else if(v.equals(btnPlus)) {
    	   //行程天数增加
    	   if(tripDays <= 365) {
    		   tripDays++;
    		   tvTripDays.setText(String.valueOf(tripDays));
    	   }
       }else if(v.equals(rlDepartDate)) {
    	   //出行日期选择
       	Intent intent = new Intent(UserEditWishActivity.this, DatePickActivity.class);
		// Asks the picker for its multiple-choice mode; its result is a semicolon-separated
		// string.
		intent.putExtra("bundle_key_datepicker_mode", DatePickActivity.MULTIPLE_SEPARATE_CHOICE);
		intent.putExtra("bundle_key_current_time", currentTime);
		startActivityForResult(intent,DATEPICK);
       }else if(v.equals(viewDepartCity)) {
    	   //出发城市选择
       }else if(v.equals(viewDestination)) {
    	   //目的地城市选择
       }
	}
	//根据传入的数据初始化页面
	private void initUI() {
		//1.useWish信息
		viewName.setText(wishUpdate.name);
		tvTripDays.setText(String.valueOf(wishUpdate.days));
		tripDays = wishUpdate.days;
		etMaxBudget.setText(String.valueOf(wishUpdate.maxPrice));
		etMinBudget.setText(String.valueOf(wishUpdate.minPrice));
		
		//2.departDate处理
		if(wishUpdate.departDate.size() > 1){
			departDates = wishUpdate.departDate.get(0);
			for(int i = 1; i < wishUpdate.departDate.size(); i++) {
				departDates += ";";
				departDates += wishUpdate.departDate.get(i);
			}
			llMoreDate.setVisibility(View.VISIBLE);
			tvMinDate.setText(wishUpdate.departDate.get(0));
			tvDepartDate.setText(wishUpdate.departDate.get(wishUpdate.departDate.size()-1));
		}else if(wishUpdate.departDate.size() > 0){
			departDates = wishUpdate.departDate.get(0);
			llMoreDate.setVisibility(View.GONE);
			tvDepartDate.setText(departDates);
		}
		//3.departure and arrived
		viewDepartCity.setText(wishUpdate.departure);
		viewDestination.setText(wishUpdate.arrived);
	}
	//输入有效性检查
	private boolean checkInput(){
		// Fields are checked in form order and only the first missing one is reported in a toast.
		boolean bRet = false;
		String str = viewName.getText().toString().trim();
		if (TextUtils.isEmpty(str)) {
			showToast(getString(R.string.uc_please_input_wish_name));
		} else {
			if(TextUtils.isEmpty(etMinBudget.getText().toString())){
				showToast(getString(R.string.uc_wish_please_input_min_budge));
			}else if(TextUtils.isEmpty(etMaxBudget.getText().toString())){
				showToast(getString(R.string.uc_wish_please_input_max_budge));
			}else if(TextUtils.isEmpty(viewDepartCity.getText().toString().trim())){
				showToast(getString(R.string.uc_wish_please_select_depart_city));
			}else if(TextUtils.isEmpty(tvDepartDate.getText().toString())){
				showToast(getString(R.string.uc_wish_please_select_depart_date));
			}else if(TextUtils.isEmpty(viewDestination.getText().toString().trim())){
				showToast(getString(R.string.uc_wish_please_select_destination));
			}else {
				bRet = true;
			}
		}
		return bRet;
	}
	/**
	 * 请求添加旅游意向
	 */
	private void requestAdd() {
		// Without a loaded profile there is no user id to send, so the user is returned to the
		// main screen.
		if (loginData == null) {
			backToActivity(MainActivity.class, null);
			return;
		}
		UserWishAddParam param = new UserWishAddParam();
		param.userId = loginData.userId;
		param.name = viewName.getText().toString().trim();
		param.departDate = departDates;
		param.departure = viewDepartCity.getText().toString().trim();
		param.arrived = viewDestination.getText().toString().trim();
		// Days come from the label text, which onClick and initUI keep equal to tripDays.
		param.days = Integer.valueOf(tvTripDays.getText().toString());
		param.minPrice = Integer.valueOf(etMinBudget.getText().toString());
		param.maxPrice = Integer.valueOf(etMaxBudget.getText().toString());
		
		// The request shows a cancelable blocking loading message; the reply comes back through
		// handler to onMsgSearchComplete, keyed by USER_WISH_ADD.
		Request.startRequest(param, ServiceMap.USER_WISH_ADD, handler, BaseApplication.getContext().getString(R.string.net_loading), 
			"wishList/add.json", Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
	}
	/**
	 * 请求修改旅游意向
	 */
	private void requestUpdate() {
		if (loginData == null) {
			backToActivity(MainActivity.class, null);
			return;
		}
		UserWishAddParam param = new UserWishAddParam();
		// The only difference from requestAdd besides the service key is this id, which tells the
		// server which wish to change.
		param.id = wishUpdate.id;
		param.userId = loginData.userId;
		param.name = viewName.getText().toString().trim();
		param.departDate = departDates;
		param.departure = viewDepartCity.getText().toString().trim();
		param.arrived = viewDestination.getText().toString().trim();
		param.days = Integer.valueOf(tvTripDays.getText().toString());
		param.minPrice = Integer.valueOf(etMinBudget.getText().toString());
		param.maxPrice = Integer.valueOf(etMaxBudget.getText().toString());
		
		Request.startRequest(param, ServiceMap.USER_WISH_UPDATE, handler, BaseApplication.getContext().getString(R.string.net_loading), 
			"wishList/update.json", Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
	}
	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		BaseResponse baseRes;
		if (param != null) {
			// The key is the ServiceMap value the request was started with, so each reply reaches
			// its own branch.
			switch (param.key) {
			case USER_WISH_ADD://添加旅游意向回包
				baseRes = (BaseResponse) param.response;
				// A status code of 1 counts as success; anything else shows the server's
				// description or, if it has none, a generic notice dialog.
				if(baseRes.bstatus != null && baseRes.bstatus.code == 1) {
					showToast(getString(R.string.uc_add_wish_success));
					finish();//添加成功
				}else {
					if(baseRes.bstatus != null && !TextUtils.isEmpty(baseRes.bstatus.desc) ) {
						showToast(baseRes.bstatus.desc);
					}else {
						showAlertDialog(R.string.common_notice,R.string.uc_get_user_info_fail);
					}
				}
				break;
			case USER_WISH_UPDATE://修改旅游意向回包
				baseRes = (BaseResponse)param.response;
				if(baseRes.bstatus != null && baseRes.bstatus.code == 1) {
					showToast(getString(R.string.uc_modify_wish_success));
					finish();//修改成功
				}else {
					if(baseRes.bstatus != null && !TextUtils.isEmpty(baseRes.bstatus.desc) ) {
						showToast(baseRes.bstatus.desc);
					}else {
						showAlertDialog(R.string.common_notice,R.string.uc_get_user_info_fail);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picker results are ignored, so the earlier dates stay in place.
		if(resultCode == Activity.RESULT_OK) {
		   //Date String: 1.min and max  2.only one day
		   switch(requestCode) {
		   case DATEPICK:
			   //获取日期字符串
			   departDates = data.getStringExtra(DatePickActivity.SELECTEDDATE);
			   getShowDateString(departDates);
			   break;
		   }
		}
	}
	/** 需要的;分割字符串
	 * min;max 或者 单个日期
	*/
	private void getShowDateString(String dateString) {
		// "A;B" gives two parts, so A fills the earliest-date label and B the main label; a single
		// date with no semicolon gives one part and hides the extra row.
		String []date = dateString.split(";");
		if(date.length < 2) {
			llMoreDate.setVisibility(View.GONE);
			tvDepartDate.setText(dateString);
		}else {
			llMoreDate.setVisibility(View.VISIBLE);
			tvDepartDate.setText(date[date.length - 1]);
			tvMinDate.setText(date[0]);
		}
	}
}
