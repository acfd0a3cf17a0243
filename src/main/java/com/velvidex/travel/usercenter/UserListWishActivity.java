/*
 * Shows the signed-in user's wish list in a swipeable list and lets the user add, open or delete
 * wishes. Each time the screen resumes, it reads the stored login, returns to the main screen if
 * there is none, and otherwise requests the list from the server. Server replies come back through
 * onMsgSearchComplete and onNetError. There the list or delete result either fills the adapter or
 * switches the view state held by stateHelper. The server's current time is saved from the list
 * reply and passed to the edit screen along with any chosen item.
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
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.data.UserWishListItem;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.EmptyParam;
import com.velvidex.travel.param.usercenter.UserWishDeleteParam;
import com.velvidex.travel.response.usercenter.UserWishListResponse;
import com.velvidex.travel.ui.ListItemIconUnderline;
import com.velvidex.travel.ui.swipelistview.BaseSwipeListViewListener;
import com.velvidex.travel.ui.swipelistview.SwipeListView;
import com.velvidex.travel.usercenter.ui.UserListWishAdapter;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.WindowUtil;

public class UserListWishActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @From(R.id.lv_list) public SwipeListView lvList;

    @From(R.id.tv_none) private TextView tvNone = null;

    @From(R.id.ll_loading_container) private LinearLayout llLoadingContainer;
    @From(R.id.ll_container) private LinearLayout llContainer;
    @From(R.id.ll_network_failed) private LinearLayout llNetworkFailed;
    @From(R.id.btn_retry) private Button btnRetry;

    @From(R.id.view_add_info) private ListItemIconUnderline viewAddWish;
    
    /**
     * Switches between the content, loading and network-failure containers passed to it in
     * onCreate; the numbers given to setViewShown pick which one is shown.
     */
    private BusinessStateHelper stateHelper;
    
    /**
     * Filled in onResume from the stored login; both requests read its userId, so it must be set
     * before either runs.
     */
    private UserProfile loginData = null;
    /**
     * Server time from the last list reply, passed to the edit screen; it stays 0 until a list has
     * loaded.
     */
    private long currentTime = 0;
    /**
     * Replaced with a new adapter on every successful list load; delete replies reuse it.
     */
    private UserListWishAdapter lvAdapter;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list_infos);
        setTitleBar(getString(R.string.uc_opt_list_wishlist), true, null, false,
                null, null);

        viewAddWish.setOnClickListener(this);

        stateHelper = new BusinessStateHelper(BaseApplication.getContext(),
                llContainer, llLoadingContainer, llNetworkFailed);

        btnRetry.setOnClickListener(this);
	}

    @Override
    public void onResume() {
    	super.onResume();
        // A missing or empty login string sends the user back to the main screen instead of
        // loading. Because the list is requested on every resume, it also reloads after returning
        // from the edit screen.
        String loginStr = DataUtils.getInstance().getPreferences("userLogin",
                null);
        if (TextUtils.isEmpty(loginStr) || loginStr.length()<=0) {
            backToActivity(MainActivity.class, null);
        } else {
            loginData = JSON.parseObject(loginStr, UserProfile.class);
            if (loginData != null) {
            	requestWishList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Adding a wish opens the edit screen with only the current time and no wish item; retry
        // just repeats the list request.
        if (v.equals(viewAddWish)) {
            Bundle bundle = new Bundle();
            bundle.putLong("bundle_key_current_time", currentTime);
            startActivity(UserEditWishActivity.class, bundle);
        } else if (v.equals(btnRetry)) {
            requestWishList();
        }
    }

    private void requestWishList() {
        EmptyParam param = new EmptyParam();
        param.userId = loginData.userId;

        // 5: loading state
        stateHelper.setViewShown(5);
        // The 0 passed here comes back as param.ext, which onNetError uses to recognise a failed
        // list request.
        Request.startRequest(param, 0, ServiceMap.USER_WISH_LIST, handler,
                "wishList/list.json");
    }

    public void requestWishDelete(UserWishListItem item) {
        UserWishDeleteParam param  = new UserWishDeleteParam();
        param.userId = loginData.userId;
        param.wishListId = item.id;
        // The delete runs as a blocking, cancelable request and shows the loading text while it
        // waits.
        Request.startRequest(param,ServiceMap.USER_WISH_DELETE,
                handler, BaseApplication.getContext()
                        .getString(R.string.net_loading),
                "wishList/delete.json", Request.RequestFeature.CANCELABLE,
                Request.RequestFeature.BLOCK);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param != null) {
            // Both keys are cast to the same response type, since the delete reply also carries
            // the refreshed wish list.
            UserWishListResponse res = (UserWishListResponse) param.response;
            switch (param.key) {
                case USER_WISH_LIST:
                    // Success needs both a non-null list and status code 1. Otherwise the server's
                    // message is shown as a toast when the list is null and a message exists; in
                    // every other case a generic alert appears.
                    if (res.wishLists != null
                            && res.bstatus.code == 1) {
                        responseList(res);
                    } else {
                        if (res.wishLists == null &&
                                !TextUtils.isEmpty(res.bstatus.desc)) {
                            showToast(res.bstatus.desc);
                            stateHelper.setViewShown(2);
                        } else {
                            showAlertDialog(R.string.common_notice,R.string.uc_get_user_info_fail);
                            stateHelper.setViewShown(2);
                        }
                    }
                    break;
                case USER_WISH_DELETE:
                    if (res.wishLists != null
                            && res.bstatus.code == 1) {
                        responseDelete(res);
                    } else {
                        if (res.wishLists == null &&
                                !TextUtils.isEmpty(res.bstatus.desc)) {
                            showToast(res.bstatus.desc);
                            // A failed delete goes back to state 1 rather than state 2, so the
                            // list already on screen stays visible.
                            stateHelper.setViewShown(1);
                        } else {
                            showAlertDialog(R.string.common_notice,R.string.uc_get_user_info_fail);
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
        // A null ext becomes -1, so only the list request, which passed 0, shows state 3 here;
        // every other failure falls to the base handler.
        switch (param.ext == null ? -1 : (Integer) param.ext) {
            case 0:
                stateHelper.setViewShown(3);
                break;
            default:
                super.onNetError(param,errCode);
                break;
        }

    }


    private void responseList(UserWishListResponse res) {
        stateHelper.setViewShown(1);

        currentTime = res.currentTime;
        // The add row's underline is turned on only when at least one wish exists.
        if (res.wishLists.size()>0) {
            this.viewAddWish.setUnderLineVisible(true);
        }
        lvAdapter = new UserListWishAdapter(UserListWishActivity.this);
        lvAdapter.setDatas(res.wishLists);
        lvList.setAdapter(lvAdapter);
        lvList.setSwipeListViewListener(new WishBaseSwipeListViewListener());
        lvList.setSwipeMode(3);
        lvList.setSwipeActionLeft(0);
        lvList.setSwipeActionRight(0);
        // Both swipe offsets are 40 dp converted to pixels for the current screen density.
        lvList.setOffsetLeft(WindowUtil.dip2px(40.0F));
        lvList.setOffsetRight(WindowUtil.dip2px(40.0F));
        lvList.setAnimationTime(0L);
        lvList.setSwipeOpenOnLongPress(false);
    }

    private void responseDelete(UserWishListResponse res) {
        // The list from the delete reply replaces the adapter's data. This relies on lvAdapter
        // having been created by an earlier list load.
        lvAdapter.setDatas(res.wishLists);
        lvList.setAdapter(lvAdapter);
        lvAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Tapping a row opens the edit screen with the selected wish and the saved server time.
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_key_uc_wish_info",
                lvAdapter.getItem(position));
        bundle.putLong("bundle_key_current_time", currentTime);
        startActivity(UserEditWishActivity.class, bundle);
    }

    /**
     * Handles gestures on the swipe list; a tap on a row's front view opens that wish for editing,
     * the same as onItemClick.
     */
    class WishBaseSwipeListViewListener extends BaseSwipeListViewListener {
        @Override
        public void onClickFrontView(int position) {
            super.onClickFrontView(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundle_key_uc_wish_info",
                    lvAdapter.getItem(position));
            bundle.putLong("bundle_key_current_time", currentTime);
            startActivity(UserEditWishActivity.class, bundle);
        }

        @Override
        public void onDismiss(int[] reverseSortedPositions) {
            for (int position : reverseSortedPositions) {
            }
            // Refreshes the list after rows are dismissed; the positions array itself does not
            // change the adapter data.
            lvAdapter.notifyDataSetChanged();
        }
    }
}
