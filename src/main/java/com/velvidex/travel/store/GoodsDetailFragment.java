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
     * Starts non-null so initView has something to read if setDatas is never called. After
     * setDatas(null), the text is left unset.
     */
    GoodsDetailForDisplay goodsDetail = new GoodsDetailForDisplay();

    /**
     * The detail is applied only in onActivityCreated, so it must be set before then to appear.
     */
    public void setDatas(GoodsDetailForDisplay detail) {
        this.goodsDetail = detail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot true, inflate adds the layout to container and returns container
        // itself.
        return inflater.inflate(R.layout.fragment_goods_detail, container, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {

        if (goodsDetail != null) {
            tvGoodsDetail.setText(goodsDetail.detail);
        }

    }
}
