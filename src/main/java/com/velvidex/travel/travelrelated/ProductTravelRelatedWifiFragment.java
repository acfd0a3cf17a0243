/*
 * Shows a paged list of items fetched from the travelRelated/list.json service and opens a detail
 * screen when one is tapped. Every request goes through requesttravelRelatedList, which tags it
 * with ext 0 for page 1 (first load, retry or pull-to-refresh) or ext 1 for later pages.
 * onMsgSearchComplete and onNetError branch on that tag. A page-1 result replaces the kept
 * response and rebuilds both adapters, while later pages are appended to the first category's list
 * inside that same response. The shared param.page counter is raised by onLoad and lowered again
 * when a later page fails, so the failed page is asked for again.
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

public class ProductTravelRelatedWifiFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnLoadMoreListener {

	@From(R.id.ll_network_failed)
    private LinearLayout llNetworkFailed;
    
    @From(R.id.ll_container)
    private LinearLayout llContainer;
    
    @From(R.id.ll_loading_container)
    private LinearLayout llLoadingContainer;
    
    @From(R.id.tv_none)
    private TextView tvNone = null;
    
    @From(R.id.btn_retry)
    private Button btnRetry;

    @From(R.id.lv_route_list)
    private PullToRefreshListView lvtravelRelatedList;

    private BusinessStateHelper stateHelper;
    
    /**
     * Starts as an empty response and is replaced by each successful or failed page-1 result.
     * Later pages are merged into its first category rather than replacing it.
     */
    private ProductTravelListResponse response;
    
    /**
     * Shared by every request; its page field decides whether a request is a fresh load (page 1)
     * or a next-page load.
     */
    private ProductWifiListParam param;
    
    private ProductTravelRelatedListAdapter lvAdapter;
    
    private LoadMoreAdapter moreAdapter;
    
    public ArrayList<TravelRelatedListItem> travelRelatedList;

    /**
     * After a refresh this refers to the same list object held in response, so pages appended by
     * responseLoadMore also appear here and item clicks can reach them.
     */
    public ArrayList<TravelRelatedListItemChild> listData=new ArrayList<TravelRelatedListItemChild>();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateViewWithTitleBar(inflater, container, R.layout.fragment_product_travel_related_wifi);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        btnRetry.setOnClickListener(this);
        
        // stateHelper must exist before requesttravelRelatedList runs, because a page-1 request
        // calls setViewShown(5) on it.
        stateHelper = new BusinessStateHelper(BaseApplication.getContext(), llContainer, llLoadingContainer, llNetworkFailed);
        lvtravelRelatedList.setOnRefreshListener(refreshListenerLst);
        lvtravelRelatedList.setDivider(null);
        lvtravelRelatedList.setDividerHeight(1);
        lvtravelRelatedList.setOnItemClickListener(this);
        lvtravelRelatedList.getRefreshableView().setVerticalScrollBarEnabled(false);
        
        // A new param with page 1 makes the first request take the ext 0 path, so its result goes
        // through responseRefresh.
        param = new ProductWifiListParam();
        param.page=1;
        response = new ProductTravelListResponse();
        requesttravelRelatedList();
    }
    
    @Override
    public void onClick(View view) {
    	// Retry resends with whatever page param holds, so after a failed first load it is a
    	// page-1 request again.
    	if (view.equals(btnRetry)) {
            requesttravelRelatedList();
        }
    }
    
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        
        if(param!= null){
            // The ext value attached in requesttravelRelatedList comes back here as an Integer and
            // picks the refresh or append path.
            switch (((Integer)param.ext).intValue()) {
                case 0: // 首次加载和刷新数据
                    // Ends the pull-to-refresh spinner before the list is rebuilt; the load-more
                    // path has no spinner to end.
                    lvtravelRelatedList.onRefreshComplete();
                    responseRefresh(param);
                    break;
                case 1: // 加载更多
                    responseLoadMore(param);
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    public void onNetError(NetworkParam param, int errCode) {
        
        // For page 1 the fragment shows its own state view and does not call super.onNetError;
        // other cases defer to the base class.
        switch (((Integer) param.ext).intValue()) {
            
            case 0: // 首次加载数据
                lvtravelRelatedList.onRefreshComplete();
                stateHelper.setViewShown(3);
                break;
            case 1: // 加载更多
                // Example: onLoad moved page from 2 to 3 and that request failed, so page goes
                // back to 2 and the next onLoad asks for page 3 again.
                if (this.param.page > 1) {
                    this.param.page--;
                }
                super.onNetError(param, errCode);
                break;
            default:
                super.onNetError(param, errCode);
                break;
        }
    }
    
    PullToRefreshBase.OnRefreshListener<ListView> refreshListenerLst=new PullToRefreshBase.OnRefreshListener<ListView>() {
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if (param == null) {
				param = new ProductWifiListParam();
			}
			// Resetting to page 1 makes requesttravelRelatedList tag the request ext 0, so the
			// result replaces the list instead of being appended.
			param.page=1;
			requesttravelRelatedList();
		}
    };
    
    /**
     * 刷新数据
     *
     * @param response
     */
    private void refreshData(ProductTravelListResponse response) {

        stateHelper.setViewShown(1);
          TravelRelatedListItem listItem = response.travelRelatedCategoryList.get(0);
            initDataToView(listItem);
    }
    
    private void initDataToView(TravelRelatedListItem listItem){
    	// Clearing the list and re-adding its first element leaves response holding only that one
    	// category, which later pages are appended to.
    	response.travelRelatedCategoryList.clear();
    	response.travelRelatedCategoryList.add(listItem);
        // Both adapters are built fresh on every refresh, so an earlier load-more state does not
        // carry over.
        lvAdapter = new ProductTravelRelatedListAdapter(getContext());
       if (listItem != null ) {
           listData = listItem.list;
           lvAdapter.setDatas(listItem.list);
       }
       // LoadMoreAdapter wraps lvAdapter and gets the category's totalCount; with auto-load off,
       // onLoad runs only when the adapter triggers it.
       moreAdapter = new LoadMoreAdapter(getContext(), lvAdapter, listItem.totalCount);
       moreAdapter.setOnLoadMoreListener(ProductTravelRelatedWifiFragment.this);
       moreAdapter.setAutoLoad(false);
       lvtravelRelatedList.setAdapter(moreAdapter);
       lvtravelRelatedList.setCacheColorHint(this.getResources().getColor(android.R.color.transparent));
       lvAdapter.notifyDataSetChanged();
       lvtravelRelatedList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
               LinearLayout.LayoutParams.MATCH_PARENT));// 恢复占满全屏
       lvtravelRelatedList.invalidate();
       
    }
    
    private void responseRefresh(NetworkParam param) {
        response = (ProductTravelListResponse) param.response;
        // Only a bstatus code of 1 counts as success; a missing bstatus is handled like a failure.
        if (response.bstatus == null || response.bstatus.code != 1) {
            stateHelper.setViewShown(3);
        } else {
            if ((response.travelRelatedCategoryList != null) && (response.travelRelatedCategoryList.size() > 0)) {
                llContainer.setVisibility(View.VISIBLE);
                tvNone.setVisibility(View.GONE);
                refreshData(response);
            } else {
                stateHelper.setViewShown(1);
                llContainer.setVisibility(View.GONE);
                tvNone.setVisibility(View.VISIBLE);
            }
        }
       
       
    }
    
    /**
     * 请求WiFi租借列表
     */
    private void requesttravelRelatedList() {
    	// type and count are set again on every request, so each page asks for 10 items of type 2.
    	param.type=2;
    	param.count = 10;
        int ext;
        if (param.page == 1) {
            ext = 0; // 首次加载和刷新数据
            stateHelper.setViewShown(5);
        } else {
            ext = 1; // 加载下一页
        }
        Request.startRequest(param, Integer.valueOf(ext), ServiceMap.PRODUCT_TRAVEL_ROUTE_LIST, handler, "travelRelated/list.json", Request.RequestFeature.ADD_ONORDER);
    }
    
    /**
     * 加载更多
     *
     * @param param
     */
    private void responseLoadMore(NetworkParam param) {
        new ProductTravelListResponse();
        ProductTravelListResponse resp = (ProductTravelListResponse) param.response;
        // A failed page puts back the page number advanced by onLoad so it is asked for again. An
        // empty page is dropped without any change on screen.
        if ((resp.bstatus != null) && (resp.bstatus.code == 1)) {
            if ((resp.travelRelatedCategoryList != null) && (resp.travelRelatedCategoryList.size() > 0)) {
                // New items go into the list object that lvAdapter and listData already share, so
                // the existing adapter can show them without being rebuilt.
                response.travelRelatedCategoryList.get(0).list.addAll(resp.travelRelatedCategoryList.get(0).list);
                loadMoreData(lvtravelRelatedList, lvAdapter);
            }
        } else if (this.param.page > 1) {
            this.param.page--;
        }
    }
    
    /**
     * 加载更多数据
     *
     * @param list
     * @param usersAdapter
     */
    private void loadMoreData(PullToRefreshListView list, ProductTravelRelatedListAdapter usersAdapter) {
        // Hands the adapter the merged list, then updates the load-more total from the category
        // kept in response.
        usersAdapter.setDatas(response.travelRelatedCategoryList.get(0).list);
        usersAdapter.notifyDataSetChanged();
        moreAdapter.setTotalCount(response.travelRelatedCategoryList.get(0).totalCount);
    }
    
    @Override
    public void onLoad(AdapterView<?> view) {
        // Advancing page before the request makes requesttravelRelatedList tag it ext 1, so the
        // reply takes the append path.
        param.page++;
        requesttravelRelatedList();
    }
    
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listData != null && listData.size() > 0) {
            // The click position is one past the data index, so position 1 opens listData[0]; the
            // chosen item's id goes to the detail screen.
            TravelRelatedListItemChild item = listData.get(position - 1);
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_product_route_id", item.id);
            startActivity(ProductWifiDetailActivity.class, bundle);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

	public void setData(TravelRelatedListItem item) {
	}
	
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Reports the page's resume and pause to Umeng analytics, paired with the onPause call
	    // below.
	    MobclickAgent.onResume(getContext());
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(getContext());
	}
}
