/*
 * Collects a passenger's name, ID document number, phone number and document type, then sends
 * either an add or an update request. Edit mode is chosen in onCreate when the launching intent
 * carries a UserPassengerListItem, which also prefills the form. The type code in selectedCardType
 * is set by initUI or the action sheet, checked by checkInput and sent as a string. onResume loads
 * the logged-in profile that requestAdd needs. onMsgSearchComplete handles both server replies and
 * closes the screen on success.
 */
package com.velvidex.travel.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.data.UserPassengerListItem;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.usercenter.UserPassengerAddParam;
import com.velvidex.travel.response.BaseResponse;
import com.velvidex.travel.ui.ActionSheetDialog;
import com.velvidex.travel.ui.EdittextWithTextStart;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.StringsUtils;
import com.velvidex.travel.utils.Util4Phone;

/**
 * description：修改(增加)常用联系人
 * 
 */
public class UserEditPassengerActivity extends BaseActivity {

	// 姓名
	@From(R.id.view_name)
	private EdittextWithTextStart viewName;
	// 证件号码
	@From(R.id.view_certificate_no)
	private EdittextWithTextStart viewCertificateNo;
	// 手机号码
	@From(R.id.view_phone)
	private EdittextWithTextStart viewPhone;
	// 证件类型
	@From(R.id.tv_certificate_type)
	private TextView tvCertificateType;
	// 确定按钮
	@From(R.id.btn_ok)
	private Button btnOK;

