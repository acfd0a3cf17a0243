/*
 * Shows destination search results for a keyword and product category, first as sections by
 * product type and then, on request, as one paged list. requestSearchProduct sends a typed search,
 * and responseTypeSearch splits its reply into a special-price section and a time-limited section
 * inside the ScrollView. Tapping a section's more link sets param.type and calls
 * requestMoreProduct. Its first page makes refreshData swap the ScrollView for viewMoreDetail, and
 * later pages, started through onLoad, are appended by loadMoreData. Every request shares the
 * single param object and the same handler, so onMsgSearchComplete and onNetError tell replies
 * apart by service key and by the ext tag: 0 for a first page, 1 for a later one.
 */
package com.velvidex.travel.destination;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.velvidex.travel.product.ProductMainSearchSortDialog;
import com.velvidex.travel.product.ProductSecretPackageOrderActivity;
import com.velvidex.travel.product.ui.ProductRouteListAdapter;
import com.velvidex.travel.response.product.ProductRouteListResponse;
import com.velvidex.travel.response.product.ProductTypeSearchListResponse;
import com.velvidex.travel.ui.ListViewWithTitle;
import com.velvidex.travel.ui.adapter.LoadMoreAdapter;
import com.velvidex.travel.utils.BusinessStateHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package com.velvidex.travel.destination
 * @Description：tab系列目的地详情
 */
public class DestinationDetailActivity extends BaseActivity implements OnLoadMoreListener {
    private ProductRouteListAdapter selectedAdapter; // 特价列表
    private ProductRouteListAdapter moreDetailAdapter; // 更多列表
    private ProductRouteListAdapter timeLimitedAdapter;   //普通限时列表

    /**
     * Backing lists for the three adapters. The item click listeners read these fields when
     * tapped, so each reassignment in responseTypeSearch or refreshData changes which item a
     * tapped position resolves to.
     */
    private ArrayList<ProductRouteListItem> selectedData;
    private ArrayList<ProductRouteListItem> timeLimitedData;
    private ArrayList<ProductRouteListItem> moreDetailData;
    /**
     * Shared by every request: requestSearchProduct resets it, the section more links set its type
     * and page, and onLoad and the error paths move its page up or down.
     */
    private ProductRouteListParam param;// 搜索参数

    private LoadMoreAdapter moreAdapter;// 显示更多
    private ProductMainSearchSortDialog dialog = null;
    /**
     * Choices for the sort dialog, rebuilt on every tap of the sort label.
     */
    private List<String> listSort = new ArrayList<String>();

    /**
     * Category sent with each request; empty stands for all categories, matching the
     * all-categories label.
     */
    private String selectedCategory = "";
    /**
     * Total of the section whose more link was tapped last; read only when refreshData builds the
     * paging adapter.
     */
    private int totalCount = 0;

    @From(R.id.sv_container)
    private ScrollView svContainer;
    @From(R.id.view_selected_list)
    private ListViewWithTitle viewSelected; // 目的地 - 更多详情 - 普通结果
    @From(R.id.view_timelimit_list)
    private ListViewWithTitle viewTimeLimited;//平时限时结果
    @From(R.id.view_more_detail)
    private ListViewWithTitle viewMoreDetail; // 目的地 - 更多详情
    @From(R.id.btn_search_back)
    private Button btnSearchBack; // 返回按鈕

    @From(R.id.et_input_search_city)
    private EditText etInputCity; // 搜索输入地点
    @From(R.id.tv_search_sort)
    private TextView tvSearchSort; // 显示选择排序
    @From(R.id.rl_search_no_data)
    private RelativeLayout rlShow; // 显示城市找不到产品
    @From(R.id.tv_none)
    private TextView tvNone = null; // 没有数据时显示的文字

    // 网络加载
    @From(R.id.ll_loading_container)
    private LinearLayout llLoadingContainer;
    @From(R.id.ll_network_failed)
    private LinearLayout llNetworkFailed;

