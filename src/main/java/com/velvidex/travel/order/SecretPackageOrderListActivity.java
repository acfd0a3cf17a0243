/*
 * Shows the signed-in user's secret-package orders in a list and opens an order's product page
 * when a row is tapped. onCreate builds the title bar, a dial button and the state helper. Each
 * onResume reads the saved login JSON and either returns to MainActivity or starts the order-list
 * request. The reply arrives in onMsgSearchComplete, which fills the list through responseList or
 * reports the failure, while onNetError handles transport failures of the same request. orderList
 * is shared between the reply handler and the row click listener, so a tapped position indexes the
 * same list the adapter was given.
 */
package com.velvidex.travel.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.velvidex.travel.order.ui.OrderListAdapter;
import com.velvidex.travel.param.usercenter.UserOrderListUpdateParam;
import com.velvidex.travel.product.ProductSecretPackageOrderActivity;
import com.velvidex.travel.response.order.OrderListResponse;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;

import java.util.ArrayList;

/**
 * 秘密包订单列表页面
 */
public class SecretPackageOrderListActivity extends BaseActivity {

    /** 右上角的文本控件 */
    private TextView rightTv;

    /** 数据状态的辅助 */
    private BusinessStateHelper stateHelper;

    /** 没有数据 */
    @From(R.id.tv_none)
    private TextView tvNone = null;

    /** 登陆数据 */
    private UserProfile loginData = null;

    /** 列表数据 */
    private ArrayList<UserOrderListItem> orderList;

    /** 密行包车 列表ListView */
    @From(R.id.lv_user_order)
    private ListView lvSecretPackageList;

    /** 密行包车 列表Adapter */
    private OrderListAdapter lvAdapter;

    /** loading界面 */
    @From(R.id.ll_loading_container)
    private LinearLayout llLoadingContainer;

    /** 错误界面 */
    @From(R.id.ll_network_failed)
    private LinearLayout llNetworkFailed;

    /** 重试按钮 */
    @From(R.id.btn_retry)
    private Button btnRetry;

    /********************** 处理生命周期 ************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_secretpackage_order);

        // The dial button is built in code and passed to the title bar as its only right-side
        // view; its clicks reach onClick because the activity is registered as its listener.
        rightTv = new TextView(SecretPackageOrderListActivity.this);
        Drawable d = getResources().getDrawable(R.drawable.btn_contact_selector);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without this the icon would have empty bounds and not appear.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        rightTv.setCompoundDrawables(d, null, null, null);
        rightTv.setTextAppearance(SecretPackageOrderListActivity.this, R.style.myStyle_LightGreenNormalText);
        rightTv.setClickable(true);
        rightTv.setText("客服");
        rightTv.setCompoundDrawablePadding(10);
        // Set after setTextAppearance so this white replaces whatever text color the style
        // applies.
        rightTv.setTextColor(getResources().getColor(R.color.common_color_white));
        rightTv.setOnClickListener(this);
        
        setTitleBar(getString(R.string.uc_opt_list_secret_package), true, null, false, null, new View[] { rightTv });
        titleBar.setBackText(getString(R.string.uc_center));

        // 针对使用各种状态界面
        stateHelper = new BusinessStateHelper(BaseApplication.getContext(), lvSecretPackageList, llLoadingContainer,
                llNetworkFailed);

        btnRetry.setOnClickListener(this);

        lvSecretPackageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle extras = new Bundle();
                // The position indexes orderList, which responseList sets to the same list handed
                // to the adapter, so the tapped row and the order read here stay matched.
                extras.putString("bundle_key_product_route_id", orderList.get(position).productId);
                extras.putInt("bundle_key_product_route_type", orderList.get(position).routeType);
                startActivity(ProductSecretPackageOrderActivity.class, extras);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so coming back from an order page reloads the list; the login
        // is kept as JSON in preferences under the "userLogin" key.
        String login = DataUtils.getInstance().getPreferences("userLogin", null);

        if (TextUtils.isEmpty(login) || login.length() <= 0) {
            // 未登录时返回主页面
            backToActivity(MainActivity.class, null);
        } else {
            loginData = JSON.parseObject(login, UserProfile.class);
            // If the JSON parses to null, no request is made and the screen keeps whatever state
            // it already shows.
            if (loginData != null) {
                // 请求列表
                requestSecretPackageList();
            }
        }
    }
    /*********************** 处理UI更新 ************************/

    private void requestSecretPackageList() {
        UserOrderListUpdateParam param = new UserOrderListUpdateParam();
        // This relies on loginData having been set in onResume; the retry button also calls this
        // method, but it can only be pressed after a first request has run.
        param.userId = loginData.userId;
        param.orderType = UserOrderListUpdateParam.SECRETPACKAGE_ORDER;
        param.payStatus = UserOrderListUpdateParam.ALL_ORDER_STATE;
        // The ext value 0 tags this request so that onNetError can send its failures to the state
        // helper instead of the default handling.
        Request.startRequest(param, Integer.valueOf(0), ServiceMap.USER_ORDER_LIST_UPDATE,
                handler, "order/list.json");
        // 显示加载中
        stateHelper.setViewShown(5);
    }
    /************************ 处理点击事件 ********************************/

    @Override
    public void onClick(View v) {
        if (v.equals(rightTv)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL only opens the dialer with the fixed number filled in; the user still
            // has to place the call.
            Uri data = Uri.parse("tel:" + "4000000000");
            intent.setData(data);
            startActivity(intent);
        } else if (v.equals(btnRetry)) {
            requestSecretPackageList();
        }
    }
    /*********************** 处理网络请求回调 ***********************************/

    @Override
    public void onMsgSearchComplete(NetworkParam param) {

        super.onMsgSearchComplete(param);

        if (param != null) {
            OrderListResponse response = (OrderListResponse) param.response;
            switch (param.key) {
            // 用户订单列表更新
            case USER_ORDER_LIST_UPDATE:
                // Example: a non-null list with code 1 is shown; a null list with a non-empty desc
                // shows desc as a toast; a non-null list with any code other than 1 falls to the
                // generic dialog, even when desc is set.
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
        // Requests tagged with ext 0, as the list request is, only switch the state view; any
        // other tag goes to BaseActivity's handling.
        switch ((Integer) param.ext) {
        case 0: {
            stateHelper.setViewShown(3);
            break;
        }
        default:
            super.onNetError(param, errCode);
            break;
        }
    }
    /******************* 处理工具方法 ***********************************/

    private void responseList(OrderListResponse response) {
        stateHelper.setViewShown(1);
        // An empty list clears the previous orderList and adapter and shows tvNone.
        if (response.orderList.size() > 0) {
            tvNone.setVisibility(View.GONE);
            orderList = response.orderList;
            // A new adapter is created for each reply, so rows from an earlier load are replaced
            // rather than merged.
            lvAdapter = new OrderListAdapter(SecretPackageOrderListActivity.this);
            lvSecretPackageList.setAdapter(lvAdapter);
            lvAdapter.setDatas(response.orderList);
        } else {
            // 没有所需要的数据
            orderList = response.orderList;
            // Detaching the adapter empties the ListView, so rows from a previous load do not stay
            // visible next to tvNone.
            lvSecretPackageList.setAdapter(null);
            tvNone.setVisibility(View.VISIBLE);
        }

    }
}
