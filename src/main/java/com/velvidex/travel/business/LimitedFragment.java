/*
 * Shows a paged list of routes (type 2, ten per page) in a pull-to-refresh list and opens the
 * order screen for a tapped route. The shared param field holds the page number: page 1 is treated
 * as a refresh, which shows the loading state and rebuilds both adapters, while higher pages are
 * load-more requests that append to the stored response. requestRouteList sends 0 or 1 as the
 * request type, and the success and error callbacks switch on the same 0/1 value in
 * NetworkParam.ext to choose a path. onActivityCreated must run first because it creates param and
 * stateHelper, which every later step uses.
 */
package com.velvidex.travel.business;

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
import com.velvidex.travel.data.ProductRouteListItem;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.interfaces.OnLoadMoreListener;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.product.ProductRouteListParam;
import com.velvidex.travel.product.ProductSecretPackageOrderActivity;
import com.velvidex.travel.product.ui.ProductRouteListAdapter;
import com.velvidex.travel.response.product.ProductRouteListResponse;
import com.velvidex.travel.ui.adapter.LoadMoreAdapter;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 时间精选线路页面
 */
public class LimitedFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, OnLoadMoreListener {

    @From(R.id.tv_none)
    // 查询返回空显示id
    private TextView tvNone = null;

    @From(R.id.lv_route_list)
    private PullToRefreshListView lvRouteList;

    @From(R.id.ll_network_failed)
    private LinearLayout llNetworkFailed;
    @From(R.id.ll_loading_container)
    private LinearLayout llLoadingContainer;
    @From(R.id.ll_container)
    private LinearLayout llContainer;
    @From(R.id.btn_retry)
    private Button btnRetry;

    /**
     * Switches among llContainer, llLoadingContainer and llNetworkFailed; this class passes 5 when
     * a first-page request starts, 1 once data or an empty result arrives, and 3 on failure.
     */
    private BusinessStateHelper stateHelper;

    /**
     * Created in onActivityCreated and reused for every request, so page and city carry over
     * between refreshes, page loads and retries.
     */
    private ProductRouteListParam param;
    /**
     * Keeps the first page's response; later pages are appended to its routeList, so it holds
     * every loaded item, and onItemClick indexes into it.
     */
    private ProductRouteListResponse response;
    private ProductRouteListAdapter lvAdapter;

    /**
     * Rebuilt on each refresh from the totalCount of the newest response; it calls onLoad only
     * when asked, because auto-load is switched off.
     */
    private LoadMoreAdapter moreAdapter;

    // 显示当前出发城市的textview
    @From(R.id.tv_current_depart_city_colon)
    private TextView tvDepartCity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateViewWithTitleBar(inflater, container,
                R.layout.fragment_main_list_route);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitleBar(getString(R.string.main_time_limited_product), false);

        setTitleBarVisibility(false);

        // onClick only handles btnRetry, so a retry repeats the request for the current
        // param.page.
        btnRetry.setOnClickListener(this);
        stateHelper = new BusinessStateHelper(BaseApplication.getContext(),
                llContainer, llLoadingContainer, llNetworkFailed);

        lvRouteList.setOnRefreshListener(refreshListenerLst);
        lvRouteList.setDivider(null);
        lvRouteList.setDividerHeight(1);
        lvRouteList.setOnItemClickListener(this);

        ListView lst = lvRouteList.getRefreshableView();
        lst.setVerticalScrollBarEnabled(false);

        param = new ProductRouteListParam();
        param.page = 1;

