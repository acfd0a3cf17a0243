/*
 * Shows one visa product's details. onCreate reads the product id and requests the detail. When a
 * response arrives with status code 1 and a non-null visaDetail, initView fills the header, builds
 * three fragments that share that visaDetail in a ViewPager kept in step with a scrollable tab
 * strip, and adds a share button to the title bar. The order button reads the stored login profile
 * and leads to the order form, to phone binding (which resumes the order in onActivityResult) or
 * to login. The retry button repeats the request.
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
import com.velvidex.travel.data.ProductVisaDetailData;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.order.VisaOrderFillActivity;
import com.velvidex.travel.param.product.ProductWifiDetailParam;
import com.velvidex.travel.product.ui.AdapterFragmentViewPager;
import com.velvidex.travel.product.ui.DetailCustomViewPager;
import com.velvidex.travel.product.ui.ProductScrollableTabView;
import com.velvidex.travel.product.ui.ProductTabAdapter;
import com.velvidex.travel.response.ProductVisaDetailResponse;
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

public class ProductVisaDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ImageFetcher imageFetcher;
	@From(R.id.vp_show_wifi_detail)
	private DetailCustomViewPager mViewPager;
	@From(R.id.ll_container)
	private LinearLayout llContainer;
	@From(R.id.ll_loading_container)
	private LinearLayout llLoadingContainer;
	@From(R.id.ll_network_failed)
	private LinearLayout llNetworkFailed;
	private BusinessStateHelper stateHelper;
	@From(R.id.btn_retry)
	private Button btnRetry;
	@From(R.id.iv_wifi_img)
	private ImageView ivVisaImg;
	@From(R.id.tv_wifi_name)
	private TextView tvVisaName;
	@From(R.id.tv_wifi_price)
	private TextView tvVisaPrice;
	@From(R.id.st_show_wifi_detail)
	private ProductScrollableTabView mScrollableTabView;
	@From(R.id.btn_visa_order)
	private Button btnVisaOrder;
	@From(R.id.btn_visa_iphone)
	private Button btnVisaPhone;
	private ScrollingTabsAdapter mScrollingTabsAdapter;
	private ProductVisaDetailInfoFragment fragmentInfo;
	private ProductVisaMaterialsNeededFragment fragmentMaterials;
	private ProductVisaBookFragment fragmentBook;
	private String visaName = "";
	/**
	 * Keeps "1" only when the launching intent carries no extras at all.
	 */
	private String productId = "1";
	private ProductWifiDetailParam param;
	private ProductVisaDetailResponse response;
	/**
	 * Starts as an empty object so click handlers can pass it before any response. It is replaced
	 * by the response's object, which all three fragments and the order intent then share.
	 */
	public ProductVisaDetailData visaDetail = new ProductVisaDetailData();

	/**
	 * Copied from every parsed response, even unsuccessful ones, and forwarded to the order form
	 * under bundle_key_current_time.
	 */
	private long currentTime = 0L;
	/**
	 * Request code for the phone-binding screen. onActivityResult matches on it to resume the
	 * order.
	 */
	public static final int WEIXINSWICHREQUESTCODE = 1;
	/**
	 * Display width, set in initView before the tab adapter is attached, so each tab in getView
	 * gets a third of it.
	 */
	int width;
	/**
	 * Filled on each order click. onActivityResult writes the bound mobile into it, so it relies
	 * on a click having parsed it first.
	 */
	private UserProfile loginData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// api is not declared here, so it is inherited from BaseActivity. It is created and
		// registered under the same app id string.
		api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WEIXIN_APP_ID", true);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		imageFetcher = CacheHelper.createImageFetcher(this, 100, R.drawable.load_pic_order_list);
		if (getIntent().getExtras() != null)
			productId = getIntent().getExtras().getString(
					"bundle_key_product_route_id");
		setContentView(R.layout.activity_product_wifi_detial);
		// Built after setContentView from the content, loading and network-failure containers.
		// Later calls pick which of them is shown by a numeric state.
		stateHelper = new BusinessStateHelper(BaseApplication.getContext(),
				llContainer, llLoadingContainer, llNetworkFailed);
		btnRetry.setOnClickListener(this);

		requestVisaDetail();
	}

	private void requestVisaDetail() {
		// State 5 is shown before each request, including retries. Tag 0 comes back as param.ext
		// and routes the result to responseProductDetail or to onNetError.
		stateHelper.setViewShown(5);
		param = new ProductWifiDetailParam();
		param.id = productId;
		Request.startRequest(param, 0, ServiceMap.PRODUCT_VISA_DETAIL, handler,
				"travelRelated/visaDetail.json");
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		if (param != null)
			switch ((Integer) param.ext) {
			case 0:
				responseProductDetail(param);
				break;
			default:
				break;
			}
	}

	private void responseProductDetail(NetworkParam param) {
		// State 1 is shown whatever the outcome. Code 1 with a detail builds the UI, another code
		// toasts bstatus.desc, and a null bstatus does nothing more.
		stateHelper.setViewShown(1);
		response = (ProductVisaDetailResponse) param.response;
		currentTime = response.currentTime;
		if (response.bstatus != null && response.bstatus.code == 1) {
			if (response.visaDetail != null) {
				visaDetail = response.visaDetail;
				initView();
			}
		} else if (response.bstatus != null) {
			showToast(response.bstatus.desc);
		}
	}

	@Override
	public void onNetError(NetworkParam param, int errCode) {
		switch ((Integer) param.ext) {
		case 0:
			// Failures of the detail request show state 3. Other tags fall back to the base class
			// handling.
			stateHelper.setViewShown(3);
			break;
		default:
			super.onNetError(param, errCode);
			break;
		}

	}

	private void initView() {
		if (visaDetail != null) {
			visaName = visaDetail.title;
			tvVisaName.setText(visaDetail.subTitle);
			// The image path from the response is appended to a fixed host prefix.
			imageFetcher.loadImage("http://www.travelapp.example/" + visaDetail.img, ivVisaImg);
			// The int cast truncates the price, e.g. a salesPrice of 299.9 shows as "¥ 299".
			tvVisaPrice.setText("¥ " + (int) visaDetail.salesPrice);
		}
		btnVisaOrder.setOnClickListener(this);
		btnVisaPhone.setOnClickListener(this);
		// 初始化fragments
		fragmentInfo = new ProductVisaDetailInfoFragment(visaDetail);
		fragmentMaterials = new ProductVisaMaterialsNeededFragment(visaDetail);
		fragmentBook = new ProductVisaBookFragment(visaDetail);
		List<Fragment> mList = new ArrayList<Fragment>();
		// The add order fixes the pages at positions 0 to 2, which match the three titles in
		// ScrollingTabsAdapter.getView.
		mList.add(fragmentInfo);
		mList.add(fragmentMaterials);
		mList.add(fragmentBook);
		Display mDisplay = getWindowManager().getDefaultDisplay();
		width = mDisplay.getWidth();
		AdapterFragmentViewPager adapter = new AdapterFragmentViewPager(
				getSupportFragmentManager(), mViewPager, mList);
		mViewPager.setAdapter(adapter);
		// Swipes reach onPageSelected, which highlights the matching tab.
		mViewPager.setOnPageChangeListener(this);
		mScrollingTabsAdapter = new ScrollingTabsAdapter(this);
		mScrollableTabView.setAdapter(mScrollingTabsAdapter);
		mScrollableTabView.setViewPage(mViewPager);
		TextView tvShare = new TextView(this);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 17);
		tvShare.setLayoutParams(linearParams);
		tvShare.setBackgroundResource(R.drawable.btn_share_selector);
		tvShare.setVisibility(View.VISIBLE);
		tvShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares only once a response with a title exists. The bitmap is taken only if the
				// image view currently holds a BitmapDrawable, otherwise null is passed.
				if (response != null
						&& response.visaDetail.title != null) {
					Bitmap bmp = null;
					if (ivVisaImg != null
							&& response.visaDetail.title != null) {
						Drawable drawable = ivVisaImg.getDrawable();

						if (drawable instanceof BitmapDrawable) {
							BitmapDrawable bd = (BitmapDrawable) drawable;
							bmp = bd.getBitmap();
						}
					}
					shareThird(response.visaDetail.title,
							response.visaDetail.subTitle, bmp);
				}
			}
		});
		View[] views = { tvShare };
		// Reads response.visaDetail directly, so initView must run only after
		// responseProductDetail has stored a response with a detail.
		setTitleBar(response.visaDetail.title, true, null, false, null, views);
		setTitleBarVisible(true);
	}

	/**
	 * Supplies one inflated Button per tab position for the tab strip, using the activity's width
	 * field.
	 */
	public class ScrollingTabsAdapter implements ProductTabAdapter {

		private final Activity activity;

		public ScrollingTabsAdapter(Activity act) {
			activity = act;
		}

		@Override
		public View getView(int position) {
			Button tab = (Button) activity.getLayoutInflater().inflate(
					R.layout.layout_product_travel_related_main_tabs, null);
			// Inflating with a null parent usually leaves no layout params, so the else branch
			// sets width/3 by FILL_PARENT.
			if (tab.getLayoutParams() != null)
				tab.getLayoutParams().width = (width / 3);
			else {
				ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
						(width / 3), ViewGroup.LayoutParams.FILL_PARENT);
				tab.setLayoutParams(mLayoutParams);
			}
			String[] mTitles = new String[] { "基本信息", "所需材料", "预定须知" };
			// The set check keeps titles in their original order. With three distinct titles,
			// tabs_new ends up equal to mTitles.
			Set<String> tab_sets = new HashSet<String>(Arrays.asList(mTitles));
			String[] tabs_new = new String[tab_sets.size()];
			int cnt = 0;
			for (int i = 0; i < mTitles.length; i++) {
				if (tab_sets.contains(mTitles[i])) {
					tabs_new[cnt] = mTitles[i];
					cnt++;
				}
			}
			// Positions past the third get a tab with no text set here.
			if (position < tabs_new.length) {
				tab.setText(tabs_new[position]);

			}
			return tab;
		}
	}

	@Override
	public void onClick(View v) {
		// These are independent ifs. Since the buttons are distinct views, a click matches at most
		// one branch.
		if (v.equals(btnVisaPhone)) {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:4001234567");
			intent.setData(data);
			startActivity(intent);
		}
		if (v.equals(btnVisaOrder)) {
			// The profile is stored as JSON under "userLogin". A null or empty value sends the
			// user to login.
			String loginStr = DataUtils.getInstance().getPreferences(
					"userLogin", null);
			if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
				loginData = JSON.parseObject(loginStr,
						UserProfile.class);
				// With a mobile on file, the order form gets the whole visaDetail as a
				// Serializable plus currentTime. The "type" extra carries the key name itself.
				if (loginData != null && !TextUtils.isEmpty(loginData.mobile)) {
					Intent intent = new Intent(this,
							VisaOrderFillActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(
							"bundle_key_order_route_id", visaDetail);
					intent.putExtra("type",
							"bundle_key_order_route_id");
					bundle.putLong("bundle_key_current_time",
							currentTime);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					// A profile without a mobile opens phone binding with the userId and the
					// source as a string. The result comes back under WEIXINSWICHREQUESTCODE.
					if (loginData != null && TextUtils.isEmpty(loginData.mobile)) {
						Bundle bundle = new Bundle();
						bundle.putInt(
								"bundle_key_uc_third_login",
								loginData.userId);
						bundle.putString(
								"bundle_key_uc_third_login_flag", ""
										+ loginData.source);
						startActivityForResult(UserBundlePhoneActivity.class,
								bundle, WEIXINSWICHREQUESTCODE);
					} else
						startActivity(UserLoginActivity.class);
				}
			} else {
				startActivity(UserLoginActivity.class);
			}
		}

		if (v.equals(btnRetry)) {
			requestVisaDetail();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result for the binding request continues. The returned profile's mobile
		// updates loginData in memory, and the same order intent as in onClick is built.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case WEIXINSWICHREQUESTCODE:
				UserProfile bundleNumberData = (UserProfile) data.getExtras().getSerializable(
						"ThirdLoginFlag");
				if (bundleNumberData != null) {
					loginData.mobile = bundleNumberData.mobile;
					Intent intent = new Intent(this,
							VisaOrderFillActivity.class);
					Bundle mybundle = new Bundle();
					mybundle.putSerializable(
							"bundle_key_order_route_id", visaDetail);
					intent.putExtra("type",
							"bundle_key_order_route_id");
					mybundle.putLong("bundle_key_current_time",
							currentTime);
					intent.putExtras(mybundle);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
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
		// The null check covers page events that might arrive before the view is injected.
		if (mScrollableTabView != null)
			mScrollableTabView.selectTab(position);
	}
}
