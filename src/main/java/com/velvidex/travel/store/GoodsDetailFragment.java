/*
 * Shows a goods item's detail text in one TextView. Data may arrive through setDatas before or
 * after the view exists, and initView is run in both cases.
 */
package com.velvidex.travel.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseFragment;
import com.velvidex.travel.data.GoodsDetailForDisplay;
import com.velvidex.travel.inject.From;

/**
 * 商品详情
 *
 */
public class GoodsDetailFragment extends BaseFragment {

    @From(R.id.tv_goods_detail)
    private TextView tvGoodsDetail;

    /**
     * Starts non-null, so initView in onActivityCreated always has an object even before setDatas
     * is called.
     */
    GoodsDetailForDisplay goodsDetail = new GoodsDetailForDisplay();

    /**
     * Shown at once if the view is already made, else in onActivityCreated.
     */
    public void setDatas(GoodsDetailForDisplay detail) {
        this.goodsDetail = detail;
        if (tvGoodsDetail != null) initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods_detail, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {

        // A null passed to setDatas leaves the text already shown unchanged.
        if (goodsDetail != null) {
            tvGoodsDetail.setText(goodsDetail.detail);
        }

    }
}