    @From(R.id.btn_retry)
    private Button btnRetry;

    /**
     * Switches among the loading, content and network-failure views; the number passed to
     * setViewShown picks which one.
     */
    private BusinessStateHelper stateHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_detail);
        // Both extras are optional: without a city the keyword starts empty, and without a sort
        // the all-categories label is shown and the category stays empty.
        if (getIntent().hasExtra("bundle_key_destination_search_city")) {
            etInputCity.setText(getIntent().getStringExtra("bundle_key_destination_search_city"));
        }

        if (getIntent().hasExtra("bundle_key_destination_search_sort")) {
            selectedCategory = getIntent().getStringExtra("bundle_key_destination_search_sort");
            tvSearchSort.setText(selectedCategory);
        } else {
            tvSearchSort.setText("全部分类");
            selectedCategory = "";
        }

        param = new ProductRouteListParam();
        // The search key or Enter starts a new typed search. Both return true even when the
        // trimmed text is blank, so the key is consumed without sending a request.
        etInputCity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                       ( event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!etInputCity.getText().toString().trim().equals("")) {
                        if (!BaseApplication.listHistoryCity.contains(etInputCity.getText().toString().trim())) {
                            // 检测是否已存在搜索结果记录中
                            BaseApplication.listHistoryCity.add(etInputCity.getText().toString().trim());
                        }
                        // Restores the sectioned layout that refreshData hid, so new results
                        // appear in the sections rather than in the old paged list.
                        svContainer.setVisibility(View.VISIBLE);
                        viewMoreDetail.setVisibility(View.GONE);
                        requestSearchProduct();
                    }
                    return true;
                }
                return false;
            }
        });
        selectedData = new ArrayList<>();
        timeLimitedData=new ArrayList<>();
        moreDetailData = new ArrayList<>();
        viewSelected.setParentScrollView(svContainer); // 设置当前ListView放在ScrollView
        viewTimeLimited.setParentScrollView(svContainer);
        viewMoreDetail.setMoreVisibility(View.GONE);

        stateHelper = new BusinessStateHelper(BaseApplication.getContext(), svContainer, llLoadingContainer, llNetworkFailed);
        btnRetry.setOnClickListener(this);
        btnSearchBack.setOnClickListener(this);
        tvSearchSort.setOnClickListener(this);

        // The first search runs at once with whatever the extras supplied, even an empty keyword.
        requestSearchProduct();

        // Posting defers the scroll until after the pending layout, so the ScrollView returns to
        // its top once the nested lists have measured.
        svContainer.post(new Runnable() {
            @Override
            public void run() {
                svContainer.scrollTo(0, 0);
            }
        });

    }

    private void initSortData() {
        listSort.add("全部分类");
        listSort.add("跟团游");
        listSort.add("自助游");
        listSort.add("半自助游");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_back:
                finish();
                break;
            case R.id.tv_search_sort:
                // Clearing first keeps the list at four entries no matter how many times the sort
                // label is tapped.
                listSort.clear();
                initSortData();
                dialog = new ProductMainSearchSortDialog(DestinationDetailActivity.this);
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Anchors the dialog window to the top-left corner, offset 112 pixels right and 66
                // down.
                dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
                lp.y = 66; // 新位置Y坐标
                lp.x = 112; // 新位置X坐标
                dialogWindow.setAttributes(lp);
                // A choice is applied only on cancel. The label takes
                // BaseApplication.selectedSort, the all-categories label maps to an empty
                // category, and a fresh typed search is sent.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        tvSearchSort.setText(BaseApplication.selectedSort);
                        if (BaseApplication.selectedSort.equals("全部分类")) {
                            selectedCategory = "";
                        } else {
                            selectedCategory = BaseApplication.selectedSort;
                        }
                        requestSearchProduct();
                    }
                });
                break;
            // Retry always repeats the typed search, not a paged request.
            case R.id.btn_retry:
                requestSearchProduct();
                break;
            default:
                break;
        }
    }

    /**
     * 设置第一次搜索进入detail
     */
    private void requestSearchProduct() {
        // Paging resets to page 1 with 10 items and type 0, and the request is marked as a typed
        // search. No ext tag is passed, so the reply is recognised by its service key alone.
        this.rlShow.setVisibility(View.GONE);
        this.param.category = selectedCategory;   //产品类型
        this.param.keyword = etInputCity.getText().toString().trim();
        this.param.page = 1;
        this.param.count = 10;
        this.param.type = 0;
        this.param.isTypeSearch = 1;
        stateHelper.setViewShown(5); // 加载中
        Request.startRequest(param, ServiceMap.DESTINATION_DETAIL, handler, "search.json", Request.RequestFeature.BLOCK, Request.RequestFeature.CANCELABLE);
    }


    /**
     * 请求更多类型的数据
     */
    private void requestMoreProduct() {
        // Reuses the type and page set by the caller and tags the reply 0 for page 1 and 1
        // otherwise. For example, the first tap on more has page 1, so the tag is 0 and the
        // loading view shows; onLoad then raises the page to 2, giving tag 1 with no loading view.
        this.rlShow.setVisibility(View.GONE);
        this.param.category = selectedCategory;
        this.param.isTypeSearch = 0;
        this.param.keyword = etInputCity.getText().toString().trim();
        int i = param.page == 1 ? 0 : 1;
        if (i == 0) {
            stateHelper.setViewShown(5); // 加载中
        }
        Request.startRequest(this.param, Integer.valueOf(i), ServiceMap.PRODUCT_ROUTE_LIST, handler, "search.json");
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        if (param != null) {
            // Typed-search replies are handled and returned before the ext cast below, because
            // requestSearchProduct sends no ext.
            if (param.key == ServiceMap.DESTINATION_DETAIL) {
                // 搜索类型
                ProductTypeSearchListResponse typeSearchResponse = (ProductTypeSearchListResponse) param.response;
                // A missing response or any status code other than 1 shows the failure view; the
                // server's message is shown only when a response exists.
                if (typeSearchResponse == null || typeSearchResponse.bstatus.code != 1) {
                    stateHelper.setViewShown(3); // 网络失败
                    if (typeSearchResponse != null) {
                        showToast(typeSearchResponse.bstatus.desc);
                    }
                } else {
                    responseTypeSearch(typeSearchResponse);
                }
                return;
            }
            switch ((Integer) param.ext) {
                case 0:
                    ProductRouteListResponse response = (ProductRouteListResponse) param.response;
                    if (response.bstatus == null || response.bstatus.code != 1) {
                        stateHelper.setViewShown(3); // 网络失败
                    } else if (response.routeList == null || response.routeList.size() <= 0) {
                        stateHelper.setViewShown(1); // 显示内容
                        tvNone.setVisibility(View.VISIBLE);
                    } else {
                        tvNone.setVisibility(View.GONE);
                        refreshData(response);
                    }
                    break;
                // 加载更多
                case 1:
                    ProductRouteListResponse resp = new ProductRouteListResponse();
                    resp = (ProductRouteListResponse) param.response;
                    // A successful but empty page leaves the page number advanced. A failed page
                    // is rolled back, so the next onLoad asks for the same page again.
                    if (resp.bstatus != null && resp.bstatus.code == 1) {
                        if (resp.routeList != null && resp.routeList.size() > 0) {
                            loadMoreData(resp);
                        }
                    } else {
                        this.param.page = this.param.page - 1;
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onNetError(NetworkParam param, int code) {
        // Typed searches carry no ext, so a null tag means the typed search failed.
        if (param.ext==null)
            stateHelper.setViewShown(3); // 网络失败
        else {
            switch ((Integer) param.ext) {
                case 0:
                    stateHelper.setViewShown(3); // 网络失败
                    break;

                default:
                    // A failed later page undoes the increment made in onLoad, for example page 3
                    // back to 2, before the base class handles the error.
                    this.param.page = this.param.page - 1;
                    super.onNetError(param, code);
                    break;
            }
        }
    }

    @Override
    public void onLoad(AdapterView<?> view) {
        // The page is raised before the request so requestMoreProduct sees a page above 1 and tags
        // the reply as a later page.
        param.page = param.page + 1;
        requestMoreProduct();
    }

    /**
     * 设置第一次搜索结果
     *
     * @param response
     */
    private void refreshData(ProductRouteListResponse response) {
        // Hides the sectioned ScrollView and shows the single paged list in its place.
        stateHelper.setViewShown(1); // 显示内容
        svContainer.setVisibility(View.GONE);
        viewMoreDetail.setVisibility(View.VISIBLE);
        moreDetailAdapter = new ProductRouteListAdapter(DestinationDetailActivity.this);
        // loadMoreData appends to this list and hands it to the adapter again.
        moreDetailData = response.routeList;
        moreDetailAdapter.setDatas(moreDetailData, response.currentTime);
        // totalCount is the total of the section whose "more" was tapped. loadMoreData replaces
        // it with the server's total after each page.
        moreAdapter = new LoadMoreAdapter(DestinationDetailActivity.this, moreDetailAdapter, totalCount);
        moreAdapter.setOnLoadMoreListener(this);
        moreAdapter.setAutoLoad(false);
        viewMoreDetail.setAdapter(moreAdapter);
        viewMoreDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes moreDetailData, which holds every loaded page in order.
                ProductRouteListItem item = moreDetailData.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("bundle_key_product_route_id", item.id);
                bundle.putInt("bundle_key_product_route_type", item.routeType);
                startActivity(ProductSecretPackageOrderActivity.class, bundle);
            }
        });
        viewMoreDetail.setCacheColorHint(getResources().getColor(android.R.color.transparent));
        moreDetailAdapter.notifyDataSetChanged();
    }

    /**
     * 更多详情 的上拉加载更多
     *
     * @param response
     */
    private void loadMoreData(ProductRouteListResponse response) {
        // The new page goes after the earlier ones, and the adapter gets the whole list with the
        // latest server time.
        moreDetailData.addAll(response.routeList);
        moreDetailAdapter.setDatas(moreDetailData, response.currentTime);
        moreDetailAdapter.notifyDataSetChanged();
        moreAdapter.setTotalCount(response.totalCount);
    }

    /**
     * 返回的类型搜索
     *
     * @param response
     */
    private void responseTypeSearch(ProductTypeSearchListResponse response) {
        stateHelper.setViewShown(1); // 显示内容
        // Both lists are cleared and then replaced by the reply's lists, so results from an
        // earlier search do not carry over.
        selectedData.clear();
        timeLimitedData.clear();
        // tvNone shows only when the reply has no sections at all; a reply whose sections are all
        // empty leaves it hidden.
        if (response.routeTypeLists.size()==0)
            tvNone.setVisibility(View.VISIBLE);
        else
            tvNone.setVisibility(View.GONE);

        // Sections are matched by routeType: 1 fills the special-price list, 2 fills the
        // time-limited list, and any other type is skipped. Only an empty type-1 section shows
        // rlShow, and any later nonempty type-1 or type-2 section hides it again, so the order of
        // sections in the reply matters.
        for (int i = 0; i < response.routeTypeLists.size(); i++) {
            switch (response.routeTypeLists.get(i).routeType) {
                case 1:
                    if (response.routeTypeLists.get(i).routeList.size() > 0) {
                        rlShow.setVisibility(View.GONE);
                        // The field now points at the reply's list, which the click listener below
                        // reads when an item is tapped.
                        selectedData = response.routeTypeLists.get(i).routeList;
                        viewSelected.setVisibility(View.VISIBLE);
                        // 特价
                        viewSelected.setTitle(getString(R.string.main_special_selected));
                        viewSelected.setMoreVisibility(View.GONE);
                        selectedAdapter = new ProductRouteListAdapter(DestinationDetailActivity.this);
                        viewSelected.setAdapter(selectedAdapter);
                        viewSelected.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                ProductRouteListItem item = selectedData.get(position);
                                Bundle bundle = new Bundle();
                                bundle.putString("bundle_key_product_route_id", item.id);
                                bundle.putInt("bundle_key_product_route_type", item.routeType);
                                startActivity(ProductSecretPackageOrderActivity.class, bundle);
                            }
                        });
                        selectedAdapter.setDatas(selectedData, response.currentTime);
                        selectedAdapter.notifyDataSetChanged();
                        // More than 5 results offers a "more" link. For example, a totalCount of
                        // 12 makes 12 the total of the paged list when this section's link is tapped.
                        if (response.routeTypeLists.get(i).totalCount > 5) {
                            // Copying the total into a final local lets each section's link carry
                            // its own count into totalCount.
                            final int sectionTotal = response.routeTypeLists.get(i).totalCount;
                            viewSelected.setMoreVisibility(View.VISIBLE);
                            viewSelected.setMore(getString(R.string.common_more));
                            viewSelected.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    viewMoreDetail.setTitle(getString(R.string.main_special_selected));
                                    totalCount = sectionTotal;
                                    // Paging restarts at page 1 with type 1, so requestMoreProduct
                                    // tags the reply 0 and refreshData replaces the sections with
                                    // the paged list.
                                    param.page = 1;
                                    param.type = 1;
                                    requestMoreProduct();
                                }
                            });
                        }
                    } else {
                        // An empty special-price section hides its list and shows the no-products
                        // layout.
                        rlShow.setVisibility(View.VISIBLE);
                        viewSelected.setVisibility(View.GONE);
                    }

                    break;
                case 2:
                    // Handled like the special-price section, except that type 2 is sent when its
                    // more link is tapped.
                    if (response.routeTypeLists.get(i).routeList.size() > 0) {
                        rlShow.setVisibility(View.GONE);
                        timeLimitedData = response.routeTypeLists.get(i).routeList;
                        viewTimeLimited.setVisibility(View.VISIBLE);
                        //	限时产品
                        viewTimeLimited.setTitle(getString(R.string.main_time_limited_product));
                        viewTimeLimited.setMoreVisibility(View.GONE);
                        timeLimitedAdapter = new ProductRouteListAdapter(DestinationDetailActivity.this);
                        viewTimeLimited.setAdapter(timeLimitedAdapter);
                        viewTimeLimited.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                ProductRouteListItem item = timeLimitedData.get(position);
                                Bundle bundle = new Bundle();
                                bundle.putString("bundle_key_product_route_id", item.id);
                                bundle.putInt("bundle_key_product_route_type", item.routeType);
                                startActivity(ProductSecretPackageOrderActivity.class, bundle);
                            }
                        });
                        timeLimitedAdapter.setDatas(timeLimitedData, response.currentTime);
                        timeLimitedAdapter.notifyDataSetChanged();
                        if (response.routeTypeLists.get(i).totalCount > 5) {
                            final int sectionTotal = response.routeTypeLists.get(i).totalCount;
                            viewTimeLimited.setMoreVisibility(View.VISIBLE);
                            viewTimeLimited.setMore(getString(R.string.common_more));
                            viewTimeLimited.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    viewMoreDetail.setTitle(getString(R.string.main_time_limited_product));
                                    totalCount = sectionTotal;
                                    param.page = 1;
                                    param.type = 2;
                                    requestMoreProduct();
                                }
                            });
                        }

                    } else {
                        // An empty time-limited section only hides its list and leaves rlShow as
                        // earlier sections set it.
                        viewTimeLimited.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
