/*
 * Shows a booking notice for a wifi product using the visa booking layout. It has the same pattern
 * as the visa fragments: data comes from the constructor or is restored from saved state under
 * "state_key_detail" when recreated, and the notice is filled only when data exists.
 */
package com.velvidex.travel.travelrelated;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseFragment;
import com.velvidex.travel.data.ProductWifiDetailData;
import com.velvidex.travel.inject.From;

public class ProductWifiBookFragment extends BaseFragment {

	@From(R.id.tv_visa_book_notice)
	private TextView tvBookNotice;

	ProductWifiDetailData wifiDetail = null;

	/**
	 * Used when the system recreates the fragment, so wifiDetail starts null and depends on saved
	 * state.
	 */
	public ProductWifiBookFragment() {

	}

	public ProductWifiBookFragment(ProductWifiDetailData wifiDetail) {
		this.wifiDetail = wifiDetail;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_product_visa_book, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved even when null, which leaves nothing to restore.
		outState.putSerializable("state_key_detail", wifiDetail);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Saved state is consulted only when no constructor data exists.
		if (wifiDetail == null && savedInstanceState != null) {
			wifiDetail = (ProductWifiDetailData) savedInstanceState.getSerializable("state_key_detail");
		}
		initView();
	}

	private void initView() {
		// With no data, the notice view keeps whatever the layout defines.
		if (wifiDetail != null) {
			tvBookNotice.setText(wifiDetail.notice);
		}
	}
}
