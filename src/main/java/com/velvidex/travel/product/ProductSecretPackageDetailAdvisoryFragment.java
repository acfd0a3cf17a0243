/*
 * Inflates the advisory layout as this fragment's view; setDatas accepts route details but does
 * nothing with them.
 */
package com.velvidex.travel.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvidex.travel.R;
import com.velvidex.travel.data.ProductRouteDetailData;

public class ProductSecretPackageDetailAdvisoryFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Passing null as the root means the layout root's attributes are not resolved against
        // container.
        return inflater.inflate(R.layout.fragment_product_detail_advisory, null);
    }

    public void setDatas(ProductRouteDetailData routeDetail)
    {
        // 默认不处理 ， 暂无数据
    }
}
