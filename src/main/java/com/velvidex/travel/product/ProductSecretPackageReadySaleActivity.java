/*
 * Shows the detail page for one package product and lets the user start its first payment. The
 * product id and user id come from the launching intent, and a login profile stored in preferences
 * takes the user id over when it parses. The detail request fills the image pager, the prices, the
 * remaining places and the traffic and hotel rows. The booking button sends an order-fill request
 * once a logged-in profile has a mobile number; otherwise it opens the login screen or the
 * phone-binding screen. A successful order-fill response is passed to OrderPayActivity, and this
 * screen closes.
 */
package com.velvidex.travel.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.order.OrderPayActivity;
import com.velvidex.travel.param.product.OrderFillRouteParam;
import com.velvidex.travel.param.product.ProductSecretPackageListParam;
import com.velvidex.travel.response.order.OrderFillResponse;
import com.velvidex.travel.response.product.ProductSecretPackageReadySaleResponse;
import com.velvidex.travel.ui.UnderlinePageIndicator;
import com.velvidex.travel.usercenter.UserBundlePhoneActivity;
import com.velvidex.travel.usercenter.UserLoginActivity;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductSecretPackageReadySaleActivity extends BaseActivity{
	
	@From(R.id.vp_ready_sale_img)
	private ViewPager vpReadySaleImg;		//头部图片区域
	
	@From(R.id.vpi_ready_sale_img)
	private UnderlinePageIndicator vpiReadySaleImg; //viewPager滑动图标
	
	@From(R.id.tv_ready_sale_areas)
	private TextView tvAreas; //城市区域
	
	@From(R.id.tv_ready_sale_price)
	private TextView tvReadySalePrice; //参考价
	
	@From(R.id.tv_ready_sale_times)
	private TextView tvTimes; //行程天数
	
	@From(R.id.tv_all_price)
	private TextView tvAlllPrice;//Total价
	
	@From(R.id.tv_remaining_places)
	private TextView tvRemainingPlaces; //余位
	
	@From(R.id.tv_traffic_price_title)
	private TextView tvTrafficPriceTitle; //交通名称
	
	@From(R.id.tv_traffic_price)
	private TextView tvTrafficPrice; //交通参考价
	
	@From(R.id.tv_hotel_price_title)
	private TextView tvHotelPriceTitle; //住宿名称
	
	@From(R.id.tv_hotel_price)
	private TextView tvHotelPrice; //住宿参考价
	
	@From(R.id.btn_retry)
	private Button btnRetry;
	
	@From(R.id.btn_ready_sale)
	private Button btnShowDetail; //立即预约
	
	@From(R.id.ll_container)
	private LinearLayout llContainer;
	
	@From(R.id.ll_loading_container)
	private LinearLayout llLoadingContainer;
	
	@From(R.id.ll_network_failed)
	private LinearLayout llNetworkFailed;
	
	private BusinessStateHelper stateHelper;
	/**
	 * Row 0 feeds the traffic views and row 1 the hotel views; a row is shown only when it has
	 * exactly two entries.
	 */
	private List<ArrayList<String>> properties; //交通住宿参考价
	
	private String productId=""; //产品ID
	private String productName=""; //产品名称
	
	private ImageFetcher imageFetcher;
	
	private ProductSecretPackageListParam param;
	private ProductSecretPackageReadySaleResponse response; //神秘团详情
	
	@From(R.id.tv_none)
	private TextView tvNone=null;
	
	/**
	 * Starts as the intent value, then is overwritten by the stored or returned login profile
	 * whenever one is available.
	 */
	private int userId=0; //用户ID
	private UserProfile loginData=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView(){
		setContentView(R.layout.activity_product_secret_ready_sale);
		setTitleBarLeftPopup("神秘团", true,null,null,null);
		
		// Bundle getters return null for a missing string key and 0 for a missing int key, which
		// replaces the field defaults.
		Bundle bundle =getIntent().getExtras();
		if (bundle!=null) {
			/***
			 * 产品ID  productId
			 * 名称 productName
			 ***/
			productId=getIntent().getExtras().getString("bundle_key_product_route_id");			//产品ID
			productName=getIntent().getExtras().getString("bundle_key_product_route_name");		//产品名称
			userId=getIntent().getExtras().getInt("bundle_key_user_id");//用户ID
		}
		
		//获取登录用户信息
		String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
		if (!TextUtils.isEmpty(loginStr)&&loginStr.length()>0) {
			loginData=JSON.parseObject(loginStr, UserProfile.class);
			if (loginData!=null) {
				userId=loginData.userId;
			}
		}
		
		// One fetcher is shared by every pager page; the drawable is its placeholder.
		imageFetcher=CacheHelper.createImageFetcher(this, 100, R.drawable.load_pic_banner);
		btnRetry.setOnClickListener(this);
		btnShowDetail.setOnClickListener(this);
		// Swaps visibility among the content, loading and network-failed containers using the
		// numeric codes passed to setViewShown.
		stateHelper=new BusinessStateHelper(BaseApplication.getContext(), llContainer, llLoadingContainer, llNetworkFailed);
		requestRouteDetail();
	}
	
	/**
	 * Reached from initView and from the retry button, so each call builds a fresh param from the
	 * current productId and userId.
	 */
	private void requestRouteDetail() {
		stateHelper.setViewShown(5);
		param=new ProductSecretPackageListParam();
		param.routeId=productId;
		param.userId=userId;
		// The result comes back through handler to onMsgSearchComplete or onNetError, keyed by
		// this service entry.
		Request.startRequest( param,ServiceMap.PRODUCT_SECRET_PACKAGE_READY_SALE, handler, "route/shenmituan.json", 
				Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
	}
	
	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		if (param!=null) {
			// Both requests made here are told apart only by key; any other key is ignored.
			switch (param.key) {
			case PRODUCT_SECRET_PACKAGE_READY_SALE:
				responseProductDetail(param);
				break;
			case ORDER_FILL_ROUTE://神秘团预购支付第一步
				responseSecretFirstPay(param);
				break;
			default:
				break;
			}
		}
	}
	
	private void responseSecretFirstPay(NetworkParam param) {
		stateHelper.setViewShown(1);
		OrderFillResponse response=(OrderFillResponse) param.response;
		// Only code 1 counts as success; a failure with a status shows its desc as a toast, and a
		// missing status shows nothing.
		if (response.bstatus!=null&&response.bstatus.code==1) {
			if (response!=null) {
				Bundle bundle= new Bundle();
				// The whole response is serialized into the bundle, and finish then drops this
				// screen from the back stack.
				bundle.putSerializable("bundle_key_order_fill_result", response);
				startActivity(OrderPayActivity.class, bundle);
				finish();
			}
		}else if (response.bstatus!=null) {
			showToast(response.bstatus.desc);
		}
	}

	private void responseProductDetail(NetworkParam param) {
		stateHelper.setViewShown(1);
		response=(ProductSecretPackageReadySaleResponse) param.response;
		if (response.bstatus!=null&& response.bstatus.code==1) {
			if (response!=null) {
				// The adapter reads the response field on every call, so a later detail response
				// changes what new pages load.
				vpReadySaleImg.setAdapter(new PagerAdapter() {
					
					@Override
					public boolean isViewFromObject(View view, Object object) {
						return view == object;
					}
					
					@Override
					public int getCount() {
						// One page per image path; an empty list gives an empty pager.
						return response.imgs.size();
					}
					
					@Override
					public void destroyItem(ViewGroup container, int position, Object object) {
						container.removeView((View) object);
					}
					@Override
					public Object instantiateItem(ViewGroup container, int position) {
						ImageView v=new ImageView(ProductSecretPackageReadySaleActivity.this);
						v.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// Paths are relative and appended to the fixed host; each page gets a new
						// ImageView, which destroyItem removes.
						imageFetcher.loadImage("http://www.travel.example/"+response.imgs.get(position), v);
						container.addView(v);
						return v;
					}
				});
				vpiReadySaleImg.setViewPager(vpReadySaleImg);
				String area=response.area;
				tvAreas.setText(area);
				// The casts drop any fraction: minPrice 99.5 and maxPrice 300.0 display as
				// "￥99~300".
				int minPrice=(int) response.minPrice;
				int maxPrice=(int) response.maxPrice;
				tvReadySalePrice.setText("\uffe5"+minPrice+"~"+maxPrice);
				int totalPrice=(int) response.totalPrice;
				tvAlllPrice.setText("\uffe5"+totalPrice);
				int buyCount=response.buyCount;
				int reminderCount=response.reminderCount;
				tvRemainingPlaces.setText(reminderCount+"");
				int days=response.days;
				int nights=response.nights;
				properties=response.properties;//特别售卖,交通价格+住宿价格
				//每项为[名称, 价格]
				if (properties.size()==2) {
					if (properties.get(0).size()==2) {	//交通价格
						tvTrafficPriceTitle.setText(properties.get(0).get(0));
						tvTrafficPrice.setText(properties.get(0).get(1));
					}
					if (properties.get(1).size()==2) { //住宿价格
						tvHotelPriceTitle.setText(properties.get(1).get(0));
						tvHotelPrice.setText(properties.get(1).get(1));
					}
				}
				if (properties.size()==1) {
					if (properties.get(0).size()==2) {	//交通价格
						tvTrafficPriceTitle.setText(properties.get(0).get(0));
						tvTrafficPrice.setText(properties.get(0).get(1));
					}
					tvHotelPrice.setVisibility(View.GONE);
					tvHotelPriceTitle.setVisibility(View.GONE);
				}
				// For example, days 5 and nights 4 display as "5天4晚".
				tvTimes.setText(days+"天"+nights+"晚");	
			}
		}else if (response.bstatus!=null) {
			showToast(response.bstatus.desc);
		}
	}

	@Override
	public void onNetError(NetworkParam param, int errCode) {
		// Both requests carry no ext, so they are told apart by service key: the detail shows the
		// network-failed state; the order request goes to the base handling.
		switch (param.key){
		case PRODUCT_SECRET_PACKAGE_READY_SALE://网络异常
			stateHelper.setViewShown(3);
			break;
		default:
			super.onNetError(param, errCode);
			break;
		}
	}
	
	/**
	 * Request code for the phone-binding screen, matched again in onActivityResult.
	 */
	public static final int WEIXINSWICHREQUESTCODE=1;
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_ready_sale: //神秘团立即预约按钮
			requestSecretFirstPay();//神秘团第一次付款
			break;
		case R.id.btn_retry:
			requestRouteDetail();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 第一次支付,请求参数为OrderFillRouteParam
	 * 未登录时跳转登录,未绑定手机号时先绑定号码
	 */
	private void requestSecretFirstPay() {
		// Reloads the profile when none parsed at creation, so a login finished after onCreate is
		// picked up on the next button press.
		if (loginData == null) {
			String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
			if (!TextUtils.isEmpty(loginStr)) {
				loginData=JSON.parseObject(loginStr, UserProfile.class);
				if (loginData!=null) {
					userId=loginData.userId;
				}
			}
		}
		OrderFillRouteParam firstparam=new OrderFillRouteParam();
		firstparam.userId=userId;
		firstparam.productId=productId;
		// productType and price are fixed values sent with every first-payment request.
		firstparam.productType=2;//神秘团产品类型为2
		firstparam.price=1;
		if (loginData != null) {
			// An empty mobile opens the binding screen with the user id and the source converted
			// to a string; the order request waits until that returns.
			if (loginData.mobile.equals("")) {
				Bundle bundle = new Bundle();
				bundle.putInt("bundle_key_uc_third_login",loginData.userId);
				bundle.putString("bundle_key_uc_third_login_flag",loginData.source+"");

				startActivityForResult(UserBundlePhoneActivity.class, bundle,WEIXINSWICHREQUESTCODE);
			} else { 
				// The string resource is the loading text, and the response is handled by
				// responseSecretFirstPay.
				Request.startRequest(firstparam, ServiceMap.ORDER_FILL_ROUTE,handler, BaseApplication.getContext().getString(R.string.net_loading),
						"order.json", Request.RequestFeature.CANCELABLE,Request.RequestFeature.BLOCK);
			}
		}else{
			// Opened without a result, so nothing resumes automatically; the next press re-reads
			// preferences.
			startActivity(UserLoginActivity.class);//跳转登录界面
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave the state unchanged.
		if (!(resultCode==RESULT_OK)) {
			return;
		}
		switch (requestCode) {
		case WEIXINSWICHREQUESTCODE: //回调的的requestCode跟startActivityForResult()里面的请求码对应
			// A returned profile supplies userId and mobile, and the mobile is copied into
			// loginData so the retry passes the empty-mobile check. Without a profile the retry
			// sees the same empty mobile and opens the binding screen again.
			UserProfile backBundleNumberDate =(UserProfile) data.getExtras().getSerializable("ThirdLoginFlag");
			if (backBundleNumberDate!=null) {
				userId=backBundleNumberDate.userId;
				loginData.mobile=backBundleNumberDate.mobile;
				requestSecretFirstPay();
			}else {
				requestSecretFirstPay();
			}
			break;
		default:
			break;
		}
	}
}
