/*
 * Shows a route's hotels as an expandable list. onCreateView inflates the layout and fills
 * tripHotelist through initData with two fixed entries built from literals and string resources.
 * It then hands that list to HotelsExpandableListAdapter and binds the adapter to the
 * ExpandableListView. The list is rebuilt every time the view is created.
 */
package com.velvidex.travel.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseFragment;
import com.velvidex.travel.data.ProductRouteDetailData;
import com.velvidex.travel.data.ProductRouteHotelDetailData;
import com.velvidex.travel.product.ui.HotelsExpandableListAdapter;

import java.util.ArrayList;

public class ProductRouteDetailHotelFragment extends BaseFragment
{
	/**
	 * Looked up and bound inside onCreateView, so it is null before the view exists.
	 */
	private ExpandableListView elv = null;
	
	HotelsExpandableListAdapter adapter = null;

	/**
	 * Public, but onCreateView replaces it through initData, so a list assigned before view
	 * creation is discarded.
	 */
	public ArrayList<ProductRouteHotelDetailData> tripHotelist;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		
		// With a null root, layout_ attributes on the XML root have no parent to resolve against;
		// the fragment attaches the returned view itself.
		View mView = inflater.inflate(R.layout.fragment_product_limited_detail_hotels, null);

		// Must run before the adapter is built, because the adapter receives tripHotelist and that
		// list is null until initData assigns it.
		initData(); 

		adapter = new HotelsExpandableListAdapter(getActivity(), tripHotelist);
	    elv = (ExpandableListView) mView.findViewById(R.id.elv_product_hotels);//返回一个expandableListView
	    elv.setGroupIndicator(null); //将expandablelistview的默认树形图标去掉
	    elv.setAdapter(adapter);
	    
		return mView;
	}

	private void initData()
	{
		// A new list on each call, so recreating the view yields the same two hotels rather than
		// appended duplicates.
		tripHotelist = new ArrayList<ProductRouteHotelDetailData>();
		ProductRouteHotelDetailData prhdd1 = new ProductRouteHotelDetailData();
		prhdd1.city="土耳其";
		prhdd1.img = "http://hotel.elong.com/guilin/52101045/";
		prhdd1.star = "五星酒店";
		// getResources needs the fragment to be attached, which holds here because initData runs
		// only from onCreateView.
		prhdd1.address = getResources().getString(R.string.detail_hotel_address);
		prhdd1.name = getResources().getString(R.string.detail_hotel_name);
		prhdd1.country = "伊斯坦布尔";
		prhdd1.detail = getResources().getString(R.string.detail_hotel_introduction);
		tripHotelist.add(prhdd1);
		
		ProductRouteHotelDetailData prhdd2 = new ProductRouteHotelDetailData();
		prhdd2.city="济州岛";
		prhdd2.img = "http://hotel.elong.com/guilin/52101045/";
		prhdd2.star = "五星酒店";
		prhdd2.address = getResources().getString(R.string.detail_hotel_address);
		prhdd2.name = getResources().getString(R.string.detail_hotel_name);
		prhdd2.country = "济州岛";
		prhdd2.detail = getResources().getString(R.string.detail_hotel_introduction);
		tripHotelist.add(prhdd2);
	}
	
	public void setDatas(ProductRouteDetailData routeDetail)
	{
	}
	
	
}
