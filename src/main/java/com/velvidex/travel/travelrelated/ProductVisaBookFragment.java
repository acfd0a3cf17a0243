/*
 * Shows a visa product's booking notice in a fragment. The detail object comes in through the
 * constructor and is written to the saved state. If the fragment is rebuilt without it,
 * onActivityCreated reads it back from that state, and then initView fills the notice text.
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

public class ProductVisaBookFragment extends BaseFragment {
	
	ProductVisaDetailData visaDetail = null;
	@From(R.id.tv_visa_book_notice)
	private TextView tvBookNotice;
	
	/**
	 * Used when the platform re-creates the fragment; visaDetail then stays null until it is
	 * restored from the saved state.
	 */
	public ProductVisaBookFragment(){
		
	}
	
	public ProductVisaBookFragment(ProductVisaDetailData visaDetail){
		this.visaDetail =visaDetail;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_product_visa_book, container, false);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("state_key_detail", visaDetail);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The saved copy is used only when no detail came through the constructor.
		if (visaDetail == null && savedInstanceState != null) {
			visaDetail = (ProductVisaDetailData) savedInstanceState.getSerializable("state_key_detail");
		}
		initView();
	}
	
	
	private void initView(){
		// Without a detail, the notice keeps its layout text.
		if(visaDetail != null){
			tvBookNotice.setText(visaDetail.notice);
		}
		
	}

}
