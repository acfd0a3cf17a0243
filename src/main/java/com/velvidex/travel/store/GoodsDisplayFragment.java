/*
 * Shows the images of one goods detail in a list. setDatas stores the detail, and initView puts a
 * new adapter over its detailImgs on the ListView, either at once or when the activity is created.
 */
package com.velvidex.travel.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseFragment;
import com.velvidex.travel.data.GoodsDetailForDisplay;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.store.ui.GoodsDisplayAdapater;

public class GoodsDisplayFragment extends BaseFragment{
	@From(R.id.lv_goods_img_list)
	private ListView lvGoodsImgs;
	
	/**
	 * Starts as an empty detail, so initView has an object to read even if setDatas is never
	 * called.
	 */
	GoodsDetailForDisplay goodsDetail = new GoodsDetailForDisplay();
	
	/**
	 * Shown at once if the view is already made, else in onActivityCreated. Passing null leaves
	 * the list empty.
	 */
	public void setDatas(GoodsDetailForDisplay goodsDetail) {
		this.goodsDetail = goodsDetail;
		if (lvGoodsImgs != null) initView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_goods_display, container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initView();
	 }
	
	/**
	 * Each call builds a fresh adapter instead of updating the old one; a null detail gives an
	 * adapter with no data.
	 */
	private void initView() {
		GoodsDisplayAdapater adapter = new GoodsDisplayAdapater(getActivity());
		if(goodsDetail != null) {
			adapter.setDatas(goodsDetail.detailImgs);
		}
		
		lvGoodsImgs.setAdapter(adapter);
	}
}
