/*
 * Shows the logged-in user's saved passengers while an order is being filled in, and hands the
 * chosen ones back to the caller. onResume reads the stored login JSON and either sends the user
 * to MainActivity or fetches the passenger list. Both the list and delete responses arrive in
 * onMsgSearchComplete, which loads the returned passengers into the adapter. jumpBack returns the
 * adapter's current selection as the result. loginData must be set before either request is sent,
 * because both requests read its userId.
 */
package com.velvidex.travel.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.business.MainActivity;
import com.velvidex.travel.data.UserPassengerListItem;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.order.ui.OrderListPassengerAdapter;
import com.velvidex.travel.param.EmptyParam;
import com.velvidex.travel.param.usercenter.UserPassengerDeleteParam;
import com.velvidex.travel.response.usercenter.UserPassengersListResponse;
import com.velvidex.travel.ui.ListItemIconUnderline;
import com.velvidex.travel.usercenter.UserEditPassengerActivity;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;

/**
 * @描述 填写订单 选择常用乘客</br>
 */
public class OrderFillListPassengerActivity extends BaseActivity {
    @From(R.id.lv_list)
    public ListView lvList;
    @From(R.id.view_add_info)
    private ListItemIconUnderline viewAddPassenger;
    @From(R.id.tv_none)
    private TextView tvNone = null;
    /**
     * Set in onResume from the "userLogin" preference, and read by both request methods for the
     * userId.
     */
    private UserProfile loginData = null;
    /**
     * Stays null until the first successful list response arrives; jumpBack treats null as
     * "nothing loaded".
     */
    private OrderListPassengerAdapter lvAdapter;
    @From(R.id.ll_loading_container)
    private LinearLayout llLoadingContainer;
    @From(R.id.ll_container)
    private LinearLayout llContainer;
    @From(R.id.ll_network_failed)
    private LinearLayout llNetworkFailed;
    @From(R.id.btn_retry)
    private Button btnRetry;
    private BusinessStateHelper stateHelper;
    /**
     * 生命周期
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list_info);
        setTitleBar(getString(R.string.uc_common_passenger), true, null, false, null, null);
        viewAddPassenger.setOnClickListener(this);
        // Switches between the content, loading and network-failed layouts; this class uses state
        // 1 after list success and after delete outcomes, 2 after a list business failure, and 3
        // after a list network failure.
        stateHelper = new BusinessStateHelper(BaseApplication.getContext(), llContainer, llLoadingContainer, llNetworkFailed);
        btnRetry.setOnClickListener(this);
    }

    /**
     * 每次进入界面都要请求数据
     */
    @Override
    public void onResume() {
        super.onResume();
        String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
        // A missing or empty login sends the user back to MainActivity instead of loading. If
        // parsing yields null, no request is made and the screen is left as it is.
        if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
            loginData = JSON.parseObject(loginStr, UserProfile.class);
            if (loginData != null) {
                // Runs on every resume, so coming back from UserEditPassengerActivity refetches
                // the list and shows a newly added passenger.
                requestPassengerList();
            }
        } else {
            backToActivity(MainActivity.class, null);
        }
    }

    /**
     * 事件点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.equals(viewAddPassenger)) {
            startActivity(UserEditPassengerActivity.class);
        } else if (v.equals(btnRetry)) {
            requestPassengerList();
        } else if (v.equals(titleBar.tvBackText)) {
            jumpBack();
        }
    }

    /**
     * 请求乘客列表
     */
    private void requestPassengerList() {
        EmptyParam param = new EmptyParam();
        param.userId = loginData.userId;

        // The Integer 0 travels as the request's ext; onNetError matches it to show the retry
        // layout instead of the base error handling.
        Request.startRequest(param, Integer.valueOf(0), ServiceMap.USER_PASSENGER_LIST, handler, "usercomm/passenger/list.json");
    }

    /**
     * 请求乘客联系人的删除
     *
     * @param item 列表中数据
     */
    public void requestPassengerDelete(UserPassengerListItem item) {
        UserPassengerDeleteParam param = new UserPassengerDeleteParam();
        param.userId = loginData.userId;
        param.id = item.id;
        // Shows the loading text, and is flagged both cancelable and blocking.
        Request.startRequest(param, ServiceMap.USER_PASSENGER_DELETE, handler, BaseApplication.getContext().getString(R.string.net_loading),
                "usercomm/passenger/delete.json", Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
    }

    /**
     * 请求回调</br>
     *
     * @param param
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param != null) {
            // Both keys are cast to the list response type, so a delete reply also carries the
            // refreshed passenger list that responseDelete displays.
            UserPassengersListResponse res = (UserPassengersListResponse) param.response;
            switch (param.key) {
                case USER_PASSENGER_LIST:// 乘客列表内容请求
                    // Success needs both a non-null list and code 1. A server message without
                    // passengers is shown as a toast; anything else shows the generic failure
                    // alert.
                    if (res.passengers != null && res.bstatus.code == 1) {
                        responseList(res);
                    } else if (res.passengers == null && !TextUtils.isEmpty(res.bstatus.desc)) {
                        showToast(res.bstatus.desc);
                        stateHelper.setViewShown(2);
                    } else {
                        showAlertDialog(R.string.common_notice, R.string.uc_get_user_info_fail);
                        stateHelper.setViewShown(2);
                    }
                    break;
                case USER_PASSENGER_DELETE:// 乘客删除
                    if (res.passengers != null && res.bstatus.code == 1) {
                        responseDelete(res);
                    } else if (res.passengers == null && !TextUtils.isEmpty(res.bstatus.desc)) {
                        showToast(res.bstatus.desc);
                        // After a failed delete, state 1 is set again, so the list stays on
                        // screen.
                        stateHelper.setViewShown(1);
                    } else {
                        showAlertDialog(R.string.common_notice, R.string.uc_get_user_info_fail);
                        stateHelper.setViewShown(1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 网络请求失败回调</br>
     *
     * @param param 请求回调参数</br>
     * @param errCode 错误码</br>
     **/
    @Override
    public void onNetError(NetworkParam param, int errCode) {
        // Only the list request carries ext 0; every other case falls through to the base class
        // handler.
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
     * 乘客列表请求成功</br>
     *
     * @param res
     */
    private void responseList(UserPassengersListResponse res) {
        stateHelper.setViewShown(1);
        // The underline under the add-passenger row is turned on only when at least one passenger
        // exists, and this class never turns it off again.
        if (res.passengers.size() > 0) {
            viewAddPassenger.setUnderLineVisible(true);
        }
        // A new adapter is built on each list response, and the selection that jumpBack returns is
        // read from this current instance.
        lvAdapter = new OrderListPassengerAdapter(res.passengers, this);
        lvAdapter.setDatas(res.passengers);
        lvList.setAdapter(lvAdapter);
    }

    /**
     * 乘客联系人删除成功的回调
     * @param res
     */
    private void responseDelete(UserPassengersListResponse res) {
        // Reuses the existing adapter and feeds it the list that came back with the delete reply.
        lvAdapter.setDatas(res.passengers);
        lvList.setAdapter(lvAdapter);
        lvAdapter.notifyDataSetChanged();
    }

    /**
     * 返回并带回选中的乘客
     */
    private void jumpBack() {
        // With no list loaded (still loading or failed) there is no selection: go back without a result.
        if (lvAdapter == null) {
            finish();
            return;
        }
        Bundle bundle = new Bundle();
        // The selection leaves under this key with RESULT_OK on both the title back text and the
        // system back key.
        bundle.putSerializable("bundle_key_order_fill_passenger_list", lvAdapter.getSelectDatas());
        backForResult(RESULT_OK, bundle);
    }

    //返回键
    @Override
    public void onBackPressed() {
        // System back goes through jumpBack, so the selection is returned rather than the activity
        // just finishing.
        jumpBack();
    }
}
