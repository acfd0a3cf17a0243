/*
 * Shows the signed-in user's orders on two swipeable pages: payStatus 1 or 2 on the first page and
 * 3 on the second. Tapping an order opens a detail screen. onCreate builds the title bar, the two
 * ListViews and the pager, and ties a two-tab strip to the pager. onResume and onNewIntent read
 * the stored login and call requestOrderList, or return to MainActivity when none is stored.
 * onMsgSearchComplete hands a successful reply to responseList, which splits the orders and
 * installs adapters; failures switch the shared BusinessStateHelper to another state, and the
 * retry button repeats the request.
 */
package com.velvidex.travel.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.business.MainActivity;
import com.velvidex.travel.data.UserOrderListItem;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.order.OrderDetailRouteActivity;
import com.velvidex.travel.order.VisaOrderDetailActivity;
import com.velvidex.travel.order.ui.OrderListAdapter;
import com.velvidex.travel.param.usercenter.UserOrderListUpdateParam;
import com.velvidex.travel.product.ui.ProductScrollableTabView;
import com.velvidex.travel.product.ui.ProductTabAdapter;
import com.velvidex.travel.response.order.OrderListResponse;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class OrderListActivity extends BaseActivity {

    // 展示TAB
    @From(value = R.id.st_show_detail)
    private ProductScrollableTabView mScrollableTabView;

    // 父容器
    @From(value = R.id.rl_container)
    private RelativeLayout rlContainer;

    // 无订单
    @From(value = R.id.tv_none)
    private TextView tvNone;

    // 加载中
    @From(value = R.id.ll_loading_container)
    private LinearLayout llLoadingContainer;

    // 网络失败
    @From(value = R.id.ll_network_failed)
    private LinearLayout llNetworkFailed;

    /**
     * Pager holding the two order lists; its adapter is installed in genViewList.
     */
    @From(value = R.id.vp_order_list)
    private ViewPager vpOrderList;

    /**
     * Retry button; onClick treats a tap as a request to fetch the order list again.
     */
    @From(value = R.id.btn_retry)
    private Button btnRetry;
    /**
     * The two pages in pager order: index 0 lists unpaid orders, index 1 lists paid ones.
     */
    private ArrayList<ListView> viewList;
    /**
     * Orders with payStatus 1 or 2, rebuilt on each successful reply; the page-0 click handler
     * indexes it by list position.
     */
    private ArrayList<UserOrderListItem> noPayOrder;
    /**
     * Orders with payStatus 3, rebuilt on each successful reply; the page-1 click handler indexes
     * it by list position.
     */
    private ArrayList<UserOrderListItem> paidOrder;


    /**
     * Switches among the container, loading and network-failure views passed to it in onCreate.
     */
    private BusinessStateHelper stateHelper;

    /**
     * Title-bar "客服" button; onClick matches taps on it by equality and opens the dialer.
     */
    private TextView rightTv;

    private ScrollingTabsAdapter mScrollingTabsAdapter;

    /**
     * Login parsed from the "userLogin" preference; requestOrderList reads its userId, so it must
     * be set first.
     */
    private UserProfile loginData = null;

    //////////////////////// tab /////////////////////

    public class ScrollingTabsAdapter implements ProductTabAdapter {

        private final Activity activity;

        public ScrollingTabsAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public View getView(int position) {
            // Each call inflates a new Button and sizes it to half the screen width, so two tabs
            // fill the strip.
            Button tab = (Button) activity.getLayoutInflater()
                    .inflate(R.layout.layout_order_main_tabs, null);
            if (tab.getLayoutParams() != null) {
                tab.getLayoutParams().width = width / 2;
            } else {
                ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(width / 2,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                tab.setLayoutParams(mLayoutParams);
            }
            // The titles are copied in order, keeping only those found in the set. With these two
            // distinct titles both survive, so position 0 gets "未支付" and position 1 gets "已支付".
            String mTitles[] = { "未支付", "已支付" };
            Set<String> tab_sets = new HashSet<String>(Arrays.asList(mTitles));
            String[] tabs_new = new String[tab_sets.size()];
            int cnt=0;
            for(int i=0;i<mTitles.length;i++){
                if(tab_sets.contains(mTitles[i])){
                    tabs_new[cnt] = mTitles[i];
                    cnt++;
                }
            }
            // A position past the title count leaves the tab with its inflated text.
            if(position < tabs_new.length){
                tab.setText(tabs_new[position]);
           }
            return tab;
        }
    }

    //////////////////////// end tab /////////////////////

    int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_user_order);

        // The text view is built in code, with a drawable bounded to its minimum size so it is
        // drawn left of the text.
        rightTv = new TextView(this);
        Drawable drawable = this.getResources().getDrawable(R.drawable.btn_contact_selector);
        drawable.setBounds(0, 0, //设置图片范围
                drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        rightTv.setCompoundDrawables(drawable, null, null, null);
        rightTv.setTextAppearance(this, R.style.myStyle_LightGreenNormalText);
        rightTv.setClickable(true);
        rightTv.setText("客服");
        rightTv.setCompoundDrawablePadding(10); //设置图片和text之间的间距
        rightTv.setTextColor(this.getResources().getColor(R.color.common_color_white));
        rightTv.setOnClickListener(this);
        View[] view = { rightTv };
        // The text view is passed as the title bar's extra view, and the back action returns to
        // MainActivity rather than simply finishing.
        super.setTitleBar(getString(R.string.uc_opt_list_order), true, null, false, null, view);
        titleBar.setBackText(getString(R.string.uc_center));
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToActivity(MainActivity.class, null);

            }
        });
        // Created after setContentView so the injected container views it receives are available.
        stateHelper = new BusinessStateHelper(BaseApplication.getContext(), rlContainer,
                llLoadingContainer, llNetworkFailed);

        btnRetry.setOnClickListener(this);
        genViewList();
        // Width is read before the adapter is attached so the first tabs are laid out at half
        // width.
        Display mDisplay = getWindowManager().getDefaultDisplay();
        width = mDisplay.getWidth();
        mScrollingTabsAdapter = new ScrollingTabsAdapter(this);
        mScrollableTabView.setAdapter(mScrollingTabsAdapter);
        mScrollableTabView.setViewPage(vpOrderList);
    }

    /**
     * Inflates the list layout twice so each page has its own ListView. It then wires item clicks
     * and installs a pager adapter over viewList.
     */
    private void genViewList() {

        LayoutInflater inflater = getLayoutInflater();
        viewList = new ArrayList<ListView>();
        ListView noPay = (ListView) inflater.inflate(R.layout.listview_in_viewpager, null)
                .findViewById(R.id.lv_user_order);
        ListView paid = (ListView) inflater.inflate(R.layout.listview_in_viewpager, null)
                .findViewById(R.id.lv_user_order);

        viewList.add(noPay);
        viewList.add(paid);

        // Routes a tapped unpaid order by productType: 1 or 2 opens OrderDetailRouteActivity, and
        // 3 to 5 opens VisaOrderDetailActivity, each passing the order id and type. Any other type
        // does nothing. Clicks are only possible once responseList has set an adapter, which
        // happens after noPayOrder is filled.
        viewList.get(0).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (noPayOrder.get(position).productType) {
                case 1:
                case 2: {
                    Intent intent = new Intent(OrderListActivity.this,
                            OrderDetailRouteActivity.class);
                    intent.putExtra("bundle_key_order_info_id", noPayOrder.get(position).orderInfoId);
                    intent.putExtra("bundle_key_order_product_type", noPayOrder.get(position).productType);
                    startActivity(intent);

                    break;
                }
                case 3:
                case 4:
                case 5: {
                    Intent travelIntent = new Intent(OrderListActivity.this,
                            VisaOrderDetailActivity.class);
                    travelIntent.putExtra("bundle_key_order_info_id", noPayOrder.get(position).orderInfoId);
                    travelIntent.putExtra("bundle_key_order_product_type", noPayOrder.get(position).productType);
                    startActivity(travelIntent);

                    break;
                }

                default: {
                    break;
                }
                }

            }
        });
        // Same routing as page 0, but the position indexes paidOrder.
        viewList.get(1).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (paidOrder.get(position).productType) {
                case 1:
                case 2: {
                    Intent intent = new Intent(OrderListActivity.this,
                            OrderDetailRouteActivity.class);
                    intent.putExtra("bundle_key_order_info_id", paidOrder.get(position).orderInfoId);
                    intent.putExtra("bundle_key_order_product_type", paidOrder.get(position).productType);
                    startActivity(intent);

                    break;
                }
                case 3:
                case 4:
                case 5: {
                    Intent travelIntent = new Intent(OrderListActivity.this,
                            VisaOrderDetailActivity.class);
                    travelIntent.putExtra("bundle_key_order_info_id", paidOrder.get(position).orderInfoId);
                    travelIntent.putExtra("bundle_key_order_product_type", paidOrder.get(position).productType);
                    startActivity(travelIntent);

                    break;
                }

                default: {
                    break;
                }
                }

            }
        });

        // Pager pages are the fixed ListViews themselves: instantiateItem adds the view and
        // returns it as the key, so isViewFromObject can compare by identity. destroyItem removes
        // it again.
        vpOrderList.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewList.get(position));
                return viewList.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return viewList.size();
            }
        });
        // Keeps the tab strip's highlighted tab in step when the user swipes pages.
        vpOrderList.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                if (mScrollableTabView != null) {
                    mScrollableTabView.selectTab(arg0);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the list refreshes each time the screen returns to the
        // foreground. If the stored JSON parses to null, nothing is requested and the screen stays
        // as it was.
        String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
        if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
            loginData = JSON.parseObject(loginStr, UserProfile.class);
            if (loginData != null) {
                requestOrderList();
            }
        } else {
            backToActivity(MainActivity.class, null);
        }

    }

    private void requestOrderList() {

        // Asks for every order type and every pay state in one call; splitting into pages happens
        // on the client in responseList.
        UserOrderListUpdateParam param = new UserOrderListUpdateParam();
        param.userId = loginData.userId;
        param.orderType = UserOrderListUpdateParam.ALL_ORDER;
        param.payStatus = UserOrderListUpdateParam.ALL_ORDER_STATE;
        // The loading state is shown right after the request is started and is replaced when the
        // reply or error arrives.
        Request.startRequest(param, 0, ServiceMap.USER_ORDER_LIST_UPDATE, handler,
                "order/list.json");
        // 显示加载中
        stateHelper.setViewShown(5);
    }

    @Override
    public void onClick(View v) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        if (v.equals(rightTv)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + "4000000000");
            intent.setData(data);
            startActivity(intent);
        }

        if (v.equals(btnRetry)) {
            requestOrderList();
        }

    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);

        if (param != null) {
            // The response is cast before the key is checked, so every reply arriving here is
            // assumed to be an OrderListResponse.
            OrderListResponse response = (OrderListResponse) param.response;
            switch (param.key) {
            case USER_ORDER_LIST_UPDATE:

                // Success needs both a non-null list and status code 1. A non-null list with any
                // other code, or a null list without a description, falls through to the generic
                // alert.
                if (response.orderList != null && response.bstatus.code == 1) {
                    responseList(response);

                } else if (response.orderList == null && !TextUtils.isEmpty(response.bstatus.desc)) {
                    showToast(response.bstatus.desc);
                    stateHelper.setViewShown(2);
                } else {

                    showAlertDialog(R.string.common_notice, R.string.uc_get_user_info_fail);
                    stateHelper.setViewShown(2);
                }
                break;
            default:
                break;
            }

        }

    }

    @Override
    public void onNetError(NetworkParam param, int errCode) {
        // param.ext is unboxed as an Integer. The case 0 state is handled here, and any other
        // value goes to the base handler.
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
     * Rebuilds both order lists from scratch, so a refresh never keeps orders from an earlier
     * reply. Orders whose payStatus is not 1, 2 or 3 appear on neither page. For example, statuses
     * [1, 3, 2, 4] give two unpaid orders, one paid order, and one dropped order.
     */
    private void responseList(OrderListResponse response) {
        stateHelper.setViewShown(1);
        // An empty list clears both pages and shows tvNone.
        if (response.orderList.size() > 0) {
            tvNone.setVisibility(View.GONE);

            noPayOrder = new ArrayList<UserOrderListItem>();
            paidOrder = new ArrayList<UserOrderListItem>();
            for (UserOrderListItem order : response.orderList) {
                if (order.payStatus == 1 || order.payStatus == 2) {
                    noPayOrder.add(order);
                } else if (order.payStatus == 3) {
                    paidOrder.add(order);
                }
            }

            // Each page gets a new adapter whose rows line up with its list, so a click position
            // maps to the matching order.
            OrderListAdapter noPayAdapter = new OrderListAdapter(this);
            noPayAdapter.setDatas(noPayOrder);
            OrderListAdapter paidAdapter = new OrderListAdapter(this);
            paidAdapter.setDatas(paidOrder);
            viewList.get(0).setAdapter(noPayAdapter);
            viewList.get(1).setAdapter(paidAdapter);
        } else {
            // Lists are reset to empty instead of null, and adapters are cleared so old rows
            // disappear.
            noPayOrder = new ArrayList<UserOrderListItem>();
            paidOrder = new ArrayList<UserOrderListItem>();
            viewList.get(0).setAdapter(null);
            viewList.get(1).setAdapter(null);
            tvNone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Repeats the onResume login check for an intent delivered to the running instance. It
        // requests the list again or returns to MainActivity.
        String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
        if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
            loginData = JSON.parseObject(loginStr, UserProfile.class);
            if (loginData != null) {
                requestOrderList();
            }
        } else {
            backToActivity(MainActivity.class, null);
        }
    }

}
