/*
 * Fills the route summary header with image, price, departure date, departure city and destination
 * city. Views are marked with @From for binding. onActivityCreated creates the image fetcher and
 * makes this fragment the pay button's click listener. setDatas stores the detail and calls
 * initView, which reads the public fields rather than the detail object. Callers must therefore
 * assign detailImgList, promotionPrice, departDate, departCity and destCity before calling
 * setDatas, and only after onActivityCreated, because initView uses imageFetcher and the bound
 * views.
 */
package com.velvidex.travel.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseFragment;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.ProductRouteDetailData;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.param.product.ProductRouteListParam;
import com.velvidex.travel.response.product.ProductRouteListResponse;
import com.velvidex.travel.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class ProductRouteDetailInfoFragment extends BaseFragment
{

	@From(R.id.iv_limited_detail)
	ImageView ivLimited;
	@From(R.id.tv_limited_subtitle)
	TextView tvSubtitle;
	@From(R.id.tv_limited_value_money)
	TextView tvValue;
	@From(R.id.tv_limited_departure_time)
	TextView tvDepartTime;
	@From(R.id.tv_limited_departure_citys)
	TextView tvDepartCity;
	@From(R.id.tv_limited_destination_city)
	TextView tvDestinationCity;
	@From(R.id.btn_pay)
	Button btnPay;
	
	public String name = "";
	public ArrayList<String> detailImgList = new ArrayList<String>();
	/**
	 * Shown as whole units after a yen sign, so 2999 displays as "¥2999".
	 */
	public int promotionPrice = 0;
	/**
	 * Epoch milliseconds as a decimal string; initView passes it to Long.parseLong, which throws
	 * NumberFormatException on anything non-numeric, so it must be set before setDatas.
	 */
	public String departDate = "";
	public String departCity = "";
	public String destCity = "";
	public String routeId = "";
	public String routeName = "";

	public ProductRouteDetailData productDetail = new ProductRouteDetailData();
	
	private ImageFetcher imageFetcher;
	
	private ProductRouteListParam param;
	private ProductRouteListResponse response;
	public int id=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_product_limited_detail_content, null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Created here because it needs the activity as context; initView calls it, so setDatas
		// must not run before this point.
		imageFetcher = CacheHelper.createImageFetcher(getActivity(), 60, R.drawable.load_pic_estore);
		param = new ProductRouteListParam();
		
		btnPay.setOnClickListener(this);
	}
	
	public void setDatas(ProductRouteDetailData datas)
	{
		// A null argument makes initView skip all view updates.
		productDetail = datas;
		
		initView();
	}
	
	public void setRouteId(String routeId){
		this.routeId = routeId;
	}
	
	public void setRouteName(String productName)
	{
		this.routeName = productName;
	}

	private void initView()
	{
		if(productDetail != null)
		{
			// Only the first image is loaded, and only when the list has at least one entry.
			if(detailImgList != null && detailImgList.size()>0)
			{
				imageFetcher.loadImage(detailImgList.get(0), ivLimited);
			}
			tvValue.setText("¥" +promotionPrice);
			Calendar now = Calendar.getInstance();
			// Calendar takes the device's default time zone, so the printed day depends on where
			// the app runs.
			now.setTimeInMillis(Long.parseLong(departDate));
			String date = DateTimeUtils.printCalendarByPattern(now, "yyyy-MM-dd");
			tvDepartTime.setText(date);
			tvDepartCity.setText(departCity);
			tvDestinationCity.setText(destCity);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		
		default:
			break;
		}
	}
	
	@Override
	public void onMsgSearchComplete(NetworkParam param)
	{
	}
	
	
}
