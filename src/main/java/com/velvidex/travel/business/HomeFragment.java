/*
 * Runs the travel app's home screen. When the activity is created it builds the departure-city
 * names into BaseApplication.itemCity, wires the click listeners and requests the home data. The
 * reply comes back through onMsgSearchComplete and responseRefresh, which fill the hot-route list,
 * the seasonal destination grid and the banner pager, and save a few response fields to
 * preferences. Pull-to-refresh, the retry button and the departure-city dialog all call
 * requestRouteList again with the shared param object. Item clicks read the latest stored
 * response, and other clicks open activities with bundle keys.
 */
package com.velvidex.travel.business;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshCustomScrollView;
import com.velvidex.travel.R;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.AreaSubListItem;
import com.velvidex.travel.data.DomesticCityListItem;
import com.velvidex.travel.data.HomeBannerListItem;
import com.velvidex.travel.data.HomeProductListItem;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.destination.DestinationDetailActivity;
import com.velvidex.travel.dialog.DialogFragmentBuilder;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.HomeParam;
import com.velvidex.travel.product.ProductMainCustomDialog;
import com.velvidex.travel.product.ProductMainSearchActivity;
import com.velvidex.travel.product.ProductRouteListActivity;
import com.velvidex.travel.product.ProductSecretPackageOrderActivity;
import com.velvidex.travel.product.ProductViewProcessActivity;
import com.velvidex.travel.product.ui.HomeProductListAdapter;
import com.velvidex.travel.response.HomeResponse;
import com.velvidex.travel.travelrelated.ProductTravelRelatedMainActivity;
import com.velvidex.travel.ui.GridViewInScrollView;
import com.velvidex.travel.ui.ImageViewWithTag;
import com.velvidex.travel.ui.ListViewInScrollView;
import com.velvidex.travel.ui.SamplePagerView;
import com.velvidex.travel.ui.adapter.HomeSeasonDestinationAdapter;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Static, so it is shared by every instance. initData replaces it with SplashActivity's list,
	 * or with the list parsed from the "domesticCityList" preference, and only uses it to build
	 * the departure-city names.
	 */
	public static ArrayList<DomesticCityListItem> domesticCityList = new ArrayList<DomesticCityListItem>();
	@From(R.id.view_time_limited)
	private ImageViewWithTag viewTimeLimited;
	@From(R.id.view_selected)
	private ImageViewWithTag viewSelected;
	@From(R.id.view_travel_related)
	private ImageViewWithTag viewTravelRelated;
	@From(R.id.tv_tour_diy)
	private TextView tvTourDiy;
	@From(R.id.tv_tour_destination)
	private TextView tvTourDestination;
	@From(R.id.tv_tour_package)
	private TextView tvTourPackage;

	@From(R.id.view_search)
	private ImageView etInput;

	@From(R.id.tv_departure)
	private TextView departure;

	@From(android.R.id.list)
	private ListViewInScrollView lvRouteList;

	@From(R.id.view_season_destination)
	private GridViewInScrollView gvSeasonDestination;
	@From(R.id.btn_destination_more)
	private Button btnDestinationMore;
	@From(R.id.rl_destination_more)
	private RelativeLayout rlDestinationMore;

	@From(R.id.btn_hot_route_more)
	private Button btnHotRouteMore;
	@From(R.id.rl_hot_route_more)
	private RelativeLayout rlHotRouteMore;

	/**
	 * 无数据时显示的提示控件
	 */
	@From(R.id.tv_none)
	private TextView txtNone = null;

	@From(R.id.tv_tour_facility)
	private TextView tvTourFacility;

	@From(R.id.btn_retry)
	private Button btnRetry;

	@From(R.id.ll_root)
	private LinearLayout llRoot;
	@From(R.id.ll_loading_container)
	private LinearLayout llLoadingContainer;
	@From(R.id.ll_network_failed)
	private LinearLayout llNetworkFailed;

	@From(R.id.sv_container)
	private PullToRefreshCustomScrollView svScrollView;
	@From(R.id.ll_container)
	private LinearLayout llContainer;

	/**
	 * Built at the end of initData with the route list, the loading container and the
	 * network-failed container; responseRefresh and onNetError switch it between state 1 and state
	 * 3.
	 */
	private BusinessStateHelper stateHelper;
	private HomeProductListAdapter lvAdapter;
	private HomeSeasonDestinationAdapter homeSeasonDestinationAdapter;
	/**
	 * Starts as an empty HomeResponse and is replaced on every completed MAIN_HOME request;
	 * onItemClick reads its lists, so it must stay in step with what the adapters show.
	 */
	private HomeResponse response=new HomeResponse();
	/**
	 * Reused across requests, so a city set by one request or by the dialog stays for the next one
	 * unless it is overwritten.
	 */
	private HomeParam param=new HomeParam();

	@SuppressWarnings("unused")
	private boolean isWebActivityOpened = false;

	private UserProfile loginData = null;
	/**
	 * Null until a successful response carries banners, which is why onResume and onPause check it
	 * first.
	 */
	private SamplePagerView pagerView = null;// 轮播控件

	ProductMainCustomDialog mainDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateViewWithTitleBar(inflater, container,
				R.layout.fragment_main_home);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleBarVisibility(false);
		// initData must run first: requestRouteList calls equals on BaseApplication.selectedCity,
		// which initData sets.
		initData();
		requestRouteList();
	}

	private boolean isLogin = false;

	private void initData() {
		List<String> list = new ArrayList<String>();
		// The city array is built only while itemCity is null, so this runs at most once per
		// process. For example, 5 cities with 3 marked departure == 1 give an array of length 4,
		// with "全国" at index 0 and the 3 names after it.
		if (BaseApplication.itemCity == null) {
			if (SplashActivity.domesticCityList != null
					&& SplashActivity.domesticCityList.size() > 0) {
				domesticCityList = SplashActivity.domesticCityList;
			} else{
				String domesticCity = DataUtils.getInstance().getPreferences(
						"domesticCityList", null);
				// When no stored JSON exists, domesticCityList keeps its current contents; if that
				// is empty, itemCity ends up holding only "全国".
				if (!TextUtils.isEmpty(domesticCity) && domesticCity.length() > 0) {
					domesticCityList = (ArrayList<DomesticCityListItem>) JSON
							.parseArray(domesticCity, DomesticCityListItem.class);
				}
			}
			
			for (int i = 0; i < domesticCityList.size(); i++) {
				DomesticCityListItem item = domesticCityList.get(i);
				if (item.departure == 1) {
					list.add(item.cn);
				}
			}
			BaseApplication.itemCity = new String[list.size() + 1];
			BaseApplication.itemCity[0] = "全国";
			for (int i = 0; i < list.size(); i++) {
				BaseApplication.itemCity[i + 1] = list.get(i);
			}
		}
		// Runs on every initData call, even when itemCity already existed, so the selection is
		// reset to "全国" each time the fragment's activity is created.
		BaseApplication.selectedCity = BaseApplication.itemCity[0];

		tvTourDiy.setOnClickListener(this);
		tvTourPackage.setOnClickListener(this);
		tvTourDestination.setOnClickListener(this);

		viewSelected.setOnClickListener(this);
		viewTimeLimited.setOnClickListener(this);
		viewTravelRelated.setOnClickListener(this);

		btnDestinationMore.setOnClickListener(this);
		rlDestinationMore.setOnClickListener(this);
		btnHotRouteMore.setOnClickListener(this);
		rlHotRouteMore.setOnClickListener(this);
		btnRetry.setOnClickListener(this);
		etInput.setOnClickListener(this);
		departure.setOnClickListener(this);
		
		lvRouteList.setDivider(null);
		lvRouteList.setOnItemClickListener(this);
		
		tvTourFacility.setOnClickListener(this);
		gvSeasonDestination.setOnItemClickListener(this);

		
		
		stateHelper = new BusinessStateHelper(BaseApplication.getContext(),lvRouteList,llLoadingContainer,llNetworkFailed);
		
		svScrollView.setOnRefreshListener(refreshListenerSv);

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Only the route list and the season grid are handled; clicks from any other parent do
		// nothing.
		if (parent.equals(lvRouteList)) {
			// Guards against a stale position. responseRefresh replaces response before deciding
			// whether to rebuild the adapters, so the list can still show old rows while
			// routeHomeList is shorter. With an empty new list, a click at position 0 gives size 0
			// <= 0 and returns.
			if (response == null
					|| response.routeHomeList == null
					|| response.routeHomeList.size() <= position)
				return;
			HomeProductListItem item = response.routeHomeList.get(position);
			Bundle bundle = new Bundle();
			bundle.putString(
					"bundle_key_product_route_id",
					item.id);
			bundle.putInt(
					"bundle_key_product_route_type",
					item.type);
			startActivity(ProductSecretPackageOrderActivity.class, bundle);
		} else if (parent.equals(gvSeasonDestination)) {
			if (response == null
					|| response.areaItemList == null
					|| response.areaItemList.size() <= position)
				return;
			AreaSubListItem item = response.areaItemList.get(position);
			Bundle bundle = new Bundle();
			bundle.putString("bundle_key_destination_search_city", item.placeName);
			startActivity(DestinationDetailActivity.class, bundle);
		}
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getContext());
		isWebActivityOpened = false;
		// Login state is read again from the "userLogin" preference on each resume. If the stored
		// JSON parses to null, isLogin keeps its previous value.
		String loginStr = DataUtils.getInstance().getPreferences("userLogin",
				null);
		if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
			loginData = JSON.parseObject(loginStr, UserProfile.class);
			if (loginData != null) {
				isLogin = true;
			}

		} else {
			isLogin = false;
		}
		// The banner pager is opened on resume and closed in onPause, but only once it exists.
		if (pagerView != null) {
			pagerView.setOpen(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getContext());
		if (pagerView != null) {
			pagerView.setOpen(false);
		}
	}

	private void requestRouteList() {
		// Every request asks for page 1, type 0, and 6 items. The city is only set here when the
		// selection is not "全国"; otherwise param.city keeps its earlier value, and only the
		// dialog's cancel listener clears it to "".
		param.page=1;
		param.type=0;
		if(!BaseApplication.selectedCity.equals("全国")){
			param.city=BaseApplication.selectedCity;
		}
		param.count=6;
		Request.startRequest(param, 0, ServiceMap.MAIN_HOME, handler, "home.json");
	}
	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		if (param != null) {
			switch (param.key) {
			case MAIN_HOME:
				responseRefresh(param);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * New adapters are created on every refresh instead of updating the old ones.
	 */
	private void refreshData(HomeResponse response) {
		lvAdapter = new HomeProductListAdapter(getContext());
		lvAdapter.setDatas(response.routeHomeList);
		lvRouteList.setAdapter(lvAdapter);
		lvRouteList.setCacheColorHint(getResources().getColor(android.R.color.transparent));
		
		homeSeasonDestinationAdapter = new HomeSeasonDestinationAdapter(getContext());
		homeSeasonDestinationAdapter.setDatas(response.areaItemList);
		gvSeasonDestination.setAdapter(homeSeasonDestinationAdapter);
		
		// bannerList must be non-null here. When it is empty, the previous pager stays in llRoot.
		if (response.bannerList.size() > 0) {
			pagerView = null;
			pagerView = new SamplePagerView(getActivity());
			pagerView.init(response.bannerList);
			// llRoot is cleared first so that only the new pager sits in it.
			llRoot.removeAllViews();
			llRoot.addView(pagerView, 0);
			// The new pager is opened only while MainActivity's tab 0 is current, matching the
			// onResume and onPause handling.
			if (((MainActivity) getActivity()).getCurrentTab() == 0) {
				pagerView.setOpen(true);
			}
		}
	
		svScrollView.getScrollView().scrollTo(0, 0);
	}
	private void responseRefresh(NetworkParam param) {
		// The field is replaced before the status check, so after a failed reply onItemClick sees
		// the new, possibly null, lists and returns early.
		response = (HomeResponse)param.response;
		// Ends the pull-to-refresh spinner whatever the result.
		svScrollView.onRefreshComplete();
		
		// Success needs a non-null bstatus with code 1; anything else shows state 3, the same
		// state onNetError uses.
		if(response.bstatus!=null&&response.bstatus.code==1){
			stateHelper.setViewShown(1);
			// When the route list is null or empty, refreshData is skipped. The old adapters and
			// pager stay, and none of the three preferences are updated.
			if (response.routeHomeList != null
					&& response.routeHomeList.size() > 0) {
				txtNone.setVisibility(View.GONE);
				refreshData(response);
				DataUtils.getInstance().putPreferences("hongbaoUrl",
						response.hongBaoUrl);
				DataUtils.getInstance().putPreferences("contactPhone",
						response.contactNumber);
				DataUtils.getInstance().putPreferences("alipayCallback",
						response.alipayCallback);
			} else {
				txtNone.setVisibility(View.VISIBLE);
			}
		}else{
			stateHelper.setViewShown(3);
		}
	}
	@Override
	public void onNetError(NetworkParam param, int errCode) {
		// param.ext is cast to Integer. Value 0 is handled here by ending the refresh spinner and
		// showing state 3; any other value goes to the base class.
		switch((Integer)param.ext){
		case 0:
			svScrollView.onRefreshComplete();
			stateHelper.setViewShown(3);
			break;
		default:super.onNetError(param, errCode);
			break;
		}
	}
	/**
	 * ScrollView下拉刷新监听
	 */
	PullToRefreshBase.OnRefreshListener<PullToRefreshCustomScrollView.CustomScrollView> refreshListenerSv = new PullToRefreshBase.OnRefreshListener<PullToRefreshCustomScrollView.CustomScrollView>() {

		// A pull gesture just repeats the first-page request; responseRefresh or onNetError ends
		// the spinner.
		@Override
		public void onRefresh(PullToRefreshBase<PullToRefreshCustomScrollView.CustomScrollView> refreshView) {
			requestRouteList();
		}
	};
	@Override
	public void onClick(View v) {
		// Dispatches on the view id. Each "more" row and its button lead to the same action.
		if (v.getId() == R.id.btn_retry) {
			requestRouteList();
		} else if (v.getId() == R.id.view_travel_related) {
			startActivity(ProductTravelRelatedMainActivity.class);
		} else if (v.getId() == R.id.view_time_limited) {
			// The time-limited banner passes route type 2 and the selected banner passes type 1,
			// under the same key onItemClick fills from the item's own type.
			Bundle bundle = new Bundle();
			bundle.putInt(
					"bundle_key_product_route_type", 2);
			startActivity(ProductRouteListActivity.class, bundle);
		} else if (v.getId() == R.id.view_selected) {
			Bundle bundle = new Bundle();
			bundle.putInt(
					"bundle_key_product_route_type", 1);
			startActivity(ProductRouteListActivity.class, bundle);
		} else if (v.getId() == R.id.tv_tour_facility) {
			Bundle bundle = new Bundle();
			bundle.putInt(
					"bundle_key_travel_related_sort",
					3);
			startActivity(ProductTravelRelatedMainActivity.class, bundle);
		} else if (v.getId() == R.id.tv_departure) {
			// The dialog window sits at the top, centred horizontally, 90 px down, with its width
			// set to the screen width minus 20 (for example 1080 gives 1060).
			mainDialog = new ProductMainCustomDialog(getActivity(),
					BaseApplication.itemCity);
			Window dialogWindow = mainDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			lp.y = 90; // 新位置Y坐标
			WindowManager m = getActivity().getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
			lp.width = (int) (d.getWidth() - 20);
			dialogWindow.setAttributes(lp);
			// On cancel, the label is set to the chosen city and param.city to that city, or to ""
			// for "全国". The request then runs again; assigning "" is what clears an earlier city,
			// because requestRouteList leaves the city untouched for "全国".
			mainDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							departure
									.setText(BaseApplication.selectedCity);
							if ("全国"
									.equals(BaseApplication.selectedCity)) {
								param.city = "";
							} else {
									param.city = BaseApplication.selectedCity;
							}
							param.page = 1;
							requestRouteList();
						}
					});
		} else if (v.getId() == R.id.view_search) {
			// The search image (etInput) opens the search screen with no extras.
			startActivity(ProductMainSearchActivity.class);
		}
		else if (v.getId() == R.id.tv_tour_diy) {
			// Self-guided and group-tour views open the same destination screen and differ only in
			// the sort string they pass.
			Bundle bundle = new Bundle();
			bundle.putString("bundle_key_destination_search_sort", "自助游");
			startActivity(DestinationDetailActivity.class, bundle);
		} else if (v.getId() == R.id.tv_tour_destination) {
			startActivity(DestinationDetailActivity.class);
		} else if (v.getId() == R.id.tv_tour_package) {
			Bundle bundle = new Bundle();
			bundle.putString("bundle_key_destination_search_sort", "跟团游");
			startActivity(DestinationDetailActivity.class, bundle);
		}
		else if (v.getId() == R.id.rl_destination_more|| v.getId() == R.id.btn_destination_more) {
			((MainActivity) getActivity()).setCurrentTab(2);
		}
		else if (v.getId() == R.id.rl_hot_route_more|| v.getId() == R.id.btn_hot_route_more) {
			// The "more hot routes" row and button open the route list without a route type.
			startActivity(ProductRouteListActivity.class);
		}
	}

	/**
	 * The title argument is not shown; an empty title is passed along with the message and a close
	 * button.
	 */
	@Override
	public void showAlerDialog(String title, String message) {
		DialogFragmentBuilder.newInstance("", message,
				getString(R.string.common_close), null, -2)
				.show(getFragmentManager(), "simpleAlert");
	}

	/**
	 * Adapter for banner images. It starts with an empty list, setImageUrls swaps in a new list
	 * reference, and the image fetcher is sized to the screen width.
	 */
	public class HomeViewFlowAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<HomeBannerListItem> datas = null;
		private ImageFetcher imageFetcher;

		public HomeViewFlowAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			datas = new ArrayList<HomeBannerListItem>();
			int pageWidth = context.getResources().getDisplayMetrics().widthPixels;
			imageFetcher = CacheHelper.createImageFetcher(context, pageWidth,
					R.drawable.load_pic_thumbnail);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public HomeBannerListItem getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setImageUrls(ArrayList<HomeBannerListItem> list) {
			datas = list;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ImageView imgView;
			// convertView is reused when given, but the image and click listener are set again on
			// each call, so a recycled view shows its new position.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.carousel_flow_image_item_view, null);
			}
			imgView = (ImageView) convertView
					.findViewById(R.id.iv_carousel_flow_item);
			if (position >= 0) {
				// Each image address is a fixed host prefix plus the item's bannerImg.
				imageFetcher.loadImage("http://www.travel-host.example/"
						+ datas.get(position).bannerImg, imgView);
				// The listener captures only the position and reads datas when clicked, so it uses
				// whichever list setImageUrls last installed. It passes that item's bannerUrl
				// under "product_process_url".
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						String processUrl = datas.get(position).bannerUrl;
						bundle.putString(
								"product_process_url",
								processUrl);
						startActivity(ProductViewProcessActivity.class, bundle);
					}

				});
			}
			return convertView;
		}
	}
}
