/*
 * Lets the user pick passengers for an order from their saved passenger list. Each time the screen
 * resumes it requests the list for the user id taken from the intent extras. A successful reply
 * replaces the list and installs a new adapter that is given the user id and the maximum passenger
 * count. Tapping the right title copies the selected rows into the shared
 * BaseApplication.passengersInfo and closes the screen. Tapping back clears the checks and closes
 * without touching that field.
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
import com.velvidex.travel.data.UserPassengerListItem;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.EmptyParam;
import com.velvidex.travel.response.usercenter.UserPassengersListResponse;
import com.velvidex.travel.ui.ListItemIconUnderline;
import com.velvidex.travel.ui.adapter.ProductCommonPassengerAdapter;
import com.velvidex.travel.usercenter.UserEditPassengerActivity;

import java.util.ArrayList;

public class ProductCommonPassengerActivity extends BaseActivity {

	@From(R.id.view_add_info)
	private ListItemIconUnderline tvAddPassenger;

	@From(R.id.tv_back_texts)
	private TextView tvGoBack;

	@From(R.id.tv_right_titles)
	private TextView tvRightTitle;

	@From(R.id.lv_common_passenger)
	private ListView lvCommonPassenger;
	/**
	 * Both userId and maxPassengerCount stay 0 when the intent carries no extras.
	 */
	private int userId = 0;
	private UserProfile loginData = null;
	public ArrayList<UserPassengerListItem> passengers;
	ProductCommonPassengerAdapter adapter;
	private int maxPassengerCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here rather than in onCreate reloads the list after the user returns from
		// adding a passenger.
		requestCommonPassengers();
	}

	private void initView() {
		setContentView(R.layout.activity_product_common_passenger);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt yields 0 when the key is absent, so userId can still be 0 even when a bundle
			// is present.
			userId = getIntent().getExtras().getInt(
					"bundle_key_user_id");
			maxPassengerCount = getIntent().getIntExtra(
					"bundle_key_passenger_count", 0);
		}
		tvAddPassenger.setTvTag(getString(R.string.uc_add_new_common_passenger));
		tvRightTitle.setText("完成");
		tvAddPassenger.setOnClickListener(this);
		tvGoBack.setOnClickListener(this);
		tvRightTitle.setOnClickListener(this);
	}

	private void requestCommonPassengers() {
		EmptyParam param = new EmptyParam();
		param.userId = userId;
		// The request is cancelable and blocking and shows the loading text while it runs; the
		// reply arrives through handler at onMsgSearchComplete.
		Request.startRequest(
				param,
				ServiceMap.USER_PASSENGER_LIST,
				handler,
				BaseApplication.getContext().getString(R.string.net_loading),
				"usercomm/passenger/list.json",
				Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		if (param == null) {
			return;
		}
		switch (param.key) {
		case USER_PASSENGER_LIST: {
			UserPassengersListResponse response = (UserPassengersListResponse) param.response;
			// Only a status code of exactly 1 counts as success.
			if (response.bstatus != null && response.bstatus.code == 1) {
				// A failed reply or a missing list keeps the previous passengers and adapter in place.
				if (response.passengers != null) {
					passengers = response.passengers;
					initListView();
				}
			}
			break;
		}
		default:
			break;
		}
	}

	private void initListView() {
		// A new adapter instance replaces any earlier one on every successful reload.
		adapter = new ProductCommonPassengerAdapter(this, passengers, userId,
				maxPassengerCount);
		lvCommonPassenger.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.view_add_info) {
			startActivity(UserEditPassengerActivity.class);
		} else if (view.getId() == R.id.tv_back_texts) {
			// the adapter only exists once a non-empty passenger list was loaded
			if (adapter != null) {
				adapter.clearChecked();
			}
			finish();
		} else if (view.getId() == R.id.tv_right_titles) {
			// Any earlier selection is discarded before the new one is built.
			BaseApplication.passengersInfo=new ArrayList<UserPassengerListItem>();
			if (adapter != null && adapter.getListChecked() != null
					&& adapter.getListChecked().size() > 0) {

				// Index i of the checked rows is also used as the index into passengers, so both
				// lists must share order and length; if rows 0 and 2 are selected,
				// passengers.get(0) and then passengers.get(2) are added.
				for (int i = 0; i < adapter.getListChecked().size(); i++) {
					LvRow lv = adapter.getListChecked().get(i);

					if (lv.selected) {
						BaseApplication.passengersInfo.add(passengers.get(i));
					}

				}
			} else {
				// With no adapter or no checked rows, passengersInfo becomes null. If rows exist
				// but none is selected, it stays an empty list.
				BaseApplication.passengersInfo = null;
			}

			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Hardware back leaves out both the check clearing and the passengersInfo update that the
		// title taps perform.
		super.onBackPressed();

	}
}
