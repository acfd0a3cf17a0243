/*
 * Hosts three fragment pages (visa, WIFI, tickets) in a view pager with a scrollable tab strip
 * above it. onCreate sets the title, retry button, state helper and list parameter, then initView
 * builds the fragments in fixed order, records the screen width and links the pager with the tab
 * view. An intent extra picks the starting page, and onPageSelected keeps the tab strip in step
 * with swipes. ScrollingTabsAdapter inflates each tab as a button one third of the screen wide.
 */
package com.velvidex.travel.travelrelated;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.param.product.ProductWifiListParam;
import com.velvidex.travel.product.ui.AdapterFragmentViewPager;
import com.velvidex.travel.product.ui.DetailCustomViewPager;
import com.velvidex.travel.product.ui.ProductScrollableTabView;
import com.velvidex.travel.product.ui.ProductTabAdapter;
import com.velvidex.travel.response.ProductTravelListResponse;
import com.velvidex.travel.utils.BusinessStateHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 旅游周边-签证、WIFI、门票
 */
public class ProductTravelRelatedMainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Values 0 and 1 both open the first page, 2 the second, 3 the third; any other value leaves
     * the pager on its default page.
     */
    private int currentSort = 0;                                        //当前选中的是那个分类
    @From(R.id.rl_container)
    private RelativeLayout rlContainer;
    @From(R.id.ll_loading_container)
    private LinearLayout llLoadingContainer;
    @From(R.id.ll_network_failed)
    private LinearLayout llNetworkFailed;
    @From(R.id.btn_retry)
    private Button btnRetry;
    private BusinessStateHelper stateHelper;



    @From(R.id.st_show_detail)
    private ProductScrollableTabView mScrollableTabView;
    @From(R.id.vp_show_detail)
    private DetailCustomViewPager mViewPager;
    private ScrollingTabsAdapter mScrollingTabsAdapter;


    private ProductTravelRelatedVisaFragment fragmentVisa;
    private ProductTravelRelatedWifiFragment fragmentWifi;
    private ProductTravelRelatedTicketFragment fragmentTicket;
    private ProductWifiListParam param;
    private ProductTravelListResponse response;
    /**
     * Screen width in pixels, set in initView before the tab adapter exists; getView divides it by
     * 3, so tabs would be zero-wide if it were read before initView.
     */
    int width;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_travel_related_main);
        setTitleBar("旅游周边", true, null, false, null, null);
        currentSort = getIntent().getIntExtra("bundle_key_travel_related_sort", 0);
        btnRetry.setOnClickListener(this);
        stateHelper = new BusinessStateHelper(BaseApplication.getContext(), rlContainer, llLoadingContainer, llNetworkFailed);
        param = new ProductWifiListParam();
        initView();
    }

    private void initView() {
        List<Fragment> mList = new ArrayList<Fragment>();
        fragmentVisa = new ProductTravelRelatedVisaFragment();
        fragmentWifi = new ProductTravelRelatedWifiFragment();
        fragmentTicket = new ProductTravelRelatedTicketFragment();

        // The add order fixes page indexes: 0 visa, 1 WIFI, 2 tickets, the same order as the tab
        // titles in getView.
        mList.add(fragmentVisa);
        mList.add(fragmentWifi);
        mList.add(fragmentTicket);
        Display mDisplay = getWindowManager().getDefaultDisplay();
        width = mDisplay.getWidth();
        AdapterFragmentViewPager adapter = new AdapterFragmentViewPager(this.getSupportFragmentManager(), mViewPager, mList);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);
        mScrollingTabsAdapter = new ScrollingTabsAdapter(this);
        mScrollableTabView.setAdapter(mScrollingTabsAdapter);
        mScrollableTabView.setViewPage(mViewPager);
        // Example: an extra of 2 calls setCurrentItem(1), opening the WIFI page.
        switch (currentSort) {
            case 0:
            case 1:
                mViewPager.setCurrentItem(0);
                break;
            case 2:
                mViewPager.setCurrentItem(1);
                break;
            case 3:
                mViewPager.setCurrentItem(2);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the highlighted tab in line when the page changes by swiping.
        if (mScrollableTabView != null) {
            mScrollableTabView.selectTab(position);
        }
    }

    public class ScrollingTabsAdapter implements ProductTabAdapter {

        private final Activity activity;

        public ScrollingTabsAdapter(Activity act) {
            this.activity = act;
        }

        @Override
        public View getView(int position) {
            // Inflated with a null parent, so the layout's own params are not attached and the
            // else branch normally supplies them. Example: on a 1080-pixel screen each tab is 360
            // wide and fills the strip's height.
            Button tab = (Button) activity.getLayoutInflater().inflate(R.layout.layout_product_travel_related_main_tabs, null);
            if (tab.getLayoutParams() != null) {
                tab.getLayoutParams().width = width / 3;
            } else {
                ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(width / 3,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                tab.setLayoutParams(mLayoutParams);
            }
            // The titles pass through a HashSet and are copied back in array order, skipping any
            // not in the set; as the three titles differ, tabs_new ends up equal to mTitles.
            String[] mTitles = {"签证", "无线WIFI", "门票"};
            Set<String> tab_sets = new HashSet<String>(Arrays.asList(mTitles));
            String[] tabs_new = new String[tab_sets.size()];
            int cnt = 0;
            for (int i = 0; i < mTitles.length; i++) {
                if (tab_sets.contains(mTitles[i])) {
                    tabs_new[cnt] = mTitles[i];
                    cnt++;
                }
            }
            // A position past the third title keeps whatever text the inflated layout has.
            if (position < tabs_new.length) {
                tab.setText(tabs_new[position]);
            }
            return tab;
        }
    }

}
