/*
 * Inflates the traffic layout for the route detail screen and returns it after calling initData
 * and initView. The public departVehicleList and arriveVehicleList start null and are not filled
 * by the code here.
 */
package com.velvidex.travel.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseFragment;
import com.velvidex.travel.data.ProductRouteDetailData;
import com.velvidex.travel.data.ProductRouteVehicleDetailData;

import java.util.ArrayList;

public class ProductRouteDetailTrafficFragment extends BaseFragment
{

	public ArrayList<ProductRouteVehicleDetailData> departVehicleList;
	public ArrayList<ProductRouteVehicleDetailData> arriveVehicleList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		
		View mView = inflater.inflate(R.layout.fragment_product_limited_detail_traffic, null);
		
		initData();
		initView();
		return mView;
	}

	private void initData()
	{
	}

	private void initView()
	{
	}
	
	public void setDatas(ProductRouteDetailData routeDetail)
	{
		
	}
	

}
