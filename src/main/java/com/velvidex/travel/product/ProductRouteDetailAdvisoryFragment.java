/*
 * Shows the advisory page of the route detail pager by inflating a fixed layout; setDatas takes
 * route detail data but leaves the view unchanged.
 */
package com.velvidex.travel.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvidex.travel.R;
import com.velvidex.travel.data.ProductRouteDetailData;

/**
 * 线路详情-咨询
 *
 */
public class ProductRouteDetailAdvisoryFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The layout is inflated with no parent, so its root's own layout params are not applied.
		return inflater.inflate(R.layout.fragment_product_limited_detail_advisory, null);
			
	}
	
	public void setDatas(ProductRouteDetailData routeDetail) {}

}
