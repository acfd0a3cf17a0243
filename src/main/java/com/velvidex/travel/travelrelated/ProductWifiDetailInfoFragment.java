/*
 * Shows the deposit, advance booking, payment and configuration text of one wifi product from the
 * ProductWifiDetailData it is given. The data comes through the constructor, is saved in
 * onSaveInstanceState, and is restored in onActivityCreated when the fragment was recreated
 * without it; initView then writes the four fields into the layout's text views.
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
 * Wifi产品信息
 */
public class ProductWifiDetailInfoFragment extends BaseFragment {
    @From(R.id.tv_wifi_deposit_pay)
    private TextView tvWifiDeposit;
    @From(R.id.tv_wifi_advance_book)
    private TextView tvWifiAdvanceBook;
    @From(R.id.tv_wifi_pay_style)
    private TextView tvWifiPayStyle;
    @From(R.id.tv_wifi_standard_config)
    private TextView tvWifiConfig;

    /**
     * Null until set by the constructor or restored from saved state; while it stays null,
     * initView leaves the views untouched.
     */
    ProductWifiDetailData wifiDetail = null;
    /**
     * When the system recreates this fragment it uses the no-arg constructor; wifiDetail then
     * comes back from the saved state in onActivityCreated.
     */
    public ProductWifiDetailInfoFragment(){
    }
    public ProductWifiDetailInfoFragment(ProductWifiDetailData detail){
        this.wifiDetail = detail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_wifi_detail, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "state_key_detail", the same key onActivityCreated reads back.
        outState.putSerializable("state_key_detail", wifiDetail);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A value passed to the constructor wins over saved state; the saved copy is read only
        // when the field is still null.
        if (wifiDetail == null && savedInstanceState != null) {
            wifiDetail = (ProductWifiDetailData) savedInstanceState.getSerializable("state_key_detail");
        }
        // initView runs here, after onCreateView has returned the layout.
        initView();
    }
    private void initView(){
        if (wifiDetail != null) {
            tvWifiDeposit.setText(wifiDetail.deposit);
            tvWifiAdvanceBook.setText(wifiDetail.reserve);
            tvWifiPayStyle.setText(wifiDetail.payment);
            tvWifiConfig.setText(wifiDetail.config);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
