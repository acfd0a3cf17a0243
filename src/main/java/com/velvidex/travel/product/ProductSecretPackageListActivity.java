/*
 * Shows a pull-to-refresh list of routes requested with type 3 and loaded ten per page, with a
 * retry button and an empty-list message. Each resume re-reads the saved login, resets the page to
 * 1 and requests again. requestRouteList marks a request 0 for a first page or 1 for a later page,
 * and onMsgSearchComplete and onNetError branch on that mark. A first page rebuilds both adapters
 * from the response, while a later page appends to the stored response's list. The param object,
 * its page counter and the stored response are shared by all of these steps.
 */
package com.velvidex.travel.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.data.ProductRouteListItem;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.interfaces.OnLoadMoreListener;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.product.ProductRouteListParam;
import com.velvidex.travel.product.ui.ProductRouteListAdapter;
import com.velvidex.travel.response.product.ProductRouteListResponse;
import com.velvidex.travel.ui.adapter.LoadMoreAdapter;
import com.velvidex.travel.usercenter.UserLoginActivity;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Serves as the list's item-click listener and as the load-more listener set on LoadMoreAdapter;
 * the retry button also reports back through onClick.
 */
public class ProductSecretPackageListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnLoadMoreListener {
    private LoadMoreAdapter moreAdapter;
    private ProductRouteListAdapter lvAdapter;
    private ProductRouteListParam param;
    private BusinessStateHelper stateHelper;
    private ProductRouteListResponse response;

    /** 当前界面显示方式实现 */
    @From(R.id.ll_container)
    private LinearLayout llContainer;

    @From(R.id.ll_loading_container)
    private LinearLayout llLoadingContainer;

    @From(R.id.ll_network_failed)
    private LinearLayout llNetworkFailed;

    @From(R.id.btn_retry)
    private Button btnRetry;

    @From(R.id.tv_none)
    private TextView tvNone = null;

    /** 产品 列表 */
    @From(R.id.lv_route_list)
    private PullToRefreshListView lvRouteList;

    /**
     * Taken from the intent extras and used as the request's user id only while no login profile
     * has been read.
     */
    private int userId = 0;

