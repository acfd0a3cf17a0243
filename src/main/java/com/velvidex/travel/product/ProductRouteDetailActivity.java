/*
 * Shows a route product's details. It reads the product id and name from the launching extras,
 * requests the route detail by id, and shows five fragments in a pager under a scrollable tab
 * strip. The tab strip is linked to the pager. onPageSelected selects the matching tab when the
 * user swipes, and each tab's title and icon come from fixed arrays in the same order as the
 * fragment list. stateHelper shows loading (5) before each request, content (1) on a response and
 * the failure view (3) on a network error.
 */
package com.velvidex.travel.product;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.product.ProductRouteDetailParam;
import com.velvidex.travel.product.ui.AdapterFragmentViewPager;
import com.velvidex.travel.product.ui.DetailCustomViewPager;
import com.velvidex.travel.product.ui.ProductScrollableTabView;
import com.velvidex.travel.product.ui.ProductTabAdapter;
import com.velvidex.travel.response.ProductRouteDetailResponse;
import com.velvidex.travel.utils.BusinessStateHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 *线路产品详情
 */
public class ProductRouteDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	@From(R.id.ll_loading_container)
	private LinearLayout llLoadingContainer;
	@From(R.id.rl_container)
	private RelativeLayout rlContainer;
	@From(R.id.ll_network_failed)
	private LinearLayout llNetworkFailed;
	@From(value = R.id.btn_retry)
	private Button btnRetry;
	private BusinessStateHelper stateHelper ;
	
	/**
	 * Empty defaults apply when there are no extras; a missing key inside present extras gives
	 * null instead.
	 */
	private String productId = "";
	private String productName = "";
	
	private ProductRouteDetailParam param;
	private ProductRouteDetailResponse response;
	
	private ProductRouteDetailInfoFragment fragmentInfo;
	private ProductRouteDetailTripFragment fragmentTrip;
	private ProductRouteDetailHotelFragment fragmentHotel ;	
	private ProductRouteDetailTrafficFragment fragmentTraffic;
	private ProductRouteDetailAdvisoryFragment fragmentAdvisory ;
	
	@From(R.id.st_show_detail)
	private ProductScrollableTabView mScrollableTabView;
	
	@From(R.id.vp_show_detail)
	private DetailCustomViewPager mViewPager;
	
	private ScrollingTabsAdapter mScrollingTabsAdapter;
	
	/**
	 * The usable width shared by five equal tabs, computed once in initView.
	 */
	int width;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_route_detail);
		Bundle bd=getIntent().getExtras();
		if (bd != null)  {
			productId = getIntent().getExtras().getString("bundle_key_product_route_id");
			productName = getIntent().getExtras().getString("bundle_key_product_route_name");
		}
		
		// The title bar is only set and shown for a non-empty name; isEmpty also covers null.
		if (!TextUtils.isEmpty(productName))  {
			setTitleBar(productName, true,null, false, null, null);
			setTitleBarVisible(true);
		}
		
		btnRetry.setOnClickListener(this);
		// The helper must exist before requestRouteDetail, which calls setViewShown at once.
		stateHelper = new BusinessStateHelper(BaseApplication.getContext(),rlContainer,llLoadingContainer,llNetworkFailed);
		requestRouteDetail();
		initView();
	}

	private void initView() {
		fragmentInfo = new ProductRouteDetailInfoFragment();
		fragmentTrip=new ProductRouteDetailTripFragment();
		fragmentHotel = new ProductRouteDetailHotelFragment();
		fragmentTraffic = new ProductRouteDetailTrafficFragment();
		fragmentAdvisory = new ProductRouteDetailAdvisoryFragment();
		
		// The list order is the page order and must match the title and icon order in
		// ScrollingTabsAdapter.
		List<Fragment> mList = new ArrayList<Fragment>();
		mList.add(fragmentInfo);
		mList.add(fragmentTrip);
		mList.add(fragmentHotel);
		mList.add(fragmentTraffic);
		mList.add(fragmentAdvisory);
		Display mDisplay = getWindowManager().getDefaultDisplay();
		// Example: a 1080 px display at density 3 gives 1080 - 33 = 1047, so each tab is 1047 / 5
		// = 209 px after integer division.
		width = mDisplay.getWidth() -dip2px(getApplicationContext(), 11);
		AdapterFragmentViewPager adapter = new AdapterFragmentViewPager(getSupportFragmentManager(), mViewPager, mList);
		
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);
		mScrollingTabsAdapter = new ScrollingTabsAdapter(this);
		mScrollableTabView.setAdapter(mScrollingTabsAdapter);
		mScrollableTabView.setViewPage(mViewPager);
	}
	
	public class ScrollingTabsAdapter implements ProductTabAdapter {
		private final Activity activity;
		public ScrollingTabsAdapter(Activity act) {
			activity = act;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position) {
			LayoutInflater inflater = activity.getLayoutInflater();
			View tab = inflater.inflate(R.layout.activity_detail_tabs, null);
			if (tab.getLayoutParams() != null){
				// A tab inflated without a parent usually has no layout params, so the else branch
				// makes new ones: width/5 wide and as tall as the parent.
				tab.getLayoutParams().width= width/5;
			}
			else{
				ViewGroup.LayoutParams mLayoutParams=new ViewGroup.LayoutParams(width/5, ViewGroup.LayoutParams.FILL_PARENT);
				tab.setLayoutParams(mLayoutParams);
			}
			
			
			
            TextView text = (TextView) tab.findViewById(R.id.txt_title);
            ImageView iv=(ImageView)tab.findViewById(R.id.iv_tab);
            String[] mTitles = {"详情", "行程", "酒店","交通","咨询"};
            Drawable ivDrawable1=getResources().getDrawable(R.drawable.tab_title_detail_content_selector);
            Drawable ivDrawable2=getResources().getDrawable(R.drawable.tab_title_ltinerary_selector);
            Drawable ivDrawable3=getResources().getDrawable(R.drawable.tab_title_hotel_selector);
            Drawable ivDrawable4=getResources().getDrawable(R.drawable.tab_title_traffic_selector);
            Drawable ivDrawable5=getResources().getDrawable(R.drawable.tab_title_advisory_selector);
            Drawable[] mTitleIv = {ivDrawable1,ivDrawable2,ivDrawable3,ivDrawable4,ivDrawable5};
            // All five titles and icons are distinct (icons compare by object identity), so both
            // sets have 5 entries. The loops below copy the arrays in their original order, so
            // position 2 gets the third title and the third icon.
            Set<Drawable> tab_sets_iv = new HashSet<Drawable>(Arrays.asList(mTitleIv));
            Set<String> tab_sets = new HashSet<String>(Arrays.asList(mTitles));
            String[] tabs_new = new String[tab_sets.size()];
            Drawable[] tabIcons = new Drawable[tab_sets_iv.size()];
            int cnt=0;
            for (int i = 0; i < mTitles.length; i++) {
            	if (tab_sets.contains(mTitles[i])) {
            		tabs_new[cnt++] = mTitles[i];
            	}
            }
            cnt=0;
            for (int i = 0; i < mTitleIv.length; i++) {
            	   if (tab_sets_iv.contains(mTitleIv[i])) {
            		   tabIcons[cnt++] = mTitleIv[i];
            	   } 
             }
            // A position beyond the five tabs keeps the layout's default text and icon.
            if (position < tabs_new.length) {
                text.setText(tabs_new[position]);
                iv.setBackgroundDrawable(tabIcons[position]);
            } 
            return tab;
        }
    }
	
	private void requestRouteDetail() {
		stateHelper.setViewShown(5);
		param = new ProductRouteDetailParam();
		param.id = productId;
		// Tag 0 marks this request for both callbacks.
		Request.startRequest(param, Integer.valueOf(0), ServiceMap.PRODUCT_ROUTE_DETAIL,handler, "route.json");
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		if (param != null) {
			 switch ((Integer) param.ext) {
			 case 0:
				 responseProductDetail(param);
				 break;
			  default:
				 break;
		     };
		     return;
		 }
	}

	private void responseProductDetail(NetworkParam param) {
		 // Content is shown whenever a response arrives. A bstatus code other than 1 only adds a
		 // toast, and a missing bstatus shows nothing extra.
		 stateHelper.setViewShown(1);
		 response = (ProductRouteDetailResponse)param.response;
		 if(response.bstatus !=null && response.bstatus.code != 1){
			showToast(response.bstatus.desc);
		 }
	}

	@Override
	public void onNetError(NetworkParam param, int errCode) {
		 switch ((Integer) param.ext) {
		 case 0:
         stateHelper.setViewShown(3);
	     return;
		default:
         super.onNetError(param, errCode);
         return;
		 }
	}

	@Override
	public void onClick(View v) {
		// Retry is handled here and returns early; every other click goes to the base class.
		if (v == btnRetry) {
			requestRouteDetail();
			return;
		}
		super.onClick(v);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		// Keeps the tab strip in step when the user swipes between pages.
		if (mScrollableTabView != null) {
			mScrollableTabView.selectTab(position);
		}
	}
	
	/**
	 * dip转为PX
	 */
	public static int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel: 11 dp at density 1.5 gives 16.5 + 0.5 = 17 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
