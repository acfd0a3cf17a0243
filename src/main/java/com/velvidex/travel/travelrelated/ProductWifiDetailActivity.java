/*
 * Shows one wifi rental product. onCreate reads the product id from the launching intent, and
 * requestWifiDetail sends a detail request tagged with ext 0, whose reply reaches
 * onMsgSearchComplete or onNetError. A successful reply stores wifiDetail and currentTime and runs
 * initView, which fills the header, builds three fragments that share that same wifiDetail object,
 * and links the ViewPager with the tab strip through onPageSelected and ScrollingTabsAdapter.
 * stateHelper switches between the loading, failure and content containers as the request goes on.
 * The order button leads to ordering, phone binding or login depending on the stored login
 * profile, and onActivityResult resumes ordering after binding.
 */
package com.velvidex.travel.travelrelated;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.ProductWifiDetailData;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.product.ProductWifiDetailParam;
import com.velvidex.travel.product.ui.AdapterFragmentViewPager;
import com.velvidex.travel.product.ui.DetailCustomViewPager;
import com.velvidex.travel.product.ui.ProductScrollableTabView;
import com.velvidex.travel.product.ui.ProductTabAdapter;
import com.velvidex.travel.response.ProductWifiDetailResponse;
import com.velvidex.travel.usercenter.UserBundlePhoneActivity;
import com.velvidex.travel.usercenter.UserLoginActivity;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Wifi详情Activity
 */

