/*
 * Shows a ticket product's booking notice as one page of the detail screen's pager. The detail
 * object comes in through the constructor and is written to the saved state. onActivityCreated
 * reads it back only when the fragment was recreated without it, then initView copies its notice
 * into the text view.
 */
package com.velvidex.travel.travelrelated;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseFragment;
import com.velvidex.travel.data.ProductTicketDetailData;
import com.velvidex.travel.inject.From;

public class ProductTicketBookFragment extends BaseFragment {

	@From(R.id.tv_visa_book_notice)
	private TextView tvBookNotice;

	ProductTicketDetailData ticketDetail = null;

	public ProductTicketBookFragment() {
		super();
	}

	public ProductTicketBookFragment(ProductTicketDetailData ticketDetail) {
		this.ticketDetail = ticketDetail;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_product_visa_book, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("state_key_detail", ticketDetail);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A fragment recreated by the system goes through the empty constructor, so the detail is
		// null here and has to come from the saved bundle.
		if (ticketDetail == null && savedInstanceState != null) {
			ticketDetail = (ProductTicketDetailData) savedInstanceState.getSerializable("state_key_detail");
		}
		initView();
	}

	private void initView() {
		// With no detail from either source, the layout's default text stays.
		if (ticketDetail != null) {
			tvBookNotice.setText(ticketDetail.notice);
		}
	}
}