    private UserProfile loginData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_main_list_secret_package);
        setTitleBarLeftPopup("神秘团", true, null, null, null);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = getIntent().getExtras().getInt("bundle_key_user_id");
        }

        btnRetry.setOnClickListener(this);
        // The helper switches among the content, loading and network-failure containers by a
        // numeric state; the code's own comment marks 1 as showing content.
        stateHelper = new BusinessStateHelper(BaseApplication.getContext(), llContainer, llLoadingContainer,
                llNetworkFailed);
        lvRouteList.setOnRefreshListener(refreshListenerLst);
        lvRouteList.setDivider(null);
        lvRouteList.setDividerHeight(1);
        lvRouteList.setOnItemClickListener(ProductSecretPackageListActivity.this);

        // Only the parameter object is prepared here; onResume sets page 1 and sends the first
        // request, so onCreate does not load anything itself.
        param = new ProductRouteListParam();
        param.page = 1;
    }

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
            // ext is read as the request mark chosen in requestRouteList: 0 for a first-page
            // refresh, 1 for a following page.
            switch ((Integer)param.ext) {
                case 0: {
                    lvRouteList.onRefreshComplete();
                    responseRefresh(param);
                    break;
                }

                case 1: {
                    responseLoadMore(param);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onNetError(NetworkParam param, int errCode) {
        switch ((Integer)param.ext) {
            case 0: {
                lvRouteList.onRefreshComplete();
                stateHelper.setViewShown(3);
                break;
            }
            case 1: {
                // Undoes the increment from onLoad so the failed page is asked for again; if page
                // 3 fails, page drops back to 2 and the next onLoad requests 3 again.
                this.param.page--;
                super.onNetError(param, errCode);
                break;
            }
            default:
                super.onNetError(param, errCode);
                break;
        }
    }

    private void refreshData(ProductRouteListResponse response) {
        stateHelper.setViewShown(1); // 显示内容
        // A new adapter is built on every first-page load, so rows from earlier pages are dropped
        // rather than merged.
        lvAdapter = new ProductRouteListAdapter(this);
        lvAdapter.setDatas(response.routeList, response.currentTime);

        moreAdapter = new LoadMoreAdapter(this, lvAdapter, response.totalCount);
        moreAdapter.setOnLoadMoreListener(this);
        moreAdapter.setAutoLoad(false);
        lvRouteList.setAdapter(moreAdapter);
        lvRouteList.setCacheColorHint(getResources().getColor(android.R.color.transparent));
        lvAdapter.notifyDataSetChanged();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lvRouteList.setLayoutParams(layoutParams);
        lvRouteList.invalidate();
    }

    private void responseRefresh(NetworkParam param) {
        response = (ProductRouteListResponse)param.response;
        if (response.bstatus != null && response.bstatus.code == 1) {
            // A successful reply with a null or empty list hides the list container and shows the
            // tvNone message instead.
            if (response.routeList == null || response.routeList.size() <= 0) {
                stateHelper.setViewShown(1);
                llContainer.setVisibility(View.GONE);
                tvNone.setVisibility(View.VISIBLE);
                return;
            }

            llContainer.setVisibility(View.VISIBLE);
            tvNone.setVisibility(View.GONE);
            refreshData(response);

        } else {
            stateHelper.setViewShown(3);
        }
    }

    private void requestRouteList() {
        // A logged-in profile's id takes precedence over the id passed in the intent, which stays
        // 0 when the intent had no extras.
        if (loginData != null) {
            ((ProductRouteListParam)param).userId = loginData.userId;
        } else {
            ((ProductRouteListParam)param).userId = userId;
        }

        param.type = 3; // 神秘团
        param.count = 10;

        int requestType;
        // Only a first page switches the state helper before the request, so loading a later page
        // leaves the current rows visible.
        if (param.page == 1) {
            requestType = 0;
            stateHelper.setViewShown(5);
        } else {
            requestType = 1;
        }

        Request.startRequest(param, requestType, ServiceMap.PRODUCT_ROUTE_LIST, handler, "route/list.json");
    }

    private void responseLoadMore(NetworkParam param) {
        new ProductRouteListResponse();
        ProductRouteListResponse resp = (ProductRouteListResponse)param.response;

        // On a failed status the page counter is stepped back, just as onNetError does for a
        // failed next page.
        if (resp.bstatus == null || resp.bstatus.code != 1) {
            this.param.page--;
            return;
        }

        if (resp.routeList != null && resp.routeList.size() > 0) {
            // New rows are appended to the list held by the stored first-page response, so a
            // successful refresh must already have set response.
            response.routeList.addAll(resp.routeList);
            loadMoreData(lvRouteList, lvAdapter);
        }
    }

    private void loadMoreData(PullToRefreshListView lst, ProductRouteListAdapter usersAdapter) {
        usersAdapter.setDatas(response.routeList, response.currentTime);
        usersAdapter.notifyDataSetChanged();
        // The total given to the load-more adapter comes from the stored first-page response, not
        // from the page just received.
        moreAdapter.setTotalCount(response.totalCount);
    }

    /** 下拉刷新监听 */
    PullToRefreshBase.OnRefreshListener<ListView> refreshListenerLst = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Recreates the parameters if they are missing, then restarts from page 1 so the reply
            // goes through the refresh branch.
            if (param == null) {
                param = new ProductRouteListParam();
            }
            param.page = 1;
            requestRouteList();
        }
    };

    /*
     * 功能：加载下一页
     */
    @Override
    public void onLoad(AdapterView<?> lst) {
        // Advances to the next page before requesting; requestRouteList sees page > 1 and marks
        // the request as a load-more.
        param.page++;
        requestRouteList();
    }

    /*
     * 功能：列表监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows map to list index position - 1: with 10 routes, positions 1 to 10 reach indices 0
        // to 9, and a position above 10 returns early.
        if (response == null || response.routeList == null || response.routeList.size() < position) {
            return;
        }

        if (loginData != null) {
            ProductRouteListItem item = response.routeList.get(position - 1);
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_product_route_id", item.id);
            bundle.putInt("bundle_key_product_route_type", item.routeType);
            // An isPayedSMT of 0 opens the ready-for-sale screen and 1 opens the order screen; any
            // other value opens nothing.
            if (item.isPayedSMT == 0) {
                startActivity(ProductSecretPackageReadySaleActivity.class, bundle);
            } else if (item.isPayedSMT == 1) {
                startActivity(ProductSecretPackageOrderActivity.class, bundle);
            }
        } else {
            // Without a profile read in onResume, a tap leads to the login screen instead of a
            // route.
            startActivity(UserLoginActivity.class);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
        // The profile is parsed only when a non-empty login string is stored; otherwise loginData
        // keeps whatever value it already had.
        if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
            loginData = JSON.parseObject(loginStr, UserProfile.class);
        }

        // Resetting to page 1 on each resume reloads the whole list, so coming back from login or
        // a route screen shows fresh data under the new user id.
        param.page = 1;
        requestRouteList();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