	/**
	 * Document type code, 1 to N, matching position plus one in uc_passenger_card_type; 0 means
	 * none chosen yet, which checkInput rejects.
	 */
	private int selectedCardType = 0;
	/**
	 * Non-null only in edit mode; it decides both whether the form is prefilled and whether the OK
	 * button updates or adds.
	 */
	private UserPassengerListItem passengerUpdate = null;
	private UserProfile loginData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_add_passenger);
		setTitleBar(getString(R.string.uc_add_common_passenger), true, null,
				false, null, null);
		// 获取修改时的联系人bean
		if (getIntent() != null && getIntent().getExtras() != null) {
			passengerUpdate = (UserPassengerListItem) getIntent().getExtras()
					.getSerializable("bundle_key_uc_passenger_info");
		}
		if (passengerUpdate != null) {
			initUI();
		}
		btnOK.setOnClickListener(this);
		tvCertificateType.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The stored login is JSON text; an empty or missing value leaves loginData as it was, and
		// requestAdd then sends the user to login.
		String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
		if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
			loginData = JSON.parseObject(loginStr, UserProfile.class);
		    // A stored string that parses to null counts as logged out, so the login screen is
		    // opened at once.
		    if (loginData == null) {
			    startActivity(UserLoginActivity.class);
		    }
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnOK)) {
			if (checkInput()) {
				// Validation runs first for both paths; only one request is sent per valid click.
				if (passengerUpdate != null) {
					requestUpdate();
				} else {
					requestAdd();
				}
			}
		} else if (v.equals(tvCertificateType)) {
			showActionSheetDialog();
		}
	}

	/**
	 * description：修改信息时，初始化UI
	 * 
	 */
	private void initUI() {
		viewName.setEditTextContent(passengerUpdate.name);
		viewCertificateNo.setEditTextContent(passengerUpdate.cardNo);
		viewPhone.setEditTextContent(passengerUpdate.mobile);
		String[] cardType = getResources().getStringArray(
				R.array.uc_passenger_card_type);
		// Codes "1" to "5" map to array indexes 0 to 4, e.g. "3" shows cardType[2] and sets
		// selectedCardType to 3; any other code leaves the label unchanged and selectedCardType at
		// 0, so the user must pick a type before saving.
		if (passengerUpdate.cardType.equals(1 + "")) {
			tvCertificateType.setText(cardType[0]);
			selectedCardType = Integer.parseInt(1 + "");
		} else if (passengerUpdate.cardType.equals(2 + "")) {
			tvCertificateType.setText(cardType[1]);
			selectedCardType = Integer.parseInt(2 + "");
		} else if (passengerUpdate.cardType.equals(3 + "")) {
			tvCertificateType.setText(cardType[2]);
			selectedCardType = Integer.parseInt(3 + "");
		} else if (passengerUpdate.cardType.equals(4 + "")) {
			tvCertificateType.setText(cardType[3]);
			selectedCardType = Integer.parseInt(4 + "");
		} else if (passengerUpdate.cardType.equals(5 + "")) {
			tvCertificateType.setText(cardType[4]);
			selectedCardType = Integer.parseInt(5 + "");
		}
	}

	// 证件类型对话框
	private void showActionSheetDialog() {
		ActionSheetDialog dialog = new ActionSheetDialog(this)
					.builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.setCancelColor(
							ActionSheetDialog.SheetItemColor.LightBlue);
		
		final String[] cardType = getResources().getStringArray(R.array.uc_passenger_card_type);
		for (int i = 0; i < cardType.length; i++) {
			// Each listener captures its own copy of the index; choosing the third item (index 2)
			// shows cardType[2] and stores 3, the same code initUI uses.
			final int count = (int) i;
			dialog.addSheetItem(cardType[count],
					ActionSheetDialog.SheetItemColor.LightBlue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							tvCertificateType.setText(cardType[count]);
							selectedCardType = count + 1;
						}
					});
		}
		dialog.show();
	}

	/**
	 * description：添加常用联系人前检查
	 * @return  true通过验证
	 * 
	 */
	private boolean checkInput() {
		boolean valid = false;
		// Checks stop at the first failure, so only one toast is shown: empty fields first, then
		// name format, phone, type and number.
		if (TextUtils.isEmpty(viewName.getEditTextContent())) {
			showToast(getString(R.string.uc_please_input_name));
		} else if (TextUtils.isEmpty(viewCertificateNo.getEditTextContent())) {
			showToast(getString(R.string.uc_please_input_id_card_num));
		} else if (TextUtils.isEmpty(viewPhone.getEditTextContent())) {
			showToast(getString(R.string.uc_please_input_phone_num));
		} else {
			// Only result codes 6, 5 and 1 from checkPersonName are treated as errors; any other
			// code lets the remaining checks run.
			switch (Util4Phone.checkPersonName(viewName.getEditTextContent())) {
			case 6:
				showToast(R.string.uc_person_name_include_illegal_character);
				break;
			case 5:
				showToast(R.string.uc_person_name_too_short);
				break;
			case 1:
				showToast(R.string.uc_person_name_too_long);
				break;
			default:
				if (!StringsUtils.checkPhoneNumber(viewPhone.getEditTextContent()))  {
					showToast(getString(R.string.uc_please_input_correct_phone_num));
				} else if (selectedCardType == 0) {
					showToast(getString(R.string.uc_please_select_correct_card_type));
				} else if (selectedCardType == 1 && !Util4Phone.isIdCard(viewCertificateNo.getEditTextContent())) {
					showToast(getString(R.string.uc_please_input_correct_card_num));
				} else if (selectedCardType > 1 && selectedCardType <= 5 && !Util4Phone.checkCardNo(viewCertificateNo.getEditTextContent())) {
					showToast(getString(R.string.uc_please_input_correct_card_num));
				} else {
					valid = true;
				}
				break;
			}
		}
		return valid;
	}

	/**
	 * description：添加联系人请求
	 * 
	 */
	private void requestAdd(){
		// Adding needs the owner's userId from the stored login, so without it the user is sent to
		// log in and nothing is sent.
		if (loginData == null) {
			startActivity(UserLoginActivity.class);
			return;
		}
		UserPassengerAddParam param = new UserPassengerAddParam();
		param.userId = loginData.userId;
		param.name = viewName.getEditTextContent() ;
		param.cardNo = viewCertificateNo.getEditTextContent();
		param.mobile = viewPhone.getEditTextContent();
		// The numeric type is sent as its decimal string, e.g. 2 becomes "2", the same form initUI
		// reads back.
		param.cardType = String.valueOf(selectedCardType);
		Request.startRequest(param, ServiceMap.USER_PASSENGER_ADD, handler,
				BaseApplication.getContext()
						.getString(R.string.net_loading),
				"usercomm/passenger/add.json",
				Request.RequestFeature.CANCELABLE,
				Request.RequestFeature.BLOCK);
	}
	
	/**
	 * description：修改联系人请求
	 * 
	 */
	private void requestUpdate() {
		UserPassengerAddParam param = new UserPassengerAddParam();
		// Update takes id and userId from the passenger passed in, not from the login profile, so
		// it works even when loginData is null.
		param.id = passengerUpdate.id;
		param.userId = passengerUpdate.userId ;
		param.name = viewName.getEditTextContent() ;
		param.cardNo = viewCertificateNo.getEditTextContent() ;
		param.mobile = viewPhone.getEditTextContent();
		param.cardType = String.valueOf(selectedCardType) ;
		Request.startRequest(param, ServiceMap.USER_PASSENGER_UPDATE, handler,
				BaseApplication.getContext()
						.getString(R.string.net_loading),
				"usercomm/passenger/update.json",
				 Request.RequestFeature.CANCELABLE,
				Request.RequestFeature.BLOCK);
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		if (param != null) {
			// Only the add and update replies are handled; any other key is ignored.
			switch(param.key) {
			
				case USER_PASSENGER_ADD:
					BaseResponse addRes = param.response ;
					// A status code of 1 means success: a toast is shown and the screen closes;
					// otherwise the server's desc is shown if present, else a generic alert.
					if (addRes.bstatus != null && addRes.bstatus.code == 1) {
						showToast(getString(R.string.common_add_success));
						finish();
					} else if (addRes.bstatus != null && !TextUtils.isEmpty(addRes.bstatus.desc)) {
						showToast(addRes.bstatus.desc);
					} else {
						showAlertDialog(R.string.common_notice, R.string.uc_get_user_info_fail);
					}
					break ;
					
				case USER_PASSENGER_UPDATE:
					BaseResponse updRes = param.response ;
					// Same handling as for add, but with the modify-success text.
					if (updRes.bstatus != null && updRes.bstatus.code == 1) {
						showToast(getString(R.string.common_modify_success));
						finish();
					}  else if (updRes.bstatus != null && !TextUtils.isEmpty(updRes.bstatus.desc)) {
						showToast(updRes.bstatus.desc);
					} else {
						showAlertDialog(R.string.common_notice, R.string.uc_get_user_info_fail);
					}
					break ;
			}
		}
	}
}
