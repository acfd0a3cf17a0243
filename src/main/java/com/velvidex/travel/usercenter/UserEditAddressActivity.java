/*
 * Lets the user enter one common address and saves it as a new entry or as an edit of an existing
 * one, depending on whether a serialized address item came in the intent extras. onCreate adds a
 * confirm label to the title bar and prefills the field from that item. onResume reloads the
 * logged-in profile from preferences. On confirm, a non-empty field leads to requestAdd or
 * requestUpdate, and the server's reply comes back through onMsgSearchComplete, which closes the
 * screen on success or shows the reason.
 */
package com.velvidex.travel.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.business.MainActivity;
import com.velvidex.travel.data.UserAddressListItem;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.usercenter.UserAddressAddParam;
import com.velvidex.travel.response.BaseResponse;
import com.velvidex.travel.utils.DataUtils;

public class UserEditAddressActivity extends BaseActivity {

	private TextView rightTv;

	@From(R.id.et_address)
	private EditText etAddress;

	/**
	 * Null means add mode; when set from the "bundle_key_uc_address_info" extra, onClick sends an
	 * update and the item supplies the id and userId.
	 */
	private UserAddressListItem addressUpdate = null;

	/**
	 * Reloaded on each onResume; requestAdd reads its userId, so adding needs it non-null.
	 */
	private UserProfile loginData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_edit_address);

		// The confirm label is built in code and handed to setTitleBar as its extra right-hand
		// view; onClick recognizes it by identity.
		rightTv = new TextView(this);
		rightTv.setTextAppearance(this, R.style.myStyle_LightGreenBigText);
		rightTv.setClickable(true);
		rightTv.setOnClickListener(this);
		rightTv.setText("确定");
		rightTv.setTextColor(getResources().getColor(R.color.common_color_white));
		View[] view = { rightTv };
		setTitleBar(getString(R.string.uc_add_common_address), true, null, false, null, view);

		if (getIntent() != null && getIntent().getExtras() != null) {
			addressUpdate = (UserAddressListItem) getIntent().getExtras().getSerializable("bundle_key_uc_address_info");
		}

		if (addressUpdate != null) {
			etAddress.setText(addressUpdate.address);
		}

		rightTv.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 获取登录信息
		String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
		// A missing or empty preference leaves loginData as it was (null on first resume) without
		// navigating; requestAdd catches that null later.
		if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
			loginData = JSON.parseObject(loginStr, UserProfile.class);
			// A stored string that parses to null sends the user back to MainActivity.
			if (loginData == null) {
				backToActivity(MainActivity.class, null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(rightTv)) {
			if (checkInput()) {
				if (addressUpdate != null)// 修改常用地址
				{
					requestUpdate();
				} else {
					requestAdd();// 新增常用地址
				}
			}
		}
	}

	private boolean checkInput() {
		boolean result = true;
		if (TextUtils.isEmpty(etAddress.getText().toString())) {
			showToast(getString(R.string.uc_please_input_connect_address));
			result = false;
		}
		return result;
	}

	// 提交新增常用地址请求
	private void requestAdd() {
		UserAddressAddParam param = new UserAddressAddParam();
		// Adding needs the logged-in user's id, so without a profile the user is sent back instead
		// of submitting.
		if (loginData == null) {
			backToActivity(MainActivity.class, null);
			return;
		}
		param.userId = loginData.userId;
		param.address = etAddress.getText().toString();

		Request.startRequest(param, ServiceMap.USER_ADDRESS_ADD, handler, BaseApplication.getContext().getString(R.string.net_loading), "usercomm/address/add.json", Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
	}

	// 提交修改常用地址请求
	private void requestUpdate() {
		UserAddressAddParam param = new UserAddressAddParam();
		// Update mode takes userId from the stored address item, not from loginData, so it never
		// reads the login profile.
		param.id = addressUpdate.id;
		param.userId = addressUpdate.userId;
		param.address = etAddress.getText().toString();

		Request.startRequest(param, ServiceMap.USER_ADDRESS_UPDATE, handler, BaseApplication.getContext().getString(R.string.net_loading), "usercomm/address/update.json", Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
	}

	@Override
	public void onMsgSearchComplete(final NetworkParam param) {
		if (param != null) {
			switch (param.key) {
			case USER_ADDRESS_ADD: {
				final BaseResponse addRes = (BaseResponse) param.response;
				// Only code 1 counts as success and closes the screen. Otherwise a non-empty
				// server desc is shown as a toast, and if bstatus is null or desc is empty, a
				// generic notice dialog appears. For example, code 0 with desc "busy" shows "busy"
				// and keeps the screen open.
				if (addRes.bstatus != null && addRes.bstatus.code == 1) {
					showToast(getString(R.string.common_add_success));
					finish();
				} else if (addRes.bstatus != null && !TextUtils.isEmpty(addRes.bstatus.desc)) {
					showToast(addRes.bstatus.desc);
				} else {
					showAlertDialog(R.string.common_notice, R.string.uc_get_user_info_fail);
				}
				break;
			}

			case USER_ADDRESS_UPDATE: {
				final BaseResponse updRes = (BaseResponse) param.response;
				if (updRes.bstatus != null && updRes.bstatus.code == 1) {
					showToast(getString(R.string.common_modify_success));
					finish();
				} else if (updRes.bstatus != null && !TextUtils.isEmpty(updRes.bstatus.desc)) {
					showToast(updRes.bstatus.desc);
				} else {
					showAlertDialog(R.string.common_notice, R.string.uc_get_user_info_fail);
				}
				break;
			}
			}
		}
	}
}
