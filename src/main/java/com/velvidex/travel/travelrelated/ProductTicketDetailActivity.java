/*
 * Loads one ticket product from the service and shows it as a header (image, name, price) above a
 * two-page pager holding the product highlights and the booking notice. onCreate reads the product
 * id and starts the request tagged 0, and the result comes back through onMsgSearchComplete or
 * onNetError. A successful reply stores ticketDetail and currentTime and runs initView, which
 * fills the header and builds the fragments, tabs and share button. Clicks lead to a phone dial,
 * the order screen, a login or phone-binding screen, a retry, or the name expand/collapse toggle.
 * The binding screen's result returns in onActivityResult to continue the order.
 */
package com.velvidex.travel.travelrelated;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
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
import com.velvidex.travel.data.ProductTicketDetailData;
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
import com.velvidex.travel.response.ProductTicketDetailResponse;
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

public class ProductTicketDetailActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	/**
	 * Request code for the phone-binding screen; onActivityResult matches on it to resume the
	 * order.
	 */
	public static final int WEIXINSWICHREQUESTCODE = 1;

	@From(R.id.st_show_wifi_detail)
	private ProductScrollableTabView mScrollableTabView;

	@From(R.id.vp_show_wifi_detail)
	private DetailCustomViewPager mViewPager;

	private ScrollingTabsAdapter mScrollingTabsAdapter;

	@From(R.id.ll_container)
	private LinearLayout llContainer;

	@From(R.id.ll_loading_container)
	private LinearLayout llLoadingContainer;

	@From(R.id.ll_network_failed)
	private LinearLayout llNetworkFailed;

	@From(R.id.iv_wifi_img)
	private ImageView ivTicketImg;

	@From(R.id.tv_wifi_name)
	private TextView tvTicketName;

	@From(R.id.tv_wifi_name_all)
	private TextView tvTicketNameAll;

	@From(R.id.tv_view_all)
	private TextView tvViewAll;

	@From(R.id.tv_put_away)
	private TextView tvPutAway;

	@From(R.id.tv_wifi_price)
	private TextView tvTicketPrice;

	@From(R.id.btn_retry)
	private Button btnRetry;

	@From(R.id.btn_visa_iphone)
	private Button btnTicketPhone;

	@From(R.id.btn_visa_order)
	private Button btnTicketOrder;
	private ProductTicketDetailInfoFragment fragmentInfo;
	private ProductTicketBookFragment fragmentBook;

	int width;
	private ImageFetcher imageFetcher;
	private BusinessStateHelper stateHelper;
	private ProductWifiDetailParam param;

	private String ticketName = "台湾旅行随身wifi";
	private String ticketSubName = "随身wifi";
	private String ticketImg = "";
	private int ticketPrice;
	/**
	 * Used only when the launching intent has no extras.
	 */
	private String productId = "1";
	private ProductTicketDetailResponse response;
	/**
	 * Replaced by the server's object on success; both fragments and the order screen receive this
	 * same reference.
	 */
	public ProductTicketDetailData ticketDetail = new ProductTicketDetailData();
	/**
	 * Server time from the last successful reply, passed to the order screen only on the
	 * phone-binding path.
	 */
	private long currentTime = 0;
	private UserProfile loginData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(getApplicationContext(),
				"YOUR_WEIXIN_APP_ID", true);
		api.registerApp("YOUR_WEIXIN_APP_ID");

		imageFetcher = CacheHelper.createImageFetcher(this, 100,
				R.drawable.load_pic_order_list);
		Bundle bundle = getIntent().getExtras();
		// When extras exist but lack this key, Bundle.getString returns null, and that null
		// replaces the default id.
		if (bundle != null) {
			productId = getIntent().getExtras().getString(
					"bundle_key_product_route_id");
		}

		// The container, loading, failure and retry views used next belong to this layout, so it
		// is set before the state helper is built.
		setContentView(R.layout.activity_product_ticket_detial);

		stateHelper = new BusinessStateHelper(BaseApplication.getContext(),
				llContainer, llLoadingContainer, llNetworkFailed);
		btnRetry.setOnClickListener(this);
		requestTicketDetail();
	}

	private void requestTicketDetail() {
		// Switches the state helper to state 5 before every request, including retries started
		// from btnRetry.
		stateHelper.setViewShown(5);
		param = new ProductWifiDetailParam();
		param.id = productId;
		// The Integer 0 travels in param.ext and is how onMsgSearchComplete and onNetError
		// recognise this request.
		Request.startRequest(param, Integer.valueOf(0),
				ServiceMap.PRODUCT_TICKET_DETAIL, handler,
				"travelRelated/ticketDetail.json");
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		if (param != null) {
			// Only tag 0 is handled; replies with any other tag are ignored.
			switch ((Integer) param.ext) {
			case 0:
				responseProductDetail(param);
				break;
			default:
				break;
			}
		}
	}

	private void responseProductDetail(NetworkParam param) {
		// Leaves the loading state whatever the reply contains.
		stateHelper.setViewShown(1);
		response = (ProductTicketDetailResponse) param.response;
		// Only status code 1 with a non-null detail fills the screen. Any other code shows its
		// desc as a toast, and a null status leaves the screen unchanged.
		if (response.bstatus != null && response.bstatus.code == 1) {
			if (response.ticketDetail != null) {
				ticketDetail = response.ticketDetail;
				currentTime = response.currentTime;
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
			// A failed detail request switches to state 3, where btnRetry can restart it; other
			// tags fall back to the base handling.
			stateHelper.setViewShown(3);
			break;
		default:
			super.onNetError(param, errCode);
			break;
		}
	}

	private void initView() {

		if (ticketDetail != null) {
			ticketName = ticketDetail.title;
			tvTicketName.setText(ticketDetail.subTitle);
			tvTicketNameAll.setText(ticketDetail.subTitle);
			// Subtitles longer than 18 characters are cut to 15 plus an ellipsis in the short
			// view, so a 20-character subtitle shows 15 characters and "...". The view-all link
			// then appears, and the full text stays in tvTicketNameAll for the toggle in onClick.
			if (ticketDetail.subTitle.length() > 18) {
				tvTicketName.setText(ticketDetail.subTitle.substring(0, 15)
						+ "...");
				tvViewAll.setVisibility(View.VISIBLE);
				tvViewAll.setOnClickListener(this);
				tvPutAway.setOnClickListener(this);
			}
			imageFetcher.loadImage("http://www.travel.example/"
					+ ticketDetail.img, ivTicketImg);
			// The cast drops any fractional part of the price before display.
			tvTicketPrice.setText("¥ " + (int) ticketDetail.salesPrice);
		}
		btnTicketOrder.setOnClickListener(this);
		btnTicketPhone.setOnClickListener(this);
		tvViewAll.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvPutAway.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// Fragment order must match the tab titles in ScrollingTabsAdapter: product info first,
		// booking notice second.
		fragmentInfo = new ProductTicketDetailInfoFragment(ticketDetail);
		fragmentBook = new ProductTicketBookFragment(ticketDetail);
		List<Fragment> mList = new ArrayList<Fragment>();
		mList.add(fragmentInfo);
		mList.add(fragmentBook);
		Display mDisplay = getWindowManager().getDefaultDisplay();
		// width has to be set before the tab adapter is created, because getView sizes each tab to
		// half of it.
		width = mDisplay.getWidth();

		AdapterFragmentViewPager adapter = new AdapterFragmentViewPager(
				getSupportFragmentManager(), mViewPager, mList);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);

		this.mScrollingTabsAdapter = new ScrollingTabsAdapter(this);
		mScrollableTabView.setAdapter(this.mScrollingTabsAdapter);
		mScrollableTabView.setViewPage(mViewPager);

		TextView tvShare = new TextView(this);
		tvShare.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		tvShare.setBackgroundResource(R.drawable.btn_share_selector);
		tvShare.setVisibility(View.VISIBLE);
		tvShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing runs only once a reply with a titled detail exists. The image is passed
				// only if the view currently holds a BitmapDrawable; otherwise bmp stays null.
				if (response != null && response.ticketDetail.title != null) {

					Bitmap bmp = null;
					if (ivTicketImg != null
							&& response.ticketDetail.title != null) {
						Drawable drawable = ivTicketImg.getDrawable();
						if (drawable instanceof BitmapDrawable) {
							bmp = ((BitmapDrawable) drawable).getBitmap();

						}
					}

					shareThird(response.ticketDetail.title,
							response.ticketDetail.subTitle, bmp);
				}
			}
		});
		setTitleBar(response.ticketDetail.title, true, null, false, null,
				new View[] { tvShare });
		setTitleBarVisible(true);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnTicketPhone)) {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:4001234567");
			intent.setData(data);
			startActivity(intent);

		} else if (v.equals(btnTicketOrder)) {
			// Login state comes from the JSON stored under the userLogin preference; a missing or
			// empty value sends the user to the login screen.
			String loginStr = DataUtils.getInstance().getPreferences(
					"userLogin", null);
			if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
				loginData = JSON.parseObject(loginStr, UserProfile.class);

				// A stored profile with a mobile number goes straight to the order screen, with
				// the detail under bundle_key_order_route_id.
				if (loginData != null
						&& !TextUtils.isEmpty(loginData.mobile)) {
					Intent intent = new Intent(
							ProductTicketDetailActivity.this,
							ProductTravelRelatedTicketOrderActiivty.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bundle_key_order_route_id",
							ticketDetail);
					intent.putExtra("type", "bundle_key_order_route_id");
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (loginData != null
						&& TextUtils.isEmpty(loginData.mobile)) {
					// 没有手机号的用户
					Bundle bundle = new Bundle();
					// Users without a mobile number go to the binding screen with their userId and
					// source; its result arrives in onActivityResult under WEIXINSWICHREQUESTCODE.
					bundle.putInt("bundle_key_uc_third_login",
							loginData.userId);
					bundle.putString("bundle_key_uc_third_login_flag",
							loginData.source + "");
					startActivityForResult(UserBundlePhoneActivity.class,
							bundle, WEIXINSWICHREQUESTCODE);// 微信绑定手机号
				} else {
					// Reached when the stored JSON parses to null.
					startActivity(UserLoginActivity.class);
				}
			} else {
				startActivity(UserLoginActivity.class);
			}
		}

		else if (v.equals(tvViewAll)) {
			// View-all and put-away swap which of the two name views and which link are visible.
			tvViewAll.setVisibility(View.GONE);
			tvTicketName.setVisibility(View.GONE);
			tvTicketNameAll.setVisibility(View.VISIBLE);
			tvPutAway.setVisibility(View.VISIBLE);
		} else if (v.equals(tvPutAway)) {
			tvPutAway.setVisibility(View.GONE);
			tvTicketNameAll.setVisibility(View.GONE);
			tvTicketName.setVisibility(View.VISIBLE);
			tvViewAll.setVisibility(View.VISIBLE);
		} else if (v.equals(btnRetry)) {
			requestTicketDetail();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result from the binding screen continues. loginData here is the
		// profile set in onClick before that screen was started.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case WEIXINSWICHREQUESTCODE:

				UserProfile bundleNumberData = (UserProfile) data.getExtras()
						.getSerializable("ThirdLoginFlag");

				if (bundleNumberData != null) {
					// Copies the newly bound number into the cached profile, then opens the order
					// screen as onClick does, with currentTime added.
					loginData.mobile = bundleNumberData.mobile;
					Intent intent = new Intent(
							ProductTicketDetailActivity.this,
							ProductTravelRelatedTicketOrderActiivty.class);
					Bundle mybundle = new Bundle();
					mybundle.putSerializable("bundle_key_order_route_id",
							ticketDetail);
					intent.putExtra("type", "bundle_key_order_route_id");
					mybundle.putLong("bundle_key_current_time", currentTime);
					intent.putExtras(mybundle);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Supplies one tab Button per pager page to the scrollable tab view.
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

			if (tab.getLayoutParams() != null) {
				// Each tab takes half the screen width, for example 540 pixels on a 1080-pixel
				// display, so the two tabs fill the row.
				tab.getLayoutParams().width = width / 2;
			} else {
				ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
						width / 2, ViewGroup.LayoutParams.MATCH_PARENT);
				tab.setLayoutParams(mLayoutParams);
			}

			String[] mTitles = { "产品亮点", "预定须知" };
			// The titles pass through a HashSet and are copied back in their original order,
			// keeping only the first of any duplicate; with these two distinct titles, tabs_new
			// equals mTitles.
			Set<String> tab_sets = new HashSet<String>(Arrays.asList(mTitles));
			String[] tabs_new = new String[tab_sets.size()];
			int cnt = 0;
			for (int i = 0; i < mTitles.length; i++) {
				if (tab_sets.contains(mTitles[i])) {
					tabs_new[cnt++] = mTitles[i];
				}
			}
			// A position past the last title keeps the text from the layout.
			if (position < tabs_new.length) {
				tab.setText(tabs_new[position]);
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
		// Keeps the tab strip in step when the user swipes the pager.
		if (mScrollableTabView != null) {
			mScrollableTabView.selectTab(arg0);
		}
	}
}
