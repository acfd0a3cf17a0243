/*
 * Shows the logged-in user's saved addresses in a swipeable list and lets them add, edit or delete
 * entries. On each resume it reads the login JSON from preferences. Without it, the activity goes
 * back to MainActivity; with it, the activity requests the list. Both list and delete replies
 * reach onMsgSearchComplete, which branches on the service key: a list reply rebuilds the adapter
 * and swipe settings, and a delete reply rebinds the adapter to the addresses the server returns.
 * loginData must be set before either request, because both read its userId.
 */
package com.velvidex.travel.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.velvidex.travel.param.EmptyParam;
import com.velvidex.travel.param.usercenter.UserAddressDeleteParam;
import com.velvidex.travel.response.usercenter.UserAddressListResponse;
import com.velvidex.travel.ui.ListItemIconUnderline;
import com.velvidex.travel.ui.swipelistview.BaseSwipeListViewListener;
import com.velvidex.travel.ui.swipelistview.SwipeListView;
import com.velvidex.travel.usercenter.ui.UserListAddressAdapter;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.WindowUtil;

public class UserListAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	@From(R.id.ll_container)
	private LinearLayout	llContainer;
	@From(R.id.ll_loading_container)
	private LinearLayout	llLoadingContainer;
	@From(R.id.ll_network_failed)
	private LinearLayout	llNetworkFailed;
	@From(R.id.btn_retry)
	private Button			btnRetry;
	private BusinessStateHelper	stateHelper;
	@From(R.id.lv_list)
	public SwipeListView lvList;
	private UserListAddressAdapter lvAdapter;
	@From(R.id.view_add_info)
	private ListItemIconUnderline	viewAddAddress;
	@From(R.id.tv_none)
	private TextView				tvNone		= null;

	/**
	 * Set on each resume from the stored login JSON; both request methods dereference it, so they
	 * rely on onResume having parsed it first.
	 */
	private UserProfile loginData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_list_info);
		setTitleBar(getString(R.string.uc_common_address), true, null, false, null, null);

		viewAddAddress.setTvTag(getString(R.string.uc_add_common_address));
		// Both this view and btnRetry use the activity as their click listener, and onClick tells
		// them apart by identity.
		viewAddAddress.setOnClickListener(this);
		stateHelper = new BusinessStateHelper(BaseApplication.getContext(), llContainer,
			llLoadingContainer, llNetworkFailed);
		btnRetry.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
		// Only a non-empty string is parsed; if parsing yields null, no request is sent and the
		// screen stays as it is.
		if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
			loginData = JSON.parseObject(loginStr, UserProfile.class);
			if (loginData != null) {
				// Because this runs on every resume, coming back from the edit screen reloads the
				// list.
				requestAddressList();
			}
		} else {
			// back to main page if no login data
			backToActivity(MainActivity.class, null);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(viewAddAddress)) {
			startActivity(UserEditAddressActivity.class);
		} else if (v.equals(btnRetry)) {
			requestAddressList();
		}
	}

	private void requestAddressList() {
		EmptyParam param = new EmptyParam();
		param.userId = loginData.userId;
		stateHelper.setViewShown(5);
		// The Integer 0 travels as the request's ext tag; onNetError matches that tag to show the
		// list-failure state.
		Request.startRequest(param, Integer.valueOf(0), ServiceMap.USER_ADDRESS_LIST, handler,
			"usercomm/address/list.json");
	}

	public void requestAddressDelete(UserAddressListItem item) {
		UserAddressDeleteParam param = new UserAddressDeleteParam();
		param.userId = loginData.userId;
		param.id = item.id;
		// No ext tag is passed here, so a network error on delete falls through to the base class
		// handling.
		Request.startRequest(param, ServiceMap.USER_ADDRESS_DELETE, handler, BaseApplication
			.getContext().getString(R.string.net_loading), "usercomm/address/delete.json",
			Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		if (param != null) {
			// Both keys are cast to the same response type, since a delete reply also carries the
			// remaining addresses.
			UserAddressListResponse res = (UserAddressListResponse) param.response;
			switch (param.key) {
			case USER_ADDRESS_LIST:
				// Success needs both a non-null list and code 1. For example, code 0 with a
				// non-null list and a non-empty desc skips the toast branch, which requires a null
				// list, and shows the generic alert.
				if (res.addresses != null && res.bstatus.code == 1) {
					responseList(res);
				} else if (res.addresses == null && !TextUtils.isEmpty(res.bstatus.desc)) {
					showToast(res.bstatus.desc);
					stateHelper.setViewShown(2);
				} else {
					UserListAddressActivity.this.showAlertDialog(R.string.common_notice,
						R.string.uc_get_user_info_fail);
					stateHelper.setViewShown(2);
				}
				break;
			case USER_ADDRESS_DELETE:
				if (res.addresses != null && res.bstatus.code == 1) {
					responseDelete(res);
				} else if (res.addresses == null && !TextUtils.isEmpty(res.bstatus.desc)) {
					showToast(res.bstatus.desc);
					// A failed delete resets the helper to state 1, the same state a successful
					// list load sets.
					stateHelper.setViewShown(1);
				} else {
					UserListAddressActivity.this.showAlertDialog(R.string.common_notice,
						R.string.uc_get_user_info_fail);
					stateHelper.setViewShown(1);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onNetError(NetworkParam param, int errCode) {
		// Other requests (the delete carries no tag) fall back to the base error handling.
		switch (param.ext == null ? -1 : (Integer) param.ext) {
		case 0:
			// address list request failed
			stateHelper.setViewShown(3);
			break;
		default:
			super.onNetError(param, errCode);
			break;
		}
	}

	private void responseList(UserAddressListResponse res) {
		stateHelper.setViewShown(1);

		// underline
		if (res.addresses.size() > 0) {
			viewAddAddress.setUnderLineVisible(true);
		}

		// A fresh adapter and swipe listener are created on each successful list load, so every
		// resume replaces them.
		lvAdapter = new UserListAddressAdapter(this);
		lvAdapter.setDatas(res.addresses);
		lvList.setAdapter(lvAdapter);

		lvList.setSwipeListViewListener(new AddressBaseSwipeListViewListener());
		lvList.setSwipeMode(3);

		lvList.setSwipeActionLeft(0);
		lvList.setSwipeActionRight(0);

		// set offsets of each sides
		lvList.setOffsetLeft(WindowUtil.dip2px(40.0F));
		lvList.setOffsetRight(WindowUtil.dip2px(40.0F));

		// 0 duration disables the animation
		lvList.setAnimationTime(0L);

		lvList.setSwipeOpenOnLongPress(false);
	}

	private void responseDelete(UserAddressListResponse res) {
		// The list is replaced with the server's post-delete addresses instead of removing the row
		// locally.
		lvAdapter.setDatas(res.addresses);
		lvList.setAdapter(lvAdapter);
		lvAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The item at the tapped position is passed as a serializable extra under the key the edit
		// screen is opened with.
		bundle.putSerializable("bundle_key_uc_address_info", lvAdapter.getItem(position));
		startActivity(UserEditAddressActivity.class, bundle);
	}

	/**
	 * Tapping a row's front view opens the editor with that row's item, just as onItemClick does.
	 */
	class AddressBaseSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			// open the clicked address for editing
			Bundle bundle = new Bundle();
			bundle.putSerializable("bundle_key_uc_address_info", lvAdapter.getItem(position));
			startActivity(UserEditAddressActivity.class, bundle);
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			for (int position : reverseSortedPositions) {
			}
			lvAdapter.notifyDataSetChanged();
		}
	}
}
