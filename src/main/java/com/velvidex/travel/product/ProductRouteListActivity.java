/*
 * Shows a paged, pull-to-refresh list of product routes whose kind comes from the launching
 * intent, and opens the order screen for a tapped route. Every request goes through
 * requestRouteList or refreshDialogListenerLst, which tag it 0 for a first page or 1 for a later
 * page. onMsgSearchComplete and onNetError read that tag back from NetworkParam.ext to choose
 * between rebuilding the list and appending to it. The param field holds the page, type and city
 * for the next request, and response holds the accumulated routes that item clicks and load-more
 * merging both read. For the featured kind a filter button loads saved criteria from
 * BaseApplication.param and reruns page 1 when its dialog is cancelled.
 */
package com.velvidex.travel.product;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.data.ProductRouteListItem;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.interfaces.OnLoadMoreListener;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.product.ProductRouteListParam;
import com.velvidex.travel.product.ui.ProductRouteListAdapter;
import com.velvidex.travel.response.product.ProductRouteListResponse;
import com.velvidex.travel.ui.CustomProductRouteFeaturedDialog;
import com.velvidex.travel.ui.adapter.LoadMoreAdapter;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.umeng.analytics.MobclickAgent;

public class ProductRouteListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnLoadMoreListener
{
    @From(R.id.ll_container)
    private LinearLayout                      llContainer;

    @From(R.id.ll_loading_container)
    private LinearLayout                      llLoadingContainer;

    @From(R.id.ll_network_failed)
    private LinearLayout                      llNetworkFailed;

    @From(R.id.tv_current_depart_city_colon)
    private TextView                          tvDepartCity;

    @From(R.id.tv_none)
    private TextView                          tvNone       = null;

    @From(R.id.btn_retry)
    private Button                            btnRetry;

    private BusinessStateHelper               stateHelper;

    private LoadMoreAdapter                   moreAdapter;

    @From(R.id.lv_route_list)
    private PullToRefreshListView             lvRouteList;

    private BaseAdapter                       lvAdapter;

    private ProductRouteListParam             param;

    private ProductRouteListResponse          response;

    /**
     * Route kind from the intent: 1 adds the filter button, while 2 and 0 only pick a title; any
     * other value leaves the title empty.
     */
    private int                               routeType    = 0;

    private String                            title        = "";

    /**
     * Extra title-bar views; it stays null unless routeType is 1, so setTitleBar gets no extra
     * views for the other kinds.
     */
    private View[]                            view         = null;

    CustomProductRouteFeaturedDialog          screeningDialog = null;
    
