/*
 * Shows one travel route product, fetched by id, and lets the user share it, play its videos or
 * order it. onCreate reads the route id and route type from the intent, adjusts the layout for the
 * type and sends the detail request. The reply arrives through onMsgSearchComplete, and its route
 * data drives initView: an image and video pager, price and trip fields, and five tab panes that
 * the tab buttons swap in and out of one holder. Ordering depends on the stored login profile and
 * may first detour through phone binding and come back via onActivityResult. A scroll listener
 * keeps the tab bar pinned and toggles a back-to-top control.
 */
package com.velvidex.travel.product;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.business.MainActivity;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.ProductRouteDailyTripData;
import com.velvidex.travel.data.ProductRouteDetailData;
import com.velvidex.travel.data.ProductRouteHotelDetailData;
import com.velvidex.travel.data.ProductRouteVehicleDetailData;
import com.velvidex.travel.data.ProductSecretPackageOrderInfo;
import com.velvidex.travel.data.ProductVideoListData;
import com.velvidex.travel.data.RouteDisplayData;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.dialog.CustomVedioNoficationDialog;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.order.OrderFillRouteActivity;
import com.velvidex.travel.param.product.ProductRouteDetailParam;
import com.velvidex.travel.product.ui.CustomScrollView;
import com.velvidex.travel.product.ui.ProductRouteCustomUiControl;
import com.velvidex.travel.response.ProductRouteDetailResponse;
import com.velvidex.travel.ui.UnderlinePageIndicator;
import com.velvidex.travel.ui.ViewOpenRetract;
import com.velvidex.travel.usercenter.UserBundlePhoneActivity;
import com.velvidex.travel.usercenter.UserLoginActivity;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.Tools;
import com.velvidex.travel.video.PlayVideoActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProductSecretPackageOrderActivity extends BaseActivity implements CustomScrollView.OnScrollListener{
	/**
	 * Request code for the phone-binding screen; onActivityResult matches on it to resume the
	 * order once a mobile number is bound.
	 */
	public static final int WEIXINSWICHREQUESTCODE = 1;
	private ImageFetcher imageFetcher;
	
	@From(R.id.rl_search_no_data)
	private RelativeLayout rlShow;
	@From(R.id.ll_container)
	private LinearLayout llContainer;
	/** vp图片 */
	@From(R.id.vp_secret_package_img)
	private ViewPager vpImag;
	/** vp图片标记 */
	@From(R.id.vpi_secret_package_img)
	private UnderlinePageIndicator vpiImag;
	/** 产品名称 */
	@From(R.id.tv_secret_package_route_name)
	private TextView tvRouteName;
	/** 价格 **/
	@From(R.id.tv_secret_package_order_price)
	private TextView tvOrderPrice;
	/** 出发时间 */
	@From(R.id.tv_secret_package_starttime)
	private TextView tvStartTime;
	/** 出发地 */
	@From(R.id.tv_secret_package_address)
	private TextView tvStartAddress;
	/** 目的地 */
	@From(R.id.tv_secret_package_destination)
	private TextView tvEndAddress;
	/** 查看流程 */
	@From(R.id.tv_secret_package_see)
	private TextView tvViewProcess;
	/** 下 拉 详 情 */
	@From(R.id.ll_secret_package_middle)
	private LinearLayout llMiddle;
	/** 保 持 在 顶 端 */
	@From(R.id.ll_secret_package_top)
	private LinearLayout llTop;
	/** 订 购 */
	@From(R.id.btn_secret_package_order)
	private Button btnOrder;
	/** 直接订购 */
	@From(R.id.ll_secret_package_order)
	private LinearLayout llOrder;
	// 用户登录标识
	private UserProfile loginData = null;
	/**
	 * Scene type from the intent. 1 and 2 hide the average-price, transport/hotel and process
	 * sections, 3 fills them in initView, and the back button also branches on it.
	 */
	private int routeType = 0;
	/** 平均价格布局 */
	@From(R.id.ll_average_price) 
	private LinearLayout llAveragePrice;
	@From(R.id.ll_transport_hotel) 
	private LinearLayout llTransportHotel;
	@From(R.id.rl_secret_process) 
	private RelativeLayout rlSecretProcess;
	@From(R.id.tv_secret_package_average) 
	private TextView tvAverage;
	@From(R.id.tv_secret_package_hotel_price) 
	private TextView tvHotelPrice;
	@From(R.id.tv_prepay) 
	private TextView tvPrePay;
	@From(R.id.tv_lottery)
	private TextView tvLottery;
	
	@From(R.id.ll_scret_package_show_detail)
	private ViewGroup llShowDetail;
	/** 详情 内容 */
	@From(R.id.ll_scret_package_show_detail_content)
	private ViewGroup llShowDetailContent;
	/** 旅程信息 */
	@From(R.id.ll_scret_package_show_detail_trip)
	private ViewGroup llShowDetailTrip;
	/** 住宿信息 */
	@From(R.id.ll_scret_package_show_detail_hotel)
	private ViewGroup llShowDetailHotel;
	/** 交通信息 */
	@From(R.id.ll_scret_package_show_detail_traffic)
	private ViewGroup llShowDetail1Traffic;
	/** 咨询信息 */
	@From(R.id.ll_scret_package_show_detail_advice)
	private ViewGroup llShowDetailAdvice;
	/** 详情 内容btn */
	@From(R.id.btn_detail)
	private Button btnTabDetail;
	/** 旅行信息 btn */
	@From(R.id.btn_trip)
	private Button btnTabTrip;
	/** 住宿信息 btn */
	@From(R.id.btn_hotel)
	private Button btnTabHotel;
	/** 交通信息 btn */
	@From(R.id.btn_traffic)
	private Button btnTabTraffic;	
	/** 咨询信息 btn */
	@From(R.id.btn_advisory)
	private Button btnTabAdvice;
	/** scollview控制 */
	@From(R.id.sv_secret_package)
	private CustomScrollView svSecret;
	@From(R.id.iv_back_to_top)
	private ImageView ivBackToTop;
	@From(R.id.ll_back_to_top)
	private LinearLayout llBackToTop;
	/**
	 * Package-visible and never assigned in this class, so it keeps its default of 0 here.
	 */
	int width;
	/**
	 * Filled once in onCreate and used by onScroll's back-to-top thresholds and as the detail
	 * holder's minimum height.
	 */
	private int screenHeight = 0;
	
	@From(R.id.fl_container)
	private FrameLayout flContainer;
	
	/**
	 * Product id from the intent; it stays empty when the activity starts without extras and is
	 * sent as is in the detail request.
	 */
	private String routeId = "";
	/**
	 * Switches among content, loading and network-failed layouts by the state codes noted in
	 * requestSecretPackageDetail.
	 */
	private BusinessStateHelper stateHelper;
	/** 加载状态 */
	@From(R.id.ll_loading_container)
	private LinearLayout llLoadingContainer;
	/** 无网络状态 */
	@From(R.id.ll_network_failed)
	private LinearLayout llNetworkFailed;
	@From(R.id.btn_retry)
	private Button btnRetry;
	private ProductRouteDetailParam param;
	/**
	 * Last detail reply. The share button reads its route data, so sharing does nothing until a
	 * reply has arrived.
	 */
	private ProductRouteDetailResponse response;
	/**
	 * Route data from the last successful reply. Every view builder and the order and video
	 * handlers read it, and onResume uses null here to decide between rebuilding and requesting.
	 */
	private RouteDisplayData routeDisplay;
	/**
	 * Pager sources in page order: video covers first, then detail images. The first entry also
	 * becomes the order image and the shared image path.
	 */
	public ArrayList<String> detailImgList = new ArrayList<String>();
	/**
	 * Static, so one list is shared by every instance of this activity. initView clears and
	 * refills it, and the pager uses membership in it to decide whether a page gets a play button.
	 */
	public static ArrayList<String> detailImgListVedio = new ArrayList<String>();

	/**
	 * One ImageView per pager source, loaded in initView. The share button takes its bitmap from
	 * the first one.
	 */
	private ArrayList<ImageView> ivImagList = new ArrayList<ImageView>();
	private ProductRouteCustomUiControl control;
	private int searchLayoutTop;
	/**
	 * The five tab buttons, in tab order; changeButtonsRelatedColor walks this list to mark
	 * exactly one as selected.
	 */
	List<Button> btns = new ArrayList<Button>();
	ArrayList<View> views = new ArrayList<View>();
	/**
	 * Server time from the detail reply, passed into the order info as its current time.
	 */
	private long currentTime = 0;
	
	/**
     * 在线播放设置
     */
    private String isOnlinePlay = "";
    /**
     * 在线下载设置
     */
    private String isOnlineDownload = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secret_package_order);
		// Without extras, routeId stays empty and routeType stays 0, which gives an empty title
		// and sends the back button to MainActivity.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			//产品id
			routeId = this.getIntent().getExtras()
					.getString("bundle_key_product_route_id");
			routeType = this.getIntent().getExtras().getInt("bundle_key_product_route_type",0);
		}
		//场景入口type
		String title = "";
		switch (routeType) {
		case 1:
			title = getString(R.string.main_special_selected);
			llAveragePrice.setVisibility(View.GONE);
			llTransportHotel.setVisibility(View.GONE);
			rlSecretProcess.setVisibility(View.GONE);
			break;
		case 2:
			title = getString(R.string.main_time_limited_product);
			llAveragePrice.setVisibility(View.GONE);
			llTransportHotel.setVisibility(View.GONE);
			rlSecretProcess.setVisibility(View.GONE);
			break;
		case 3:
			title = getString(R.string.main_secret_package);
			break;
		default:
			break;
		}
		initTitleBar(title);
		
		// Creates the WeChat API object on the application context and registers the app id with
		// it, so later shares from this screen can reach WeChat.
		api = WXAPIFactory.createWXAPI(getApplicationContext(), "WECHAT_APP_ID_PLACEHOLDER", true);
		api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
		
		getPreferencesInfo();
		
		//登录
		String loginStr = DataUtils.getInstance().getPreferences("userLogin",
				null);
		if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
			loginData = JSON.parseObject(loginStr, UserProfile.class);
		}
		
		btnRetry.setOnClickListener(this);
		stateHelper = new BusinessStateHelper(BaseApplication.getContext(), llContainer, llLoadingContainer,
				llNetworkFailed);
		int pageWidth = this.getResources().getDisplayMetrics().widthPixels;		
		// The fetcher is sized to the screen width so pager images load at banner width, showing
		// the banner placeholder until loaded.
		imageFetcher = CacheHelper.createImageFetcher(this, pageWidth, R.drawable.load_pic_banner);
		
		this.screenHeight = Tools.getScreenHeight();
		// Hides the back-to-top control at once rather than waiting for onScroll, then jumps the
		// scroll view to the top.
		ivBackToTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				llBackToTop.setVisibility(View.GONE);
				svSecret.scrollTo(0, 0);
			}
		});
		// Keeps the tab holder at least one screen tall, so switching to a short tab does not
		// collapse the page under the pinned tab bar.
		llShowDetail.setMinimumHeight(screenHeight);
		btnTabDetail.setOnClickListener(this);
		btnTabTrip.setOnClickListener(this);
		btnTabHotel.setOnClickListener(this);
		btnTabTraffic.setOnClickListener(this);
		btnTabAdvice.setOnClickListener(this);
		btnOrder.setOnClickListener(this);
		svSecret.setOnScrollListener(this);
		tvViewProcess.setOnClickListener(this);
		control = new ProductRouteCustomUiControl(this, this.getLayoutInflater());
		btns.add(btnTabDetail);
		btns.add(btnTabTrip);
		btns.add(btnTabHotel);
		btns.add(btnTabTraffic);
		btns.add(btnTabAdvice);
		// Each layout pass can put llTop back at its laid-out position, so this reapplies the
		// pinning from the current scroll offset after every layout.
		this.findViewById(R.id.parent_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				onScroll(svSecret.getScrollY());
				System.out.println(svSecret.getScrollY());
			}
		});
		// Marks the detail tab as selected before any data arrives, matching the pane initView
		// adds first.
		changeButtonsRelatedColor(btnTabDetail);
		// 数据请求
		requestSecretPackageDetail();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 接收微博客户端请求的数据
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	
	/**
	 * 初始化TitleBar
	 */
	private void initTitleBar(String title) {
		// Back navigation mirrors the scene type: types 1 and 2 return to the route list and carry
		// the type back, type 3 returns to its own list, and any other value goes to the main
		// screen.
		View.OnClickListener backListener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switch (routeType) {
				case 1:
					Bundle bundle = new Bundle();
					bundle.putInt("bundle_key_product_route_type", routeType);
					backToActivity(ProductRouteListActivity.class, bundle);
					break;
				case 2:
					Bundle bundle1 = new Bundle();
					bundle1.putInt("bundle_key_product_route_type", routeType);
					backToActivity(ProductRouteListActivity.class, bundle1);
					break;
				case 3:
					backToActivity(ProductSecretPackageListActivity.class, null);
					break;
				default:
					backToActivity(MainActivity.class, null);
					break;
				}
				
			}
		};
		TextView tvShare = new TextView(this);
		tvShare.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17.0F));
		tvShare.setBackgroundResource(R.drawable.btn_share_selector);
		tvShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shares only after a reply with route data has arrived. The link embeds the
				// product id and its route type, for example id 42 and type 3 give
				// ".../details/42.html?routeType=3".
				if (response!=null) {
					if (response.routeDisplay!=null) {
						String productId = response.routeDisplay.id;
						int routeType = response.routeDisplay.routeType;
						String url = "http://www.travel-site.example/annualleave/page/products/details/"
								+ productId +".html?routeType="+routeType;
						Bitmap bmp = null;
						// The bitmap is taken only if the first image has finished loading as a
						// BitmapDrawable; otherwise null is passed and the share goes ahead with
						// just the image path.
						if(ivImagList != null && ivImagList.size()>0){
							Drawable drawable =ivImagList.get(0).getDrawable();
							if(drawable instanceof BitmapDrawable){
								bmp = ((BitmapDrawable) drawable).getBitmap();
							}
						}
						// The first pager source becomes the shared image path, which is a video
						// cover whenever the route has videos. With no images an empty path is
						// passed.
						if(detailImgList != null && detailImgList.size() >0){
							shareThird(response.routeDisplay.name, response.routeDisplay.tripBrief, url, "http://www.travel-site.example/annualleave/"+detailImgList.get(0), bmp, false);
						}else{
							shareThird(response.routeDisplay.name, response.routeDisplay.tripBrief, url, "", bmp, false);
						}
					}
				}
			}
		});
		View[] views = { tvShare };
		// 标题栏设置
		setTitleBarLeftPopup(title, true, null, null, views);
		titleBar.setLeftOnClickListener(backListener);
	}
	
	
	/**
	 * scollview 滚动监听
	 * 
	 */
	@Override
	public void onScroll(int top) {
		// 保 持 在 顶 端
		int mBuyLayout2ParentTop = Math.max(top, llMiddle.getTop());
		// Pins the tab bar to whichever is lower on the page, its resting place or the scroll
		// offset. With llMiddle at 800, a scroll of 300 leaves it at 800, and a scroll of 1000
		// moves it to 1000 so it stays at the visible top.
		llTop.layout(0, mBuyLayout2ParentTop, llTop.getWidth(), mBuyLayout2ParentTop + llTop.getHeight());
		// 产 品 详 情 到 达 屏 幕 以 后 显 示
		if (top>screenHeight*2) {
			llBackToTop.setVisibility(View.VISIBLE);
		}
		if (top <= screenHeight/2){
			llBackToTop.setVisibility(View.GONE);
		}		
	}
	
	private void requestSecretPackageDetail() {
		// Hides the no-data layout left over from an earlier reply that had no route data, since
		// retry also calls this method.
		rlShow.setVisibility(View.GONE);
		// View state codes used here: 5 before the request, 1 on success, 3 on a network error or a
		// non-success reply for tag 0.
		stateHelper.setViewShown(5);
		param = new ProductRouteDetailParam();
		param.id = routeId;
		// Tags the request with ext 0, which onMsgSearchComplete and onNetError use to route this
		// reply.
		Request.startRequest(param, Integer.valueOf(0), ServiceMap.PRODUCT_ROUTE_DETAIL,
				handler, "route.json");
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
		//拿到response 并检查response数据
		response = (ProductRouteDetailResponse) param.response;
		// Success needs bstatus code 1. A success without route data shows the no-data layout but
		// makes no state-helper call, so the helper stays in the state set before the request.
		if (response.bstatus!=null&&response.bstatus.code==1) {
			if (response.routeDisplay!=null) {
				stateHelper.setViewShown(1);
				routeDisplay = response.routeDisplay;
				currentTime = response.currentTime;
				initView();
				setTitleText(response.routeDisplay.name);
			}else {
				rlShow.setVisibility(View.VISIBLE);
			}
		}else {
			stateHelper.setViewShown(3);
			if (response.bstatus != null) {
				// The server's description is toasted only when a status block exists; a reply
				// with no status just shows the failed state.
				showToast(response.bstatus.desc);
			}
		}
	}
	
	
	@Override
	public void onNetError(NetworkParam param, int errCode) {
		// Tag 0 shows the network-failed layout, where btn_retry calls requestSecretPackageDetail
		// again; other tags fall back to the base handling.
		switch ((Integer) param.ext) {
		case 0:
			stateHelper.setViewShown(3);
			break;
		default:
			super.onNetError(param, errCode);
			break;
		}
	}
	
	/**
	 * 初始化页面各种UI及数据
	 */
	private void initView() {
		//大图
		ArrayList<String> detailImgListAll = routeDisplay.detailImgList;
		// All three lists are cleared before refilling because onResume calls initView again, and
		// without this the pages would repeat on every resume.
		detailImgListVedio.clear();
		detailImgList.clear();
		ivImagList.clear();
		
		// Video covers go in first so pager positions line up with videoList. With two videos and
		// three images there are five pages, and page 1 is videoList item 1.
		if (routeDisplay.videoList.size()>0) {
			for (int j = 0; j < routeDisplay.videoList.size(); j++) {
				ProductVideoListData videoData = routeDisplay.videoList.get(j);
				detailImgListVedio.add(videoData.videoCover);
			}
		}
		
		detailImgList.addAll(detailImgListVedio);
		detailImgList.addAll(detailImgListAll);
		if(detailImgList != null && detailImgList.size()>0){
			try {
				for (String imgUrl : detailImgList) {
					ImageView view = new ImageView(this);
					view.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageFetcher.loadImage("http://www.travel-site.example/"+imgUrl,view);
					ivImagList.add(view);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A new adapter is set on every initView call. Each page inflates its own layout and
		// reloads its image instead of reusing the views in ivImagList.
		vpImag.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public int getCount() {
				return detailImgList.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View)object);
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				RelativeLayout convertView =  (RelativeLayout) View.inflate(ProductSecretPackageOrderActivity.this, R.layout.view_product_order_img_video, null);
				ImageView view = (ImageView) convertView.findViewById(R.id.iv_banner_img);
				Button btnPlay = (Button) convertView.findViewById(R.id.btn_banner_video_play);
				try {
					if(detailImgList != null && detailImgList.size()>0){
						imageFetcher.loadImage("http://www.travel-site.example/"+detailImgList.get(position),view);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 视频封面显示播放按钮
				if (detailImgListVedio.contains(detailImgList.get(position))) {
					btnPlay.setVisibility(View.VISIBLE);
				}else {
					btnPlay.setVisibility(View.GONE);
				}
				
				btnPlay.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Page position indexes videoList directly, which holds because covers
						// fill the first pages in videoList order.
						ProductVideoListData data = routeDisplay.videoList.get(position);
						// Network type 0 only shows a toast, 1 plays with the wifi flag set, and 2
						// plays without it; any other value does nothing.
						if(Tools.getNetworkConnectInfo() == 0){
				    		Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_networks_failed), Toast.LENGTH_SHORT).show();
				    	}else if (Tools.getNetworkConnectInfo() == 1) {
				    		gotoPlayVideo(data,true);
				    	}else if (Tools.getNetworkConnectInfo() == 2) {
				    		gotoPlayVideo(data,false);
				    	}
					}
				});
				container.addView(convertView);
				
				return convertView;
			}
		});
		vpiImag.setViewPager(vpImag);
		// 旅行名称
		tvRouteName.setText(routeDisplay.name);
		//价格
		tvOrderPrice.setText("￥"+(int)routeDisplay.salePrice+"起");	
		// Only type 3 fills the average, transport/hotel and deposit fields; types 1 and 2 hid
		// their layouts in onCreate.
		if (routeType ==3) {
			//平均价格
			tvAverage.setText("¥ "+(int)routeDisplay.avgPrice);
			//交通酒店价格
			tvHotelPrice.setText("¥ "+(int)routeDisplay.hotelFlightPrice);
			//交付押金
			String firstPay = getString(R.string.product_detail_pre_paid);
			// The deposit amount fills the placeholder in the localized pre-paid template.
			firstPay = String.format(firstPay, routeDisplay.shenmituanFirstPay);
			tvPrePay.setText(firstPay);
		}
		
		//出发时间地方
		tvStartTime.setText(routeDisplay.departDate);
		tvStartAddress.setText(routeDisplay.departCity);
		tvEndAddress.setText(routeDisplay.destCity);
		
		//init view content
		for (int i = 1; i <6; i++) {
			addChildView(i);
		}
		//add the content detail childeView into layout.
		llShowDetail.removeAllViews();
		changeButtonsRelatedColor(btnTabDetail);
		llShowDetail.addView(llShowDetailContent);
		
		llTop.setVisibility(View.VISIBLE);
		
	}
	@Override
	public void onClick(View view) {
		// Each tab handler selects its button and puts its single pane into llShowDetail. The pane
		// views are built once per initView and are only swapped here, not rebuilt.
		super.onClick(view);
		if (view.getId() == R.id.btn_detail) {// 详情
			changeButtonsRelatedColor(btnTabDetail);
			llShowDetail.removeAllViews();
			llShowDetail.addView(llShowDetailContent);
		} else if (view.getId() == R.id.btn_trip) {// 旅程信息 
			changeButtonsRelatedColor(btnTabTrip);
			llShowDetail.removeAllViews();
			llShowDetail.addView(llShowDetailTrip);
					
		} else if (view.getId() == R.id.btn_hotel) {// 住宿信息
			changeButtonsRelatedColor(btnTabHotel);
			llShowDetail.removeAllViews();
			llShowDetail.addView(llShowDetailHotel);

		} else if (view.getId() == R.id.btn_traffic) {// 交通信息
			changeButtonsRelatedColor(btnTabTraffic);
			llShowDetail.removeAllViews();
			llShowDetail.addView(llShowDetail1Traffic);
		} else if (view.getId() == R.id.btn_advisory) {// 咨询信息 
			changeButtonsRelatedColor(btnTabAdvice);
			llShowDetail.removeAllViews();
			llShowDetail.addView(llShowDetailAdvice);
		} else if (view.getId() == R.id.btn_secret_package_order) {// 订 购
			// A stored profile with a mobile number goes straight to order filling. A profile
			// without one goes to phone binding for a result. No profile goes to login.
			if (loginData != null
					&& !TextUtils.isEmpty(loginData.mobile)) {// 已登陆
				ProductSecretPackageOrderInfo orderInfo = new ProductSecretPackageOrderInfo();
				orderInfo.current = currentTime;
				orderInfo.id = routeDisplay.id;
				orderInfo.userId = loginData.userId;
				orderInfo.name = routeDisplay.name;
				// Uses the first pager source as the order image, so a route with videos sends its
				// first video cover.
				orderInfo.img = detailImgList.get(0);
				orderInfo.salePrice = routeDisplay.salePrice;
				orderInfo.childPrice = routeDisplay.childPrice;
				orderInfo.priceGap = routeDisplay.priceGap;
				orderInfo.dailyPrice = routeDisplay.dailyPrice;
				orderInfo.departDate = routeDisplay.departDate;
				Intent intent = new Intent(ProductSecretPackageOrderActivity.this, OrderFillRouteActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bundle_key_order_route_id", orderInfo);
				intent.putExtra("type", "bundle_key_order_route_id");
				intent.putExtras(bundle);
				startActivity(intent);
				
			} else if (loginData != null
					&& TextUtils.isEmpty(loginData.mobile)) {// 第三方登陆没输入手机号码
				
				Bundle bundle = new Bundle();
				// Passes the profile's user id and login source so the binding screen can attach a
				// phone number to that account.
				bundle.putInt("bundle_key_uc_third_login", loginData.userId);
				bundle.putString("bundle_key_uc_third_login_flag", loginData.source+"");
				startActivityForResult(UserBundlePhoneActivity.class, bundle,WEIXINSWICHREQUESTCODE);
			} else {
				startActivity(UserLoginActivity.class);
			}
		} else if (view.getId() == R.id.tv_secret_package_see) {// 查看 流程
			Bundle bundle = new Bundle();
			String processUrl = "http://www.travel-site.example/promotion/doc/shenmituan.html";
			bundle.putString("product_process_url", processUrl);
			startActivity(ProductViewProcessActivity.class,bundle);
		} else if (view.getId() == R.id.btn_retry) {
			requestSecretPackageDetail();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful binding result with a profile in its "ThirdLoginFlag" extra continues;
		// a cancelled result leaves the order screen untouched.
		if (resultCode == android.app.Activity.RESULT_OK) {
			switch (requestCode) {
			case WEIXINSWICHREQUESTCODE:
				UserProfile bundleNumberData = (UserProfile) data.getExtras()
						.getSerializable("ThirdLoginFlag");
				if (bundleNumberData != null) {
					// The bound number is copied into loginData, so the order tap now goes straight
					// to order filling with the same order info as a normal tap.
					loginData.mobile = bundleNumberData.mobile;
					btnOrder.performClick();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Compares by reference, so exactly one button in btns is selected when the argument is one of
	 * them, and none when it is not.
	 */
	private void changeButtonsRelatedColor(Button btn){
		for (int i = 0; i < btns.size(); i++) {
			Button nowBtn = btns.get(i);
			if (nowBtn==btn) {
				nowBtn.setSelected(true);
			}else {
				nowBtn.setSelected(false);
			}
		}
	}
	private void addChildView(int i){
		//Remove all views in the tab layout and add the new views into it.
		ProductRouteDetailData routeDetail = routeDisplay.routeDetail;
		ArrayList<ProductRouteDailyTripData> routeDailyTripList = routeDisplay.routeDailyTripList;
		// Pane 1 gets a title plus four collapsible sections: a product id/category/days summary,
		// then costs included, costs excluded and highlights, each split on newlines.
		if (i==1) {
			llShowDetailContent.removeAllViews();
			llShowDetailContent.addView(control.getTitle(R.drawable.iv_detail_info, getString(R.string.detail_content_explicit_info)));
			//Add content list one into parent
			ArrayList<String> horizontalList = new ArrayList<String>();
			horizontalList.add(0, "产品编号:"+routeDetail.id);
			horizontalList.add(1, "产品类型:"+routeDisplay.pCategory);
			horizontalList.add(2, "旅游天数:"+routeDetail.days);
			llShowDetailContent.addView(new ViewOpenRetract(this, svSecret, getString(R.string.detail_content_related_info), R.drawable.iv_related_info, null, horizontalList));
			//Add content list two into parent
			llShowDetailContent.addView(new ViewOpenRetract(this, svSecret, getString(R.string.detail_content_money_explanation), R.drawable.iv_expense_include, null, spiltString(routeDetail.serviceContains, "\n")));
			//Add content list three into parent
			llShowDetailContent.addView(new ViewOpenRetract(this, svSecret, getString(R.string.detail_content_cost_not_include), R.drawable.iv_expense_not_include, null, spiltString(routeDetail.serviceNotContains, "\n")));
			//Add content list four into parent 
			llShowDetailContent.addView(new ViewOpenRetract(this, svSecret, getString(R.string.detail_content_highlights), R.drawable.iv_route_feature, null, spiltString(routeDetail.specialDesc, "\n")));
		}else if (i==2) {
			//旅行信息
			llShowDetailTrip.removeAllViews();
			llShowDetailTrip.addView(control.getTitle(R.drawable.iv_trip_info, getString(R.string.trip_days_info)));
			// One collapsible block per trip day, titled by its day number and holding the day's
			// image and four lines: place, lodging, meals and description.
			for (int j = 0; j < routeDailyTripList.size(); j++) {
				ProductRouteDailyTripData tripData = routeDailyTripList.get(j);
				ArrayList<String> imgList = new ArrayList<String>();
				imgList.add(tripData.img);
				ArrayList<String> contentList = new ArrayList<String>();
				contentList.add("地点："+tripData.city);
				contentList.add("住宿："+tripData.hotelName);
				contentList.add("餐饮："+tripData.meal);
				contentList.add("步骤介绍："+tripData.detail);
				llShowDetailTrip.addView(new ViewOpenRetract(this, svSecret, "第"+tripData.day+"天", R.drawable.iv_trip_day, imgList, contentList));
			}
			
		}else if (i==3) {
			//住宿信息
			llShowDetailHotel.removeAllViews();
			llShowDetailHotel.addView(control.getTitle(R.drawable.iv_hotel_info, getString(R.string.trip_content_hotel_info)));//Add title info
			ArrayList<ProductRouteHotelDetailData> tripHotelList = routeDisplay.tripHotelList;
			// A null or empty hotel list leaves only the title. Each hotel shows its name, its
			// address, then its detail split into lines.
			if (tripHotelList!=null&&tripHotelList.size()>0) {
				for (int j = 0; j < tripHotelList.size(); j++) {
					ProductRouteHotelDetailData data = tripHotelList.get(j);
					ArrayList<String> imgList = new ArrayList<String>();
					imgList.add(data.img);
					ArrayList<String> contentList = new ArrayList<String>();
					contentList.add(data.name);
					contentList.add(data.address);
					contentList.addAll(spiltString(data.detail, "\n"));
					llShowDetailHotel.addView(new ViewOpenRetract(this, svSecret, data.city, R.drawable.iv_hotel_city, imgList, contentList));
				}
			}
		}
		else if (i==4) {
			//交通信息
			llShowDetail1Traffic.removeAllViews();
			llShowDetail1Traffic.addView(control.getTitle(R.drawable.iv_traffic_info, getString(R.string.traffic_info)));
			ArrayList<ProductRouteVehicleDetailData> vehicleList = routeDisplay.vehicleList;
			// Vehicle entries are rendered by the shared UI control, one view per entry, under the
			// title.
			if (vehicleList!=null&&vehicleList.size()>0) {
				for (int j = 0; j < vehicleList.size(); j++) {
					ProductRouteVehicleDetailData data = vehicleList.get(j);
					llShowDetail1Traffic.addView(control.getVehicleView(this, data));
				}
			}
		}
		else if (i == 5) {// 咨询信息
			llShowDetailAdvice.removeAllViews();
			llShowDetailAdvice
					.addView(control.getTitle(R.drawable.iv_advice_info,
							getString(R.string.detail_advisory)));
			// The call block receives the phone number and the full related-service text before
			// that text is shown again in its own section below.
			llShowDetailAdvice.addView( control.getAdviceCall(routeDetail.phoneNumber,routeDetail.relatedService));
			
			String relatedService = routeDetail.relatedService;
			// Multi-line service text is split into one line per entry. Anything else, including
			// null or empty text, goes in as a single-element list.
			if (relatedService!=null&&!"".equals(relatedService)&&relatedService.contains("\n")) {
				ArrayList<String> listRelatedService = spiltString(relatedService,"\n");
				views.clear();
				llShowDetailAdvice.addView(new ViewOpenRetract(this,svSecret,getString(R.string.detail_advisory_about_service),R.drawable.iv_advice_related_service, null, listRelatedService,false));
			}
			else {
				views.clear();
				ArrayList<String> listRelatedService = new ArrayList<String>();
				listRelatedService.add(relatedService);
				llShowDetailAdvice.addView(new ViewOpenRetract(this,svSecret,getString(R.string.detail_advisory_about_service),R.drawable.iv_advice_related_service, null, listRelatedService,false));
			}
		}
	}
	
	/**
	 * Splits on a literal separator and drops empty pieces, so "a\n\nb" gives [a, b]. Null text or
	 * a null separator returns null instead of a list.
	 */
	public static ArrayList<String> spiltString(String srcString,String separator) {
		ArrayList<String> destString = new ArrayList<String>();
		if(srcString !=null && separator !=null){
			// A lone backslash must be doubled for the regex split.
			if("\\".equals(separator)){
				separator = "\\\\";
			}else{
				// Escapes the separator only when it is exactly one of these characters. "."
				// becomes "\." and splits on literal dots, while a longer separator is used as a
				// raw regex.
				String rex = "[*+?|.$^]";
				Pattern pattern = Pattern.compile(rex);
				Matcher mat = pattern.matcher(separator);
				if(mat.matches()){
					separator = "\\" + separator;
				}
			}
			// String.split already drops trailing empty pieces; the loop below also removes
			// leading and middle ones.
			String[] temp = srcString.split(separator);
			for (String piece : temp) {
				if (!piece.equals("")) {//Skip the empty string
					destString.add(piece);
				}
			}
		}else{
			destString = null;
		}
		return destString;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Picks up a login made on the login screen launched by an order tap. A profile that is
		// already loaded is kept, not reloaded.
		if (loginData==null) {
			String loginStr = DataUtils.getInstance().getPreferences("userLogin",null);
			if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
				loginData = JSON.parseObject(loginStr, UserProfile.class);
			}
		}
		// With data already loaded the views are rebuilt from it without a new request; without it
		// the detail request is sent again.
		if (routeDisplay!=null) {
			initView();
		}else {
			requestSecretPackageDetail();
		}
	}
	
	/**
     * 获取视频播放偏好设置
     */
    private void getPreferencesInfo() {
        // Both settings default to an empty string when never stored.
        isOnlinePlay = DataUtils.getInstance().getPreferences("SetOnlinePlay", "");
        isOnlineDownload = DataUtils.getInstance().getPreferences("SetOnlineDownload", "");
    }
    
    private void gotoPlayVideo(ProductVideoListData data,boolean isWifi){
    	Map<String, Map<String,String>> videoDataMap = data.videoDataMap;
		Bundle bundle = new Bundle();
		if (isWifi) {
			// On wifi the "2" entry of the mp4 map is played; the mobile-data paths below play the
			// "1" entry.
			bundle.putString("bundle_key_video_url", videoDataMap.get("mp4").get("2"));
			bundle.putString("bundle_key_video_title", routeDisplay.name);
			startActivity(PlayVideoActivity.class,bundle);
		}else {
			// On mobile data the first play always asks first. The first-play flag is cleared as
			// soon as the dialog is shown, whatever the user answers.
			boolean isFirstPlay = DataUtils.getInstance().getPreferences("firstPlayVideo", true);
			String isOnline = DataUtils.getInstance().getPreferences("SetOnlinePlay", null);
			if (isFirstPlay) {
				CustomVedioNoficationDialog.Builder builder = new CustomVedioNoficationDialog.Builder(ProductSecretPackageOrderActivity.this);
				builder.setMessage(getResources().getString(
						R.string.network_notuse_wifi_notification));
				builder.setPositiveButton("否",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Declining stores "false", so every later mobile-data play shows
								// the confirmation dialog again.
								DataUtils.getInstance().putPreferences("SetOnlinePlay", "false");
								
							}
						});
				builder.setNegativeButton("是",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								bundle.putString("bundle_key_video_url", videoDataMap.get("mp4").get("1"));
								bundle.putString("bundle_key_video_title", routeDisplay.name);
								startActivity(PlayVideoActivity.class,bundle);
								dialog.dismiss();
							}
						});
				builder.create().show();
				DataUtils.getInstance().putPreferences("firstPlayVideo", false);
			} else {
				// After the first play, a stored "false" asks again, and null or "true" plays at
				// once. Any other stored value matches neither branch, so nothing plays.
				if (isOnline!=null&&!isOnline.equals("true")) {
					if (isOnline.equals("false")) {
						CustomVedioNoficationDialog.Builder builder = new CustomVedioNoficationDialog.Builder(ProductSecretPackageOrderActivity.this);
						builder.setMessage(getResources().getString(R.string.network_not_connect_wifi_notification));
						builder.setPositiveButton("否",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.setNegativeButton("是",	new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										bundle.putString("bundle_key_video_url",videoDataMap.get("mp4").get("1"));
										bundle.putString("bundle_key_video_title", routeDisplay.name);
										startActivity(PlayVideoActivity.class,bundle);
										dialog.dismiss();
									}
								});
							builder.create().show();
						}
				}else {
					bundle.putString("bundle_key_video_url", videoDataMap.get("mp4").get("1"));
					bundle.putString("bundle_key_video_title", routeDisplay.name);
					startActivity(PlayVideoActivity.class,bundle);
				}
			}
		}
		
	}
	
	
	
	
}
