/*
 * Inflates the traffic layout and returns it unchanged; initData, initView and setDatas have empty
 * bodies, and nothing in this class assigns departVehicleList or arriveVehicleList.
 */
package com.velvidex.travel.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseFragment;
import com.velvidex.travel.data.ProductRouteVehicleDetailData;

import java.util.ArrayList;

public class ProductSecretPackageDetailTrafficFragment extends BaseFragment
{

    /**
     * Public and left null by this class, so any value must come from outside.
     */
    public ArrayList<ProductRouteVehicleDetailData> departVehicleList;

    public ArrayList<ProductRouteVehicleDetailData> arriveVehicleList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mView = inflater.inflate(R.layout.fragment_product_detail_traffic, null);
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

    public void setDatas(ArrayList<ProductRouteVehicleDetailData> vehicleList)
    {
        // 暂不处理

    }

}
