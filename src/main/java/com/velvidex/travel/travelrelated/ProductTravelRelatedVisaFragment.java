/*
 * Shows a paged, pull-to-refresh list of travel-related visa items from "travelRelated/list.json"
 * with type 1 and ten rows per page, and opens a visa detail screen for a tapped row.
 * onActivityCreated requests page 1. Pull-to-refresh resets to page 1, and the load-more footer
 * adds one to the page. Replies are routed by NetworkParam.ext against the 0 and 1 request types
 * passed by requesttravelRelatedList: 0 rebuilds the list and 1 appends to the stored category.
 * Any failed request other than type 0 steps the page back so the same page is asked for again.
 */
package com.velvidex.travel.travelrelated;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.business.BaseFragment;
import com.velvidex.travel.data.TravelRelatedListItem;
import com.velvidex.travel.data.TravelRelatedListItemChild;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.interfaces.OnLoadMoreListener;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.product.ProductWifiListParam;
import com.velvidex.travel.response.ProductTravelListResponse;
import com.velvidex.travel.ui.adapter.LoadMoreAdapter;
import com.velvidex.travel.ui.adapter.ProductTravelRelatedListAdapter;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Registered as the footer's OnLoadMoreListener for paging and as the list's item-click listener.
 */
public class ProductTravelRelatedVisaFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, OnLoadMoreListener {

	@From(R.id.btn_retry)
	private Button btnRetry;

	@From(R.id.ll_container)
	private LinearLayout llContainer;
	@From(R.id.tv_none)
	private TextView tvNone = null;

	@From(R.id.ll_network_failed)
	private LinearLayout llNetworkFailed;
	@From(R.id.ll_loading_container)
	private LinearLayout llLoadingContainer;

	@From(R.id.lv_route_list)
	private PullToRefreshListView lvtravelRelatedList;

	/**
	 * State 5 is set before a page-1 request, 1 after success and 3 after a failure.
	 */
	private BusinessStateHelper stateHelper;