        requestRouteList();

    }

    /**
     * Resets the page to 1, so a pull always reloads from the start and replaces the adapters
     * instead of appending.
     */
    PullToRefreshBase.OnRefreshListener<ListView> refreshListenerLst = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            if (param == null) {
                param = new ProductRouteListParam();
            }
            param.page = 1;
            requestRouteList();
        }
    };

    @Override
    public void onClick(View view) {
        if (view.equals(btnRetry)) {
            requestRouteList();
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param != null) {
            // ext is the requestType that requestRouteList passed to startRequest: 0 for refresh,
            // 1 for a page load.
            switch ((Integer) param.ext) {
            case 0:// 刷新
                lvRouteList.onRefreshComplete();
                responseRefresh(param);
                break;
            case 1:// 翻页
                responseLoadMore(param);
                break;
            }
        }
    }

    @Override
    public void onNetError(NetworkParam param, int errCode) {
        // The parameter param shadows the field, so the field is written as this.param below.
        switch ((Integer) param.ext) {
        case 0:// 刷新
            lvRouteList.onRefreshComplete();
            stateHelper.setViewShown(3);
            break;

        case 1:// 翻页
            // Undoes the increment from onLoad, so the next load-more asks for the same page again
            // instead of skipping it.
            this.param.page--;
            super.onNetError(param, errCode);
            break;

        default:
            super.onNetError(param, errCode);
            break;
        }
    }

    private void refreshData(ProductRouteListResponse response) {
        stateHelper.setViewShown(1);
        // A new adapter is built on every refresh, which drops any previously appended pages from
        // the list.
        lvAdapter = new ProductRouteListAdapter(getContext());
        lvAdapter.setDatas(response.routeList, response.currentTime);

        moreAdapter = new LoadMoreAdapter(getContext(), lvAdapter,
                response.totalCount);

        moreAdapter.setOnLoadMoreListener(this);
        moreAdapter.setAutoLoad(false);
        lvRouteList.setAdapter(moreAdapter);
        lvRouteList.setCacheColorHint(getResources().getColor(
                android.R.color.transparent));
        lvAdapter.notifyDataSetChanged();
        lvRouteList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        lvRouteList.invalidate();
    }

    private void responseRefresh(NetworkParam param) {
        response = (ProductRouteListResponse) param.response;
        // A bstatus code of 1 is taken as success; any other code or a missing bstatus shows the
        // failure view.
        if (response.bstatus != null && response.bstatus.code == 1) {
            if (response.routeList != null && response.routeList.size() > 0) {
                llContainer.setVisibility(View.VISIBLE);
                tvNone.setVisibility(View.GONE);
                refreshData(response);
            } else {
                // An empty result still counts as loaded, so the loading state ends, and tvNone
                // replaces the list container.
                stateHelper.setViewShown(1);
                llContainer.setVisibility(View.GONE);
                tvNone.setVisibility(View.VISIBLE);
            }
        } else {
            stateHelper.setViewShown(3);
        }
    }

    private void requestRouteList() {
        param.type = 2;
        param.count = 10;
        int requestType = -1;// 0 刷新 1 翻页
        // Page 1 maps to type 0 and shows the loading state; a page of 2 or more maps to type 1
        // and keeps the list on screen.
        if (param.page == 1) {// 刷新
            requestType = 0;
            stateHelper.setViewShown(5);
        } else {// 翻页
            requestType = 1;
        }

        // The requestType given here comes back in NetworkParam.ext in onMsgSearchComplete and
        // onNetError.
        Request.startRequest(param, requestType, ServiceMap.PRODUCT_ROUTE_LIST,
                handler, "route/list.json");
    }

    private void responseLoadMore(NetworkParam param) {
        ProductRouteListResponse routeResponse = new ProductRouteListResponse();
        routeResponse = (ProductRouteListResponse) param.response;
        if (routeResponse.bstatus != null && routeResponse.bstatus.code == 1) {
            if (routeResponse.routeList != null
                    && routeResponse.routeList.size() > 0) {
                // New items go into the field response, not routeResponse, so the full list stays
                // in one place for the adapter and for onItemClick.
                response.routeList.addAll(routeResponse.routeList);
                loadMoreData(lvRouteList, lvAdapter);
            }
        }
    }

    private void loadMoreData(PullToRefreshListView lst,
            ProductRouteListAdapter usersAdapter) {
        // Hands the whole grown list back to the adapter, then refreshes totalCount so the wrapper
        // can tell whether more pages remain.
        usersAdapter.setDatas(response.routeList, response.currentTime);
        usersAdapter.notifyDataSetChanged();
        moreAdapter.setTotalCount(response.totalCount);
    }

    @Override
    public void onLoad(AdapterView<?> view) {
        // Moves to the next page before the request; a failed page load moves it back in
        // onNetError.
        param.page++;
        requestRouteList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        if (response != null) {
            // The list view's positions are offset by one from routeList indices; for 10 items,
            // position 10 passes the check and reads index 9.
            if (response.routeList != null
                    && response.routeList.size() >= position) {
                ProductRouteListItem item = response.routeList
                        .get(position - 1);
                Bundle bundle = new Bundle();

                // The route id and route type are the only values the order screen receives.
                bundle.putString(
                        "bundle_key_product_route_id",
                        item.id);
                bundle.putInt(
                        "bundle_key_product_route_type",
                        item.routeType);

                startActivity(ProductSecretPackageOrderActivity.class, bundle);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Nothing extra is saved, so the page, city and loaded items are not written to the
        // bundle.
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        // 将选中的出发城市显示在textview上面
        tvDepartCity.setText(BaseApplication.selectedCity);

        // 根据出发城市，重新设置查询参数
        if (!"全国".equals(BaseApplication.selectedCity)) {
            // "全国" clears the city in param instead. The new city only takes
            // effect on the next refresh or page load, not immediately.
            param.city = BaseApplication.selectedCity;
        } else {
            param.city = null;
        }

        // onActivityCreated runs before onResume in the fragment lifecycle, so param already
        // exists when the city is written above.
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so the analytics session for this screen
        // covers only the time it is in the foreground.
        MobclickAgent.onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called after super.onPause, mirroring onResume, where the analytics call follows
        // super.onResume.
        MobclickAgent.onPause(getContext());
    }
}
