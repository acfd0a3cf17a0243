/*
 * Shows a route's day-by-day itinerary in a ListViewInScrollView fed by TripFragmentAdapter.
 * onCreateView inflates the layout, looks up the list, builds routeDailyTripList with two fixed
 * days from string resources, and binds a new adapter to it. setDatas has an empty body, so
 * incoming itineraries are not shown, and the list holds only the two sample days.
 */
package com.velvidex.travel.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseFragment;
import com.velvidex.travel.data.ProductRouteDailyTripData;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.ui.ListViewInScrollView;
import com.velvidex.travel.ui.adapter.TripFragmentAdapter;

import java.util.ArrayList;

public class ProductSecretPackageDetailTripFragment extends BaseFragment
{
    /**
     * Annotated for injection, but onCreateView also assigns it from the inflated view, so the
     * reference comes from this fragment's own layout either way.
     */
    @From(R.id.lvsv_trip)
    private ListViewInScrollView        mList                = null;

    
    /**
     * Null until initData runs, and rebuilt on every onCreateView.
     */
    private ArrayList<ProductRouteDailyTripData> routeDailyTripList = null;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mView = inflater.inflate(R.layout.fragment_product_detail_trip, null);
        mList = (ListViewInScrollView)mView.findViewById(R.id.lvsv_trip);
        // initData must run before the adapter is built, because the adapter receives
        // routeDailyTripList.
        initData();
        TripFragmentAdapter adapter = new TripFragmentAdapter(getActivity(), routeDailyTripList);
        // adapter was just constructed, so binding is skipped only when findViewById finds no
        // lvsv_trip view.
        if(null != mList && null != adapter)
        {
            mList.setAdapter(adapter);
        }
        return mView;
    }
    
    private void initData()
    {
        routeDailyTripList  = new ArrayList<ProductRouteDailyTripData>();
        ProductRouteDailyTripData pdtp1  = new ProductRouteDailyTripData();
        // Day 1 uses an empty image string while day 2 has an image address; both reuse
        // trip_content_stay_detail2 for the hotel and trip_content_stay_detail for meals.
        pdtp1.day = 1;
        pdtp1.city = getResources().getString(R.string.trip_content_address_detail);
        pdtp1.hotelName = getResources().getString(R.string.trip_content_stay_detail2);
        pdtp1.img = "";
        pdtp1.meal = getResources().getString(R.string.trip_content_stay_detail);
        pdtp1.detail = getResources().getString(R.string.trip_content_step_detail);
        routeDailyTripList.add(pdtp1);
        ProductRouteDailyTripData pdtp2  = new ProductRouteDailyTripData();
        pdtp2.day = 2;
        pdtp2.img = "http://image.baidu.com/i?ct=503316480&z=0&tn=baiduimagedetail&ipn=d&word=%E9%85%92%E5%BA%97%E5%9B%BE%E7%89%87&step_word=&pn=10&spn=0&di=560521170&pi=&rn=1&is=&istype=&ie=utf-8&oe=utf-8&in=7473&cl=2&lm=-1&st=&cs=2034903397%2C2997834270&os=2372159732%2C2701666935&adpicid=0&ln=1000&fr=&fmq=1421376205782_R&ic=&s=&se=&sme=0&tab=&width=&height=&face=&ist=&jit=&cg=&objurl=http%3A%2F%2Fimages.tuniu.com%2Fimages%2F2014-05-10%2F7%2F7TIwk8CqU33xx00P.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3Fk3_z%26e3Bp7gt7_z%26e3Bv54AzdH3Fp576fAzdH3F0cabcl";
        pdtp2.city = getResources().getString(R.string.trip_content_address_detail2);
        pdtp2.hotelName = getResources().getString(R.string.trip_content_stay_detail2);
        pdtp2.meal = getResources().getString(R.string.trip_content_stay_detail);
        pdtp2.detail = getResources().getString(R.string.trip_content_step_detail2);
        routeDailyTripList.add(pdtp2);
    }

    /**
     * Empty: the argument is neither stored nor shown.
     */
    public void setDatas(ArrayList<ProductRouteDailyTripData> dailyTripList)
    {
        
    }
}