	/**
	 * Shared by every request; type and count are rewritten on each send, and only page changes
	 * between them.
	 */
	private ProductWifiListParam param;
	/**
	 * Holds the latest page-1 reply, whose first category's list collects the rows of later pages.
	 */
	private ProductTravelListResponse response;
	private ProductTravelRelatedListAdapter lvAdapter;
	private LoadMoreAdapter moreAdapter;
	/**
	 * Starts empty so onItemClick's size check works before any data arrives; it later becomes the
	 * stored category's own list.
	 */
	public ArrayList<TravelRelatedListItemChild> listData = new ArrayList<TravelRelatedListItemChild>();
	/**
	 * Not read or written anywhere in this class.
	 */
	public ArrayList<TravelRelatedListItem> travelRelatedList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateViewWithTitleBar(inflater, container,
				R.layout.fragment_product_travel_related_visa);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		btnRetry.setOnClickListener(this);
		stateHelper = new BusinessStateHelper(BaseApplication.getContext(), llContainer,
				llLoadingContainer, llNetworkFailed);
		lvtravelRelatedList.setOnRefreshListener(refreshListenerLst);
		lvtravelRelatedList.setDivider(null);
		lvtravelRelatedList.setDividerHeight(1);
		lvtravelRelatedList.setOnItemClickListener(this);
		lvtravelRelatedList.getRefreshableView().setVerticalScrollBarEnabled(
				false);
		param = new ProductWifiListParam();
		param.page = 1;
		// Non-null until the first reply replaces it.
		response = new ProductTravelListResponse();
		requesttravelRelatedList();
	}

	@Override
	public void onClick(View view) {
		if (view.equals(btnRetry)) {
			// Requests whatever page is current; only page 1 switches the view to state 5.
			requesttravelRelatedList();
		}
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		if (param != null) {
			switch ((Integer) param.ext) {
			case 0:
				// Only type-0 requests come from the initial load or a pull, so only these end the
				// refresh spinner.
				lvtravelRelatedList.onRefreshComplete();
				responseRefresh(param);
				break;
			case 1:
				responseLoadMore(param);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onNetError(NetworkParam param, int errCode) {
		// Type 0 shows the failure state; any other value undoes the page increment, e.g. a failed
		// page 3 puts page back to 2, before the base handler runs.
		switch ((Integer) param.ext) {
		case 0:
			lvtravelRelatedList.onRefreshComplete();
			stateHelper.setViewShown(3);
			break;
		default:
			this.param.page -= 1;
			super.onNetError(param, errCode);
			break;
		}
	}

	private void refreshData(ProductTravelListResponse response) {
		stateHelper.setViewShown(1);

		// responseRefresh has already checked that the category list is non-empty.
		TravelRelatedListItem listItem = response.travelRelatedCategoryList
				.get(0);
		initDataToView(listItem);
	}

	/**
	 * Builds a new row adapter and footer adapter on every call, so earlier rows are dropped. The
	 * stored categories are left as they are, and the item shown is the stored first category,
	 * which load-more later extends.
	 */
	private void initDataToView(TravelRelatedListItem listItem) {
		lvAdapter = new ProductTravelRelatedListAdapter(getContext());
		if (listItem != null) {
			listData = listItem.list;
			lvAdapter.setDatas(listItem.list);
		}
		moreAdapter = new LoadMoreAdapter(getContext(), lvAdapter,
				listItem.totalCount);
		moreAdapter.setOnLoadMoreListener(this);
		moreAdapter.setAutoLoad(false);
		lvtravelRelatedList.setAdapter(moreAdapter);
		lvtravelRelatedList.setCacheColorHint(getResources().getColor(
				android.R.color.transparent));
		lvAdapter.notifyDataSetChanged();
		lvtravelRelatedList.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		lvtravelRelatedList.invalidate();
	}

	private void responseRefresh(NetworkParam param) {
		// Replaces the stored reply, which drops pages appended earlier.
		response = (ProductTravelListResponse) param.response;
		// Code 1 is the only success case; an empty category list shows tvNone while staying in
		// state 1.
		if (response.bstatus != null && response.bstatus.code == 1) {
			if (response.travelRelatedCategoryList != null
					&& response.travelRelatedCategoryList.size() > 0) {
				llContainer.setVisibility(View.VISIBLE);
				tvNone.setVisibility(View.GONE);
				refreshData(response);
			} else {
				stateHelper.setViewShown(1);
				llContainer.setVisibility(View.GONE);
				tvNone.setVisibility(View.VISIBLE);
			}

		} else {
			stateHelper.setViewShown(3);
		}
	}

	private void requesttravelRelatedList() {
		// Ten rows per page. Page 1 is sent as request type 0 and shows state 5; later pages are
		// type 1 and leave the view as is.
		param.type = 1;
		param.count = 10;
		int requestType;
		if (param.page == 1) {
			requestType = 0;
			stateHelper.setViewShown(5);
		} else {
			requestType = 1;
		}
		Request.startRequest(param, requestType,
				ServiceMap.PRODUCT_TRAVEL_ROUTE_LIST, handler,
				"travelRelated/list.json",
				Request.RequestFeature.ADD_ONORDER);

	}

	private void responseLoadMore(NetworkParam param) {
		ProductTravelListResponse response = new ProductTravelListResponse();
		response = (ProductTravelListResponse) param.response;
		// Success with no categories leaves the page advanced; a failed status steps it back.
		if (response.bstatus != null && response.bstatus.code == 1) {
			if (response.travelRelatedCategoryList != null
					&& response.travelRelatedCategoryList.size() > 0) {
				// The target list is the one held by listData and the row adapter, so they see the
				// appended rows.
				this.response.travelRelatedCategoryList.get(0).list
						.addAll(response.travelRelatedCategoryList.get(0).list);
				loadMoreData(lvtravelRelatedList, lvAdapter);
			}
		} else {
			this.param.page -= 1;
		}
	}

	private void loadMoreData(PullToRefreshListView lst,
			ProductTravelRelatedListAdapter usersAdapter) {
		usersAdapter.setDatas(response.travelRelatedCategoryList.get(0).list);
		usersAdapter.notifyDataSetChanged();
		// The total comes from the stored first-page category rather than the new reply.
		moreAdapter.setTotalCount(response.travelRelatedCategoryList.get(0).totalCount);
	}

	@Override
	public void onLoad(AdapterView<?> view) {
		// Incremented before sending, e.g. page 2 becomes 3 and is sent as type 1.
		param.page += 1;
		requesttravelRelatedList();
	}

	PullToRefreshBase.OnRefreshListener<ListView> refreshListenerLst = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if (param == null) {
				param = new ProductWifiListParam();
			}
			// Page 1 makes the reply arrive as type 0, so the list is rebuilt, not appended.
			param.page = 1;
			requesttravelRelatedList();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(listData!=null && listData.size()>0){
			// Subtracting one skips the pull-to-refresh header row, so position 1 maps to index 0.
			TravelRelatedListItemChild item =  listData.get(position - 1);
			Bundle bundle = new Bundle();
			bundle.putString("bundle_key_product_route_id", item.id);
			startActivity(ProductVisaDetailActivity.class, bundle);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library tracks when this screen is visible.
		MobclickAgent.onResume(getContext());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getContext());
	}

	/**
	 * Does nothing here; the item passed in is not used.
	 */
	public void setData(TravelRelatedListItem item) {

	}
}
