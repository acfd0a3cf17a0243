/*
 * Shows where one wifi product is picked up and returned, in a single text view. It gets
 * ProductWifiDetailData from its constructor, saves it under "state_key_detail", and restores it
 * in onActivityCreated when recreated through the no-arg constructor; initView then writes
 * takeReturnPlace.
 */
package com.velvidex.travel.travelrelated;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseFragment;
import com.velvidex.travel.data.ProductWifiDetailData;
import com.velvidex.travel.inject.From;

/**
 * Wifi产品取还点
 */
public class ProductWifiTakeInfoFragment extends BaseFragment {
    @From(R.id.tv_visa_book_notice)
    private TextView tvTakeInfo;
    /**
     * Null until set by the constructor or restored; while null, initView changes nothing.
     */
    ProductWifiDetailData wifiDetail = null;
    /**
     * When the system recreates this fragment it uses the no-arg constructor; wifiDetail then
     * comes back from the saved state in onActivityCreated.
     */
    public ProductWifiTakeInfoFragment(){
    }
    public ProductWifiTakeInfoFragment(ProductWifiDetailData detail){
        this.wifiDetail = detail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_visa_book, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("state_key_detail", wifiDetail);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state is read only if no detail came through the constructor.
        if (wifiDetail == null && savedInstanceState != null) {
            wifiDetail = (ProductWifiDetailData) savedInstanceState.getSerializable("state_key_detail");
        }
        initView();
    }
    private void initView(){
        if (wifiDetail != null) {
            // Only takeReturnPlace from the shared detail object is displayed here.
            tvTakeInfo.setText(wifiDetail.takeReturnPlace);
        }
    }
}
