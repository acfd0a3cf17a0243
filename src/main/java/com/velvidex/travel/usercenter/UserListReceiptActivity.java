/*
 * Shows the signed-in user's saved invoices in a swipeable list and lets them add, open or delete
 * entries. Each onResume reads the stored login JSON. If it is empty, the user is sent back to
 * MainActivity; otherwise the list is requested. Replies arrive in onMsgSearchComplete, which
 * routes list and delete results by service key into responseList or responseDelete. A
 * BusinessStateHelper over the container, loading and failure layouts switches the visible view,
 * and the add row and retry button share onClick.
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
import com.velvidex.travel.data.UserInvoiceListItem;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.EmptyParam;
import com.velvidex.travel.param.usercenter.UserInvoiceDeleteParam;
import com.velvidex.travel.response.usercenter.UserInvoiceListResponse;
import com.velvidex.travel.ui.ListItemIconUnderline;
import com.velvidex.travel.ui.swipelistview.BaseSwipeListViewListener;
import com.velvidex.travel.ui.swipelistview.SwipeListView;
import com.velvidex.travel.usercenter.ui.UserListReceiptAdapter;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.WindowUtil;

/**
 * 常用发票
 */
public class UserListReceiptActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    @From(R.id.ll_container)
    private LinearLayout llContainer;
    @From(R.id.ll_loading_container)
    private LinearLayout llLoadingContainer;
    @From(R.id.ll_network_failed)
    private LinearLayout llNetworkFailed;
    @From(R.id.btn_retry)
    private Button btnRetry;

    @From(R.id.lv_list)
    public SwipeListView lvList;
    @From(R.id.view_add_info)
    private ListItemIconUnderline viewAddReceipt;
    @From(R.id.tv_none)
    private TextView tvNone = null;

    /**
     * Built in onCreate over the container, loading and network-failure layouts; the numeric codes
     * passed to setViewShown choose which of them is shown.
     */
    private BusinessStateHelper stateHelper;

    /**
     * Created only in responseList, so responseDelete, onItemClick and the swipe listener rely on
     * a list response having arrived first.
     */
    private UserListReceiptAdapter lvAdapter;
    /**
     * Filled in onResume; both request methods read its userId, so they must not run before a
     * successful parse.
     */
    private UserProfile loginData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list_info);

        setTitleBar(getString(R.string.uc_common_receipt), true, null, false, null, null);

        viewAddReceipt.setTvTag(getString(R.string.uc_add_common_receipt));
        viewAddReceipt.setOnClickListener(this);

        // 加载状态切换
        stateHelper = new BusinessStateHelper(BaseApplication.getContext(), llContainer, llLoadingContainer,
                llNetworkFailed);
        btnRetry.setOnClickListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The stored value is parsed as a JSON UserProfile; a missing or empty value leads to
        // MainActivity instead of a load.
        String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
        if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0)
        {
            loginData = JSON.parseObject(loginStr, UserProfile.class);
            // If parsing yields null, neither a request nor a redirect happens.
            if (null != loginData)
            {
                requestReceiptList();
            }
        }
        else
        {
            backToActivity(MainActivity.class, null);
        }
    }

    @Override
    public void onClick(View v)
    {
        // The add row opens the edit screen with no bundle, while the retry button simply reloads
        // the list.
        if (v.equals(viewAddReceipt))
        {
            startActivity(UserEditReceiptActivity.class);
        }
        else if (v.equals(btnRetry))
        {
            requestReceiptList();
        }

    }

    /*
     * 请求常用发票列表
     */
    private void requestReceiptList()
    {
        EmptyParam param = new EmptyParam();
        param.userId = loginData.userId;

        stateHelper.setViewShown(5);

        // The Integer 0 passed here is the tag onNetError matches to recognise a failed list load.
        Request.startRequest(param, Integer.valueOf(0), ServiceMap.USER_RECEIPT_LIST, handler,
                "usercomm/invoice/list.json");
    }

    /*
     * 删除常用发票
     */
    public void requestReceiptDelete(UserInvoiceListItem item)
    {
        UserInvoiceDeleteParam param = new UserInvoiceDeleteParam();
        param.userId = loginData.userId;
        param.id = item.id;

        // Uses the overload with a loading message and the CANCELABLE and BLOCK features; the
        // reply is handled under USER_RECEIPT_DELETE.
        Request.startRequest(param, ServiceMap.USER_RECEIPT_DELETE, handler,
                BaseApplication.getContext().getString(R.string.net_loading), "usercomm/invoice/delete.json",
                Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param)
    {
        super.onMsgSearchComplete(param);
        if (param != null)
        {
            // Both keys are read as UserInvoiceListResponse, so one cast serves each case.
            UserInvoiceListResponse res = (UserInvoiceListResponse) param.response;
            switch (param.key)
            {
            case USER_RECEIPT_LIST:
            {
                // Success needs both a non-null list and code 1; for example, a non-null list with
                // code 2 fails the first test and, because invoices is not null, also the second,
                // so it ends in the alert.
                if (null != res.invoices && res.bstatus.code == 1)
                {
                    responseList(res);
                }
                else if (res.invoices == null && !TextUtils.isEmpty(res.bstatus.desc))
                {
                    showToast(res.bstatus.desc);
                    stateHelper.setViewShown(2);
                }
                else
                {
                    showAlertDialog(R.string.common_notice, R.string.uc_get_user_info_fail);
                    stateHelper.setViewShown(2);
                }
            }
                break;
            case USER_RECEIPT_DELETE:
            {
                // Same three-way test as the list case, but failures fall back to state 1, the
                // state responseList sets on success.
                if (null != res.invoices && res.bstatus.code == 1)
                {
                    responseDelete(res);
                }
                else if (res.invoices == null && !TextUtils.isEmpty(res.bstatus.desc))
                {
                    showToast(res.bstatus.desc);
                    stateHelper.setViewShown(1);
                }
                else
                {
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
    public void onNetError(NetworkParam param, int errCode)
    {
        // A null ext becomes -1 and reaches default; only the list request's tag 0 gets state 3,
        // and every other error is left to the base class.
        switch (param.ext == null ? -1 : (Integer) param.ext)
        {
        case 0:
        {
            stateHelper.setViewShown(3);
        }
            break;

        default:
            super.onNetError(param, errCode);
            break;
        }
    }

    private void responseList(UserInvoiceListResponse res)
    {
        stateHelper.setViewShown(1);

        // The underline is only ever switched on here, never off, so it stays visible after the
        // list later empties.
        if (res.invoices.size() > 0)
        {
            viewAddReceipt.setUnderLineVisible(true);
        }

        // A new adapter replaces the old one on every list response, so each onResume rebuilds the
        // list from fresh data.
        lvAdapter = new UserListReceiptAdapter(this);
        lvAdapter.setDatas(res.invoices);
        lvList.setAdapter(lvAdapter);
        lvList.setSwipeListViewListener(new InvoiceBaseSwipeListViewListener());
        lvList.setSwipeMode(3);
        lvList.setSwipeActionLeft(0);
        lvList.setSwipeActionRight(0);
        // Both swipe offsets are 40 dp converted to pixels for the current screen.
        lvList.setOffsetLeft(WindowUtil.dip2px(40.0F));
        lvList.setOffsetRight(WindowUtil.dip2px(40.0F));
        lvList.setAnimationTime(0L);
        lvList.setSwipeOpenOnLongPress(false);
    }

    private void responseDelete(UserInvoiceListResponse res)
    {
        // Reuses the adapter from responseList, replacing its data with the list returned by the
        // delete call and rebinding it.
        lvAdapter.setDatas(res.invoices);
        lvList.setAdapter(lvAdapter);
        lvAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Bundle bundle = new Bundle();
        // Passes the tapped item to UserEditReceiptActivity under bundle_key_uc_receipt_info, the
        // same key the swipe listener uses.
        bundle.putSerializable("bundle_key_uc_receipt_info", lvAdapter.getItem(position));
        startActivity(UserEditReceiptActivity.class, bundle);
    }

    class InvoiceBaseSwipeListViewListener extends BaseSwipeListViewListener
    {
        @Override
        public void onClickFrontView(int position)
        {
            super.onClickFrontView(position);

            Bundle bundle = new Bundle();
            // A tap on a row's front view opens the edit screen exactly as onItemClick does.
            bundle.putSerializable("bundle_key_uc_receipt_info", lvAdapter.getItem(position));
            startActivity(UserEditReceiptActivity.class, bundle);
        }

        @Override
        public void onDismiss(int[] reverseSortedPositions)
        {
            for (int position : reverseSortedPositions)
            {
            }
            // Redraws the list from the adapter's current data after a dismiss.
            lvAdapter.notifyDataSetChanged();
        }
    }

}