    /**
     * Created on the main thread with the default constructor, so it is bound to that thread's
     * looper; message 0, sent by the dialog's cancel listener, runs refreshDialogListenerLst, and
     * other codes are ignored.
     */
    private Handler                         handlerPrice       = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 0:
                refreshDialogListenerLst();
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_route_list);
        // Bundle.getInt returns 0 for a missing key, so a launch without this extra behaves like
        // routeType 0.
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            routeType = getIntent().getExtras().getInt("bundle_key_product_route_type");
        }

        // 设置标题
        if (routeType == 1)
        {
            // 特色精选
            title = getString(R.string.main_special_selected);
            TextView tv = new TextView(this);
            Drawable drawable = getResources().getDrawable(R.drawable.special_selected_screening_selector);
            // setCompoundDrawables draws nothing without bounds, so the icon is sized to its
            // minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setText("筛选");
            tv.setTextColor(getResources().getColor(R.color.common_color_white));
            tv.setTextSize(15);
            tv.setCompoundDrawables(drawable, null, null, null);
            tv.setCompoundDrawablePadding(10);
            tv.setClickable(true);
            tv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A new dialog is built on each tap, anchored to the top of the window and
                    // pushed down by 100 pixels with no horizontal offset.
                    screeningDialog = new CustomProductRouteFeaturedDialog(ProductRouteListActivity.this);
                    Window window = screeningDialog.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    window.setGravity(Gravity.TOP);
                    params.y = 100;
                    params.x = 0;
                    window.setAttributes(params);
                    // 传递数据
                    ProductRouteFeaturedData data = new ProductRouteFeaturedData();
                    // 已有筛选条件时回显，否则使用默认值
                    if (null != BaseApplication.param)
                    {
                        // Saved price bounds are cast to int for the dialog, and the saved
                        // category string is turned into the dialog's index by getInitCategory.
                        data.priceStart = (int)BaseApplication.param.priceStart;
                        data.priceStop = (int)BaseApplication.param.priceStop;
                        data.daysStart = BaseApplication.param.daysStart;
                        data.daysStop = BaseApplication.param.daysStop;
                        data.flightInclude = BaseApplication.param.flightInclude;
                        data.pCategory = getInitCategory(BaseApplication.param.category);
                    }
                    else
                    {
                        // Without saved criteria the dialog starts from fixed defaults: 0 for each
                        // lower bound, the flight flag and the category index, and -1 for both
                        // upper bounds.
                        data.priceStart = 0;
                        data.priceStop = -1;
                        data.daysStart = 0;
                        data.daysStop = -1;
                        data.flightInclude = 0;
                        data.pCategory = 0;
                    }
                    screeningDialog.setData(data);
                    screeningDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface arg0)
                        {
                            // Cancelling, by back key or a tap outside, is the only path in this
                            // class from the dialog to a filtered request.
                            handlerPrice.sendEmptyMessage(0);
                        }
                    });
                }
            });
            view = new View[1];
            view[0] = tv;
        }
        else if (routeType == 2)
        {
            // 限时闪购
            title = getString(R.string.main_time_limited_product);
        }
        else if (routeType == 0)
        {
            title = getString(R.string.product_route_all);
        }

        setTitleBar(title, true, null, false, null, view);
        btnRetry.setOnClickListener(this);
        // The helper gets the content, loading and network-failure containers; later code selects
        // among its numbered states 1, 3 and 5.
        stateHelper = new BusinessStateHelper(BaseApplication.getContext(), llContainer, llLoadingContainer,
            llNetworkFailed);

        lvRouteList.setOnRefreshListener(refreshListenerLst);
        lvRouteList.setDivider(null);
        lvRouteList.setDividerHeight(1);
        lvRouteList.setOnItemClickListener(this);
        ListView lst = lvRouteList.getRefreshableView();
        lst.setVerticalScrollBarEnabled(false);
        // The first request starts at page 1 with a fresh param; city is only filled in afterwards
        // by onResume.
        param = new ProductRouteListParam();
        param.page = 1;
        requestRouteList();
    }

    // 接收选择的PCategory值并将其转化为界面显示的弹出框初始化参数
    private int getInitCategory(String PCategory)
    {
        // Maps the three known category strings to dialog indices 0, 1 and 2 in that order; any
        // other string, including "无", falls back to 0, the same index as the first one.
        int type = 0;
        if (PCategory.equals("跟团游"))
        {
            type = 0;
        }
        else if (PCategory.equals("半自助游"))
        {
            type = 1;
        }
        else if (PCategory.equals("自助游"))
        {
            type = 2;
        }
        return type;
    }

    @Override
    public void onClick(View v)
    {
        // Only the retry button is handled; it reruns requestRouteList with whatever page param
        // holds, so page 1 is tagged as a first-page request and later pages as load-more.
        if (v.equals(btnRetry))
        {
            requestRouteList();
        }
    }

    // 有弹窗后的点击事件
    // 当点击返回按键及空白处时执行
    protected void refreshDialogListenerLst()
    {
        // Nothing is requested when no filter has been saved. The filter request uses a fresh
        // param starting at page 1, which becomes this.param so later pages keep the filter.
        if (null != BaseApplication.param)
        {
            ProductRouteListParam paramSelect = new ProductRouteListParam();
            paramSelect.daysStart = BaseApplication.param.daysStart;
            paramSelect.daysStop = BaseApplication.param.daysStop;
            paramSelect.priceStart = BaseApplication.param.priceStart;
            paramSelect.priceStop = (int)BaseApplication.param.priceStop;
            paramSelect.flightInclude = BaseApplication.param.flightInclude;
            // When the saved category equals "无" it is not copied, leaving paramSelect.category at
            // its constructor value.
            if (!BaseApplication.param.category.equals("无"))
            {
                paramSelect.category = BaseApplication.param.category;
            }
            paramSelect.type = routeType;
            paramSelect.page = 1;
            paramSelect.count = 10;
            // Replacing param makes later load-more pages and pull-to-refresh keep the filter;
            // city is not copied from the old param, so it is set again only by onResume.
            param = paramSelect;
            int requestType;
            // page was just set to 1, so this always takes the first-page path with tag 0.
            if (1 == paramSelect.page)
            {
                requestType = 0;
                stateHelper.setViewShown(5);
            }
            else
            {
                requestType = 1;
            }
            Request.startRequest(paramSelect, Integer.valueOf(requestType), ServiceMap.PRODUCT_ROUTE_LIST, handler, "route/list.json");
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param)
    {
        super.onMsgSearchComplete(param);
        if (param != null)
        {
            // ext holds the Integer tag given to Request.startRequest: 0 replaces the list, 1
            // appends to it, and other values are ignored.
            switch ((Integer)param.ext)
            {
            case 0:
                // Ends the pull-to-refresh indicator before the list is rebuilt; load-more replies
                // do not touch it.
                lvRouteList.onRefreshComplete();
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
    public void onNetError(NetworkParam param, int errCode)
    {
        // Only a first-page failure switches to the failed state. Load-more failures step the page
        // back and are otherwise left to BaseActivity.
        switch ((Integer)param.ext)
        {
        case 0:
            lvRouteList.onRefreshComplete();
            stateHelper.setViewShown(3);
            break;
        default:
            // Undoes the increment made in onLoad so the next load-more asks for the same page
            // again; for example, a failed page 3 leaves page at 2, and the next onLoad requests 3
            // again.
            this.param.page--;
            super.onNetError(param, errCode);
            break;
        }
    }

    /**
     * 刷新数据
     * 
     * @param response
     */
    private void refreshData(ProductRouteListResponse response)
    {
        // Builds a fresh route adapter for each first-page reply and wraps it in a LoadMoreAdapter
        // sized by totalCount, with this activity as its load-more listener; earlier pages are
        // dropped along with the old adapters.
        stateHelper.setViewShown(1);
        lvAdapter = new ProductRouteListAdapter(this);
        ((ProductRouteListAdapter)lvAdapter).setDatas(response.routeList, response.currentTime);
        moreAdapter = new LoadMoreAdapter(this, lvAdapter, response.totalCount);
        moreAdapter.setOnLoadMoreListener(this);
        moreAdapter.setAutoLoad(false);
        lvRouteList.setAdapter(moreAdapter);
        // The transparent cache hint and match-parent layout are reapplied on every rebuild before
        // the list is invalidated.
        lvRouteList.setCacheColorHint(getResources().getColor(android.R.color.transparent));
        lvAdapter.notifyDataSetChanged();
        lvRouteList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT));
        lvRouteList.invalidate();
    }

    /**
     * Pull-to-refresh resets to page 1, so requestRouteList tags the request 0 and its reply
     * rebuilds the list; the null check only guards a param that was never created.
     */
    PullToRefreshBase.OnRefreshListener<ListView> refreshListenerLst = new PullToRefreshBase.OnRefreshListener<ListView>()
                                                                     {
                                                                         @Override
                                                                         public void onRefresh(
                                                                             PullToRefreshBase<ListView> refreshView)
                                                                         {
                                                                             // 下拉刷新，从第一页重新请求
                                                                             if (ProductRouteListActivity.this.param == null)
                                                                             {
                                                                                 ProductRouteListActivity.this.param = new ProductRouteListParam();
                                                                             }
                                                                             ProductRouteListActivity.this.param.page = 1;
                                                                             requestRouteList();
                                                                         }

                                                                     };

    /**
     * 请求刷新的回复
     * 
     * @param param
     */
    private void responseRefresh(NetworkParam param)
    {
        // State 1 is set first. Success means bstatus is present with code 1: a non-empty list
        // shows the routes, an empty one hides the container and shows tvNone, and any other reply
        // switches to state 3, the same state onNetError uses for a failed first page.
        stateHelper.setViewShown(1);
        // Kept in a field so later load-more replies can append to its routeList and item clicks
        // can read from it.
        response = (ProductRouteListResponse)param.response;
        if (response.bstatus != null && response.bstatus.code == 1)
        {
            if (response.routeList != null && response.routeList.size() > 0)
            {
                llContainer.setVisibility(View.VISIBLE);
                tvNone.setVisibility(View.GONE);
                refreshData(response);
            }
            else
            {
                llContainer.setVisibility(View.GONE);
                tvNone.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            stateHelper.setViewShown(3);
        }

    }

    /**
     * 请求加载数据
     */
    private void requestRouteList()
    {
        // Every request forces count 10 and the current routeType onto param, so both survive
        // param being replaced; page 1 is tagged 0 and shows state 5 first, while any later page
        // is tagged 1.
        param.count = 10;
        param.type = routeType;
        int requestType;
        if (1 == param.page)
        {
            requestType = 0;
            stateHelper.setViewShown(5);
        }
        else
        {
            requestType = 1;
        }
        Request.startRequest(param, Integer.valueOf(requestType), ServiceMap.PRODUCT_ROUTE_LIST, handler, "route/list.json");
    }

    /**
     * 加载更多回复
     * 
     * @param param
     */
    private void responseLoadMore(NetworkParam param)
    {
        new ProductRouteListResponse();
        // Appends to the list held by response from the last first-page reply; a failed status or
        // an empty page is dropped without adjusting param.page.
        ProductRouteListResponse resp = (ProductRouteListResponse)param.response;
        if (resp.bstatus != null && resp.bstatus.code == 1)
        {
            if (resp.routeList != null && resp.routeList.size() > 0)
            {
                response.routeList.addAll(resp.routeList);
                loadMoreData(lvRouteList, lvAdapter);
            }
        }
    }

    /**
     * 加载更多数据
     * 
     * @param lst
     * @param usersAdapter
     */
    private void loadMoreData(PullToRefreshListView lst, BaseAdapter usersAdapter)
    {
        ((ProductRouteListAdapter)usersAdapter).setDatas(response.routeList, response.currentTime);
        // setDatas above receives the whole accumulated list, not just the new page; totalCount
        // still comes from the first-page reply, because load-more replies are only merged into
        // routeList.
        usersAdapter.notifyDataSetChanged();
        moreAdapter.setTotalCount(response.totalCount);
    }

    @Override
    public void onLoad(AdapterView<?> view)
    {
        // Called by LoadMoreAdapter; advancing the page makes requestRouteList tag the request 1
        // so its reply is appended, and onNetError steps the page back on failure.
        param.page++;
        requestRouteList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions are treated as one past the route index, so position 1 opens routeList.get(0);
        // the size check lets a position equal to the list size open the last route.
        if (response != null && response.routeList != null && response.routeList.size() >= position)
        {
            ProductRouteListItem item = response.routeList.get(position - 1);
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_product_route_id", item.id);
            bundle.putInt("bundle_key_product_route_type", item.routeType);
            // Passes the route id and the item's own route type, not this list's routeType, to the
            // order screen.
            startActivity(ProductSecretPackageOrderActivity.class, bundle);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        // 重新设置出发城市
        tvDepartCity.setText(BaseApplication.selectedCity);
        // "全国" leaves param.city as it was; any other selected city is written before the next
        // request, while the text view shows the selection either way.
        if (!"全国".equals(BaseApplication.selectedCity))
        {
            param.city = BaseApplication.selectedCity;
        }
        super.onResume();
        // Analytics session tracking is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
