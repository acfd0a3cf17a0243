/*
 * Lists the user's saved addresses and hands the checked ones back through the shared
 * BaseApplication.addressInfo field. onCreate binds the views and reads the user id from the
 * intent extras. Each onResume fetches the list again. onMsgSearchComplete rebuilds the adapter
 * when a good reply arrives. The add row opens the edit screen for the same user id, and the done
 * title gathers the selected rows before the screen closes.
 */
package com.velvidex.travel.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.data.LvRow;
import com.velvidex.travel.data.UserAddressListItem;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.EmptyParam;
import com.velvidex.travel.response.usercenter.UserAddressListResponse;
import com.velvidex.travel.ui.ListItemIconUnderline;
import com.velvidex.travel.ui.adapter.ProductCommonAddressAdapter;
import com.velvidex.travel.usercenter.UserEditAddressActivity;

import java.util.ArrayList;

public class ProductCommonAddressActivity extends BaseActivity {
	@From(R.id.tv_back_texts)
	private TextView tvGoBack;
	@From(R.id.tv_right_titles)
	private TextView tvRightTitle;
	@From(R.id.tv_middle_title)
	private TextView tvMiddleTitle;
	@From(R.id.view_add_info)
	private ListItemIconUnderline viewAddAddress;
	@From(R.id.lv_common_passenger)
	private ListView lvCommonAddress;
	public ArrayList<UserAddressListItem> address;
	ProductCommonAddressAdapter adapter;
	private int userId = 0;
	private UserProfile loginData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_product_common_passenger);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// userId stays 0 when there are no extras, and Bundle.getInt also gives 0 when the key
			// is missing.
			userId = getIntent().getExtras().getInt("bundle_key_user_id");
		} 
		tvRightTitle.setText("完成");
		tvMiddleTitle.setText(getString(R.string.uc_common_address));
		viewAddAddress.setTvTag(getString(R.string.uc_add_new_common_address));
		viewAddAddress.setOnClickListener(this);
		tvGoBack.setOnClickListener(this);
		tvRightTitle.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is fetched on every resume, so an address added in the edit screen shows up on
		// return.
		requestCommonAddress();
	}

	private void requestCommonAddress() {
		EmptyParam param = new EmptyParam();
		param.userId = userId;
		// The reply is matched in onMsgSearchComplete by the USER_ADDRESS_LIST key.
		Request.startRequest(param, ServiceMap.USER_ADDRESS_LIST, handler,
				BaseApplication.getContext().getString(R.string.net_loading),
				"usercomm/address/list.json",
				Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		if (null != param) {
			switch (param.key) {
			case USER_ADDRESS_LIST:
				UserAddressListResponse response = (UserAddressListResponse) param.response;
				// Only a status code of 1 counts as success.
				if (null != response.bstatus && 1 == response.bstatus.code) {
					// A failed status or a missing list leaves the current adapter and address
					// untouched.
					if (null != response.addresses) {
						address = response.addresses;
						initListView();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	private void initListView() {
		// A new adapter is built for each reply. The adapter's static listChecked is read by row
		// position against address.
		adapter = new ProductCommonAddressAdapter(this, address, userId);
		lvCommonAddress.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.view_add_info) {
			Bundle data = new Bundle();
			data.putInt("bundle_key_user_id", userId);
			// The edit screen gets the same user id, and the onResume reload picks up what it
			// saves.
			startActivity(UserEditAddressActivity.class, data);
		} else if (v.getId() == R.id.tv_back_texts) {
			finish();
		} else if (v.getId() == R.id.tv_right_titles) {
			// Collect the addresses checked in the adapter for the caller
			BaseApplication.addressInfo = new ArrayList<UserAddressListItem>();
			if (address != null && ProductCommonAddressAdapter.listChecked != null
					&& ProductCommonAddressAdapter.listChecked.size() > 0) {
				// Row i of listChecked stands for address i, so both must keep the same order. For
				// example, with rows 0 and 2 selected, addressInfo holds address.get(0) and
				// address.get(2).
				for (int i = 0; i < ProductCommonAddressAdapter.listChecked.size(); i++) {
					LvRow lv = ProductCommonAddressAdapter.listChecked.get(i);
					if (lv.selected) {
						BaseApplication.addressInfo.add(address.get(i));
					}
				}
			} else {
				// With no rows in listChecked or no addresses loaded the result is null; rows present but none selected
				// give an empty list instead.
				BaseApplication.addressInfo = null;
			}
			// The screen closes after either branch, so the caller reads addressInfo when it comes
			// back.
			finish();
		}
	}
}
