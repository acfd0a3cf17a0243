/*
 * Shows a visa's basic information in seven text views. The data comes from the constructor, or
 * from saved state when the fragment is recreated through the no-argument constructor. The object
 * is saved on every onSaveInstanceState and restored in onActivityCreated only if none was
 * supplied. initView then fills the views only when data exists.
 */
package com.velvidex.travel.travelrelated;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseFragment;
import com.velvidex.travel.data.ProductVisaDetailData;
import com.velvidex.travel.inject.From;

public class ProductVisaDetailInfoFragment extends BaseFragment {

	@From(R.id.tv_visa_deposit_pay)
	private TextView tvVisaDeposit;
	@From(R.id.tv_visa_reqest)
	private TextView tvVisaRequest;
	@From(R.id.tv_visa_interview)
	private TextView tvVisaInterview;
	@From(R.id.tv_visa_value)
	private TextView tvVisaValue;
	@From(R.id.tv_visa_stay_days)
	private TextView tvVisaStayDays;
	@From(R.id.tv_visa_time)
	private TextView tvVisaTimes;
	@From(R.id.tv_visa_stay_address)
	private TextView tvVisaAear;

	ProductVisaDetailData visaDetail = null;

	/**
	 * Used when the system recreates the fragment. visaDetail is then null until it is restored
	 * from saved state.
	 */
	public ProductVisaDetailInfoFragment() {

	}

	public ProductVisaDetailInfoFragment(ProductVisaDetailData visaDetail) {
		this.visaDetail = visaDetail;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_product_visa_detail, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This key must match the one read in onActivityCreated.
		outState.putSerializable("state_key_detail", visaDetail);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Data given to the constructor wins. Saved state is read only when it is missing.
		if (visaDetail == null && savedInstanceState != null) {
			visaDetail = (ProductVisaDetailData) savedInstanceState.getSerializable("state_key_detail");
		}
		initView();
	}

	private void initView() {
		if (visaDetail != null) {
			tvVisaDeposit.setText(visaDetail.processTime);
			tvVisaRequest.setText(visaDetail.requirement);
			tvVisaInterview.setText(visaDetail.interview);
			tvVisaValue.setText(visaDetail.validPeriod);
			// Appending "" passes these values as text rather than as an int argument to setText.
			tvVisaStayDays.setText(visaDetail.stayDays+"");
			tvVisaTimes.setText(visaDetail.entryNum+"");
			tvVisaAear.setText(visaDetail.area);
		}
	}
}
