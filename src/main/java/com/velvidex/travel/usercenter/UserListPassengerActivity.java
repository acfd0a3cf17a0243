/*
 * Shows the logged-in user's saved passengers in a swipeable list and lets them add, edit or
 * delete entries. onResume reads the stored login JSON and returns to MainActivity if it is
 * missing; otherwise it requests the list. Replies arrive in onMsgSearchComplete, which routes by
 * service key to responseList or responseDelete and switches the loading, content and failure
 * views through stateHelper. loginData is shared by both requests, so a delete relies on onResume
 * having parsed it first.
 */
package com.velvidex.travel.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.velvidex.travel.param.EmptyParam;
import com.velvidex.travel.param.usercenter.UserPassengerDeleteParam;
import com.velvidex.travel.response.usercenter.UserPassengersListResponse;
import com.velvidex.travel.ui.ListItemIconUnderline;
import com.velvidex.travel.ui.swipelistview.BaseSwipeListViewListener;
import com.velvidex.travel.ui.swipelistview.SwipeListView;
import com.velvidex.travel.usercenter.ui.UserListPassengerAdapter;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.WindowUtil;

/**
 * 乘客列表界面
 */
public class UserListPassengerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @From(R.id.ll_container)
    private LinearLayout llContainer;
    @From(R.id.ll_loading_container)
    private LinearLayout llLoadingContainer;
    @From(R.id.ll_network_failed)
    private LinearLayout llNetworkFailed;
    @From(R.id.btn_retry)
    private Button btnRetry;

    @From(R.id.view_add_info)
    private ListItemIconUnderline viewAddPassenger;

    @From(R.id.tv_none)
    private TextView tvNone = null;

    @From(R.id.lv_list)
    public SwipeListView lvList;

    /**
     * The codes passed here are 5 when a list request starts, 1 after a successful list or a
     * failed delete, 2 after a failed list reply, and 3 on a list network error.
     */
    private BusinessStateHelper stateHelper;
    private UserListPassengerAdapter lvAdapter;

    /**
     * Null until onResume parses the "userLogin" preference; both requests read userId from it.
     */
    private UserProfile loginData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list_info);

        setTitleBar(getString(R.string.uc_common_passenger), true, null, false, null, null);

        viewAddPassenger.setOnClickListener(this);

        stateHelper = new BusinessStateHelper(BaseApplication.getContext(), llContainer, llLoadingContainer, llNetworkFailed);
        btnRetry.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Runs again on return from UserEditPassengerActivity, so the list is reloaded after an
        // add or edit.
        super.onResume();

        // 从本地存储中获取用户信息
        String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
        // An absent or empty stored login sends the user back to MainActivity and makes no
        // request.
        if (TextUtils.isEmpty(loginStr) || loginStr.length() <= 0) {
            backToActivity(MainActivity.class, null);
        } else {
            loginData = JSON.parseObject(loginStr, UserProfile.class);
            // If parsing yields null, no request is sent and the screen keeps its previous state.
            if (loginData != null) {
                requestPassengerList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(viewAddPassenger)) {
            startActivity(UserEditPassengerActivity.class);
        } else if (v.equals(btnRetry)) {
            requestPassengerList();
        }
    }

    /**
     * 请求乘客列表
     */
    private void requestPassengerList() {
        EmptyParam param = new EmptyParam();
        param.userId = loginData.userId;
        stateHelper.setViewShown(5);
        // The Integer 0 comes back as param.ext, which onNetError uses to recognise list failures;
        // the delete request passes no such tag.
        Request.startRequest(param, Integer.valueOf(0), ServiceMap.USER_PASSENGER_LIST, handler, "usercomm/passenger/list.json");
    }

    /**
     * 删除乘客
     */
    public void requestPassengerDelete(UserPassengerListItem item) {
        UserPassengerDeleteParam param = new UserPassengerDeleteParam();
        param.userId = loginData.userId;
        param.id = item.id;
        // The delete request blocks, can be cancelled and shows the net_loading text; its reply
        // carries the updated passenger list.
        Request.startRequest(param, ServiceMap.USER_PASSENGER_DELETE, handler, BaseApplication.getContext().getString(R.string.net_loading), "usercomm/passenger/delete.json", Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);

        if (param != null) {
            // Replies from both services are cast to UserPassengersListResponse.
            UserPassengersListResponse res = (UserPassengersListResponse) param.response;
            switch (param.key) {
                case USER_PASSENGER_LIST:
                    // Success needs a non-null passengers list and bstatus.code 1. A null list
                    // with a description shows the server's text as a toast; any other failure
                    // shows a generic alert.
                    if (res.passengers != null && res.bstatus.code == 1) {
                        responseList(res);
                    } else {
                        if (res.passengers == null && !TextUtils.isEmpty(res.bstatus.desc)) {
                            showToast(res.bstatus.desc);
                            stateHelper.setViewShown(2);
                        } else {
                            showAlertDialog(R.string.common_notice, R.string.uc_get_user_info_fail);
                            stateHelper.setViewShown(2);
                        }
                    }
                    break;
                case USER_PASSENGER_DELETE:
                    if (res.passengers != null && res.bstatus.code == 1) {
                        responseDelete(res);
                    } else {
                        if (res.passengers == null && !TextUtils.isEmpty(res.bstatus.desc)) {
                            showToast(res.bstatus.desc);
                            // A failed delete still restores state 1, so the current list stays
                            // visible.
                            stateHelper.setViewShown(1);
                        } else {
                            showAlertDialog(R.string.common_notice, R.string.uc_get_user_info_fail);
                            stateHelper.setViewShown(1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onNetError(NetworkParam param, int errCode) {
        // A missing ext maps to -1, so untagged errors, including delete failures, go to the base
        // class.
        switch (param.ext == null ? -1 : (Integer) param.ext) {
            case 0: {
                stateHelper.setViewShown(3);
            }
            break;
            default:
                super.onNetError(param, errCode);
                break;
        }
    }

    /**
     * 处理返回信息
     */
    private void responseList(UserPassengersListResponse res) {
        stateHelper.setViewShown(1);

        // The add row's underline is turned on only when at least one passenger exists; an empty
        // list leaves it as it was.
        if (res.passengers.size() > 0) {
            viewAddPassenger.setUnderLineVisible(true);
        }

        // Each load builds a new adapter. responseDelete reuses this one, so a delete reply needs
        // an earlier successful list load.
        lvAdapter = new UserListPassengerAdapter(this);
        lvAdapter.setDatas(res.passengers);

        lvList.setAdapter(lvAdapter);

        lvList.setSwipeListViewListener(new PassengerBaseSwipeListViewListener());
        // The swipe mode and action values are constants defined by SwipeListView; each side gets
        // a 40dp offset, there is no animation, and a long press does not open a row.
        lvList.setSwipeMode(3);
        lvList.setSwipeActionLeft(0);
        lvList.setSwipeActionRight(0);
        lvList.setOffsetLeft(WindowUtil.dip2px(40.0F));
        lvList.setOffsetRight(WindowUtil.dip2px(40.0F));
        lvList.setAnimationTime(0L);
        lvList.setSwipeOpenOnLongPress(false);
    }

    /**
     * 处理删除返回信息
     */
    private void responseDelete(UserPassengersListResponse res) {
        // Setting the adapter again and notifying redraws the rows from the server's post-delete
        // list.
        lvAdapter.setDatas(res.passengers);
        lvList.setAdapter(lvAdapter);
        lvAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Passes the tapped passenger so the edit screen receives that entry.
        bundle.putSerializable("bundle_key_uc_passenger_info", lvAdapter.getItem(position));
        startActivity(UserEditPassengerActivity.class, bundle);
    }

    class PassengerBaseSwipeListViewListener extends BaseSwipeListViewListener {

        @Override
        public void onClickFrontView(int position) {
            super.onClickFrontView(position);

            Bundle bundle = new Bundle();
            bundle.putSerializable("bundle_key_uc_passenger_info", lvAdapter.getItem(position));
            startActivity(UserEditPassengerActivity.class, bundle);
        }

        @Override
        public void onDismiss(int[] reverseSortedPositions) {
            for (int position : reverseSortedPositions) {}

            // Only redraws the rows; the data itself is replaced when the delete reply reaches
            // responseDelete.
            lvAdapter.notifyDataSetChanged();
        }
    }
}