public class ProductWifiDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ImageFetcher imageFetcher;
    //请求码
    public static final int WEIXINSWICHREQUESTCODE = 1;
    @From(R.id.ll_loading_container)
    private LinearLayout llLoadingContainer;
    @From(R.id.ll_network_failed)
    private LinearLayout llNetworkFailed;
    @From(R.id.ll_container)
    private LinearLayout llContainer;
    @From(R.id.btn_retry)
    private Button btnRetry;

    @From(R.id.iv_wifi_img)
    private ImageView ivWifiImg;
    @From(R.id.tv_wifi_name)
    private TextView tvWifiName;
    @From(R.id.tv_wifi_price)
    private TextView tvWifiPrice;

    @From(R.id.btn_visa_order)
    private Button btnWifiOrder;
    @From(R.id.btn_visa_iphone)
    private Button btnWifiPhone;
    @From(R.id.vp_show_wifi_detail)
    private DetailCustomViewPager mViewPager;
    private ProductWifiDetailInfoFragment fragmentInfo;
    private ProductWifiBookFragment fragmentBook;
    private ProductWifiTakeInfoFragment fragmentTake;
    private ProductWifiDetailParam param;
    private ProductWifiDetailResponse response;
    /**
     * Default title; initView overwrites it with wifiDetail.title before building the title bar.
     */
    private String wifiName = "台湾旅行随身wifi";
    private String wifiSubName = "随身wifi";
    private String wifiImg = "";
    /**
     * Kept only when the activity starts without extras; if extras exist but lack
     * "bundle_key_product_route_id", onCreate sets it to null.
     */
    private String productId = "1";
    /**
     * Starts as an empty object and is replaced by the response's detail; the fragments and the
     * order screen receive this instance.
     */
    public ProductWifiDetailData wifiDetail = new ProductWifiDetailData();
    private int wifiPrice;
    /**
     * Screen width in pixels, set in initView; each tab from ScrollingTabsAdapter is one third of
     * it.
     */
    int width;
    @From(R.id.st_show_wifi_detail)
    private ProductScrollableTabView mScrollableTabView;
    private ScrollingTabsAdapter mScrollingTabsAdapter;

    private BusinessStateHelper stateHelper;
    /**
     * Server time from the last detail response, forwarded to the order screen under
     * "bundle_key_current_time"; stays 0 until a response arrives.
     */
    private long currentTime = 0;

    /**
     * Parsed from preferences on each order click; onActivityResult writes the bound mobile number
     * into it.
     */
    private UserProfile loginData = null ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        imageFetcher = CacheHelper.createImageFetcher(this, 100, R.drawable.load_pic_order_list);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            productId = this.getIntent().getExtras().getString("bundle_key_product_route_id");
        }

        // The layout is set before stateHelper and btnRetry are used, since both refer to views
        // inside this layout.
        this.setContentView(R.layout.activity_product_wifi_detial);
        stateHelper = new BusinessStateHelper(BaseApplication.getContext(), llContainer, llLoadingContainer,
                llNetworkFailed);
        btnRetry.setOnClickListener(this);
        // The detail request is sent once at creation; btnRetry sends it again.
        requestWifiDetail();
    }

    private void requestWifiDetail() {
        // Puts the helper into state 5 before sending; responseProductDetail and onNetError switch
        // it again when the request ends.
        stateHelper.setViewShown(5);
        param = new ProductWifiDetailParam();
        param.id = productId;
        // The ext value 0 travels with the request and comes back in param.ext, so
        // onMsgSearchComplete and onNetError can recognise this request; the last argument names a
        // JSON file.
        Request.startRequest(param, Integer.valueOf(0), ServiceMap.PRODUCT_WIFI_DETAIL, handler, "travelRelated/wifiDetail.json");
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        if (param != null){
            // ext is unboxed as an Integer; only tag 0 is handled, any other tag is ignored here.
            switch ((Integer)param.ext){
                case 0:
                    responseProductDetail(param);
                    break;
            }
        }
    }

    private void responseProductDetail(NetworkParam param) {
        // The state is switched before bstatus is checked, so it changes on success and on a
        // business error alike.
        stateHelper.setViewShown(1);
        response = (ProductWifiDetailResponse) param.response;
        currentTime = response.currentTime;
        // Only status code 1 counts as success; otherwise the server's desc text is shown as a
        // toast, and a response with no bstatus shows nothing.
        if (response.bstatus != null && response.bstatus.code == 1) {
            // A success without wifiDetail leaves the content unfilled.
            if (response.wifiDetail != null) {
                wifiDetail = response.wifiDetail;
                initView();
            }

        } else if (response.bstatus != null) {
            showToast(response.bstatus.desc);
        }
    }

    @Override
    public void onNetError(NetworkParam param, int errCode) {
        // A failure of the detail request puts stateHelper into state 3; any other tag falls
        // through to the base class handling.
        switch ((Integer)param.ext){
            case 0:
                stateHelper.setViewShown(3);
                break;
            default:
                super.onNetError(param, errCode);
                break;
        }
    }

    private void initView() {
        if (wifiDetail != null) {
            // wifiName takes the title for the title bar, while the on-screen name label shows
            // subTitle.
            wifiName = wifiDetail.title;
            tvWifiName.setText(wifiDetail.subTitle);
            imageFetcher.loadImage("http://www.travelshop.example/" + wifiDetail.img, ivWifiImg);
            // The price is cast to int, so a salesPrice of 99.9 shows as "¥ 99".
            tvWifiPrice.setText("¥ " + (int)wifiDetail.salesPrice);
        }
        btnWifiOrder.setOnClickListener(this);
        btnWifiPhone.setOnClickListener(this);
        // Titles longer than 12 characters are cut: a 15-character title becomes its first 12
        // characters followed by "...", shorter ones pass unchanged.
        setTitleBar(wifiName.length() > 12 ? wifiName.substring(0, 12) + "..." : wifiName, true, null, false, null, null);
        setTitleBarVisible(true);

        // All three fragments receive the same wifiDetail reference; the list order info, take,
        // book matches the tab titles in ScrollingTabsAdapter.
        fragmentInfo = new ProductWifiDetailInfoFragment(wifiDetail);
        fragmentBook = new ProductWifiBookFragment(wifiDetail);
        fragmentTake = new ProductWifiTakeInfoFragment(wifiDetail);
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(fragmentInfo);
        list.add(fragmentTake);
        list.add(fragmentBook);
        Display mDisplay = this.getWindowManager().getDefaultDisplay();
        // width is set here, before the tab adapter is attached, because each tab view sizes
        // itself to width / 3.
        width = mDisplay.getWidth();
        AdapterFragmentViewPager adapter = new AdapterFragmentViewPager(getSupportFragmentManager(),mViewPager, list);
        mViewPager.setAdapter(adapter);
        // Page changes are reported to onPageSelected, which moves the tab highlight; setViewPage
        // links the tab strip back to the pager.
        mViewPager.setOnPageChangeListener(this);
        mScrollingTabsAdapter = new ScrollingTabsAdapter(this);
        mScrollableTabView.setAdapter(mScrollingTabsAdapter);
        mScrollableTabView.setViewPage(mViewPager);

        TextView tvShare = new TextView(this);
        // The third LayoutParams argument is a layout weight of 17.
        tvShare.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 17));
        tvShare.setBackgroundResource(R.drawable.btn_share_selector);
        tvShare.setVisibility(View.VISIBLE);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing runs only once a response with a title exists; the image view's current
                // bitmap is copied and passed with the title and subtitle to shareThird.
                if (response != null && response.wifiDetail.title != null) {
                    // 第三方分享
                    Bitmap bmp = null;
                    if (ivWifiImg != null && response.wifiDetail.title != null) {
                        Drawable drawable = ivWifiImg.getDrawable();
                        bmp = Bitmap.createBitmap(((BitmapDrawable) drawable).getBitmap());
                    }
                    shareThird(response.wifiDetail.title, response.wifiDetail.subTitle, bmp);
                }
            }
        });
        View[] products = {tvShare};
        // The title bar is set again, this time with the share view in the products array.
        setTitleBar(wifiName.length() > 12 ? wifiName.substring(0, 12) + "..." : wifiName, true, null, false, null, products);
        setTitleBarVisible(true);
    }

    @Override
    public void onClick(View v) {
        // Each check is a separate if, so this one handler serves the phone, order and retry
        // buttons.
        if (v.equals(btnWifiPhone)) {
            // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:4000000000");
            intent.setData(data);
            startActivity(intent);
        }

        if(v.equals(btnWifiOrder)){
            // The login profile is kept as a JSON string under "userLogin"; null or empty means
            // not logged in and leads to the login screen.
            String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
            if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
                loginData = JSON.parseObject(loginStr, UserProfile.class);
                // A logged-in user with a mobile number goes straight to ordering, with the
                // product detail and currentTime as extras.
                if(loginData !=null && !TextUtils.isEmpty(loginData.mobile)){
                    Intent intent = new Intent(this, ProductTravelRelatedWifiOrderActiivty.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundle_key_order_route_id", wifiDetail);
                    intent.putExtra("type", "bundle_key_order_route_id");
                    bundle.putLong("bundle_key_current_time", currentTime);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if(loginData != null && TextUtils.isEmpty(loginData.mobile)){
                    Bundle bundle = new Bundle();
                    bundle.putInt("bundle_key_uc_third_login", loginData.userId);
                    bundle.putString("bundle_key_uc_third_login_flag", loginData.source + "");
                    this.startActivityForResult(UserBundlePhoneActivity.class, bundle, WEIXINSWICHREQUESTCODE);
                }else{
                    // JSON that parses to null also leads to the login screen.
                    this.startActivity(UserLoginActivity.class);
                }
            }else{
                this.startActivity(UserLoginActivity.class);
            }
        }
        if (v.equals(btnRetry)) {
            requestWifiDetail();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; a cancelled binding leaves the user on this screen.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case WEIXINSWICHREQUESTCODE: {

                    // The bound profile arrives under "ThirdLoginFlag"; its mobile is copied into
                    // loginData and ordering continues with the same extras as onClick.
                    UserProfile bundleNumberData = (UserProfile) data.getExtras().getSerializable("ThirdLoginFlag");
                    if(bundleNumberData != null){
                        loginData.mobile = bundleNumberData.mobile;
                        Intent intent = new Intent(this, ProductTravelRelatedWifiOrderActiivty.class);
                        Bundle mybundle = new Bundle();
                        mybundle.putSerializable("bundle_key_order_route_id", wifiDetail);
                        intent.putExtra("type", "bundle_key_order_route_id");
                        mybundle.putLong("bundle_key_current_time", currentTime);
                        intent.putExtras(mybundle);
                        this.startActivity(intent);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Supplies a tab view for each position of mScrollableTabView; it reads the activity's width
     * field, which initView sets before creating this adapter.
     */
    public class ScrollingTabsAdapter implements ProductTabAdapter {
        private final Activity activity;

        public ScrollingTabsAdapter(Activity act) {
            activity = act;
        }

        public View getView(int position) {
            // A fresh tab is inflated on each call and sized to a third of the screen, e.g. 360
            // pixels on a 1080-pixel-wide display, whether or not the layout already gave it
            // params.
            View tab = activity.getLayoutInflater().inflate(R.layout.layout_product_travel_related_main_tabs, null);
            if (tab.getLayoutParams() != null) {
                tab.getLayoutParams().width = width / 3;
            } else {
                ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(width / 3, ViewGroup.LayoutParams.MATCH_PARENT);
                tab.setLayoutParams(mLayoutParams);
            }
            String[] mTitles = new String[]{
                    "产品信息",
                    "取还点",
                    "预定须知",
            };
            // tabs_new is sized by the set of distinct titles and filled with every title found in
            // that set, in array order; with these three distinct titles it equals mTitles, so
            // position 1 gets "取还点".
            Set<String> tab_sets = new HashSet<String>(Arrays.asList(mTitles));
            String[] tabs_new = new String[tab_sets.size()];
            int cnt = 0;
            for (int i = 0; i < mTitles.length; i++) {
                if (tab_sets.contains(mTitles[i])) {
                    tabs_new[cnt] = mTitles[i];
                    cnt++;
                }
            }
            // The tab root is used as a Button; positions past the last title keep the layout's
            // own text.
            if(position < tabs_new.length){
                ((Button) tab).setText(tabs_new[position]);
            }

            return tab;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Keeps the tab highlight in step when the page changes by swiping.
        if (mScrollableTabView != null) {
            mScrollableTabView.selectTab(arg0);
        }
    }
}
