/*
 * Inflates the route detail content layout; setDatas receives route details but ignores them, so
 * the view shows only what the layout itself defines.
 */
package com.velvidex.travel.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseFragment;
import com.velvidex.travel.data.ProductRouteDetailData;

public class ProductSecretPackageDetailFragment extends BaseFragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_product_detail_content, null);
    }

    /**
     * The argument is ignored, and this class never updates the inflated view.
     */
    public void setDatas(ProductRouteDetailData routeDetail)
    {
        // 默认不处理 ， 暂无数据
    }

}
