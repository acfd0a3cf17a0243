/*
 * Shows hotels for a route in an expandable list fed by HotelsExpandableListAdapter. Each
 * onCreateView rebuilds tripHotelist from two fixed sample entries built from literals and string
 * resources, then binds a new adapter to it with group indicators hidden. setDatas ignores its
 * argument, so what is shown comes only from initData.
 */
package com.velvidex.travel.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseFragment;
import com.velvidex.travel.data.ProductRouteHotelDetailData;
import com.velvidex.travel.product.ui.HotelsExpandableListAdapter;

import java.util.ArrayList;

public class ProductSecretPackageDetailHotelsFragment extends BaseFragment
{

    /**
     * Public, but initData replaces it on each onCreateView, so a list assigned from outside
     * beforehand is discarded.
     */
    public ArrayList<ProductRouteHotelDetailData> tripHotelist;

    private ExpandableListView                    elv     = null;

    HotelsExpandableListAdapter                   adapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // 加载界面
        View mView = inflater.inflate(R.layout.fragment_product_detail_hotels, null);
        // 填充adapter数据
        initData();
        // initData must run first, because the adapter is built with tripHotelist, which is null
        // before then.
        adapter = new HotelsExpandableListAdapter(getActivity(), tripHotelist);
        // 取得expandableListView
        elv = (ExpandableListView)mView.findViewById(R.id.elv_product_hotels);
        // 使指示控件（+/-扩展标签）为空白
        elv.setGroupIndicator(null);
        // 将适配器绑定到ExpandableListView中
        elv.setAdapter(adapter);
        return mView;
    }

    private void initData()
    {
        // Both entries share the same image string, star text, and address, name and introduction
        // resources; only city and country differ.
        tripHotelist = new ArrayList<ProductRouteHotelDetailData>();
        ProductRouteHotelDetailData prhdd1 = new ProductRouteHotelDetailData();
        prhdd1.city = "土耳其";
        prhdd1.img = "http://hotel.elong.com/guilin/52101045/";
        prhdd1.star= "五星酒店";
        prhdd1.address = getResources().getString(R.string.detail_hotel_address);
        prhdd1.name = getResources().getString(R.string.detail_hotel_name);
        prhdd1.country = "伊斯坦布尔";
        prhdd1.detail = getResources().getString(R.string.detail_hotel_introduction);
        tripHotelist.add(prhdd1);
        ProductRouteHotelDetailData prhdd2 = new ProductRouteHotelDetailData();
        prhdd2.city = "济州岛";
        prhdd2.img = "http://hotel.elong.com/guilin/52101045/";
        prhdd2.star= "五星酒店";
        prhdd2.address = getResources().getString(R.string.detail_hotel_address);
        prhdd2.name = getResources().getString(R.string.detail_hotel_name);
        prhdd2.country = "济州岛";
        prhdd2.detail = getResources().getString(R.string.detail_hotel_introduction);
        tripHotelist.add(prhdd2);
       
    }

    /**
     * The passed list is neither stored nor shown.
     */
    public void setDatas(ArrayList<ProductRouteHotelDetailData> tripHotelList)
    {
        // 暂不处理

    }

}
