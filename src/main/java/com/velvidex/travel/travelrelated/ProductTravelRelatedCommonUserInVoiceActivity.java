/*
 * Shows the user's saved invoices in a list, lets them tick entries, and on tapping the right
 * title copies the ticked invoices into BaseApplication.invoiceInfo before closing. onCreate reads
 * the user id and return string from the intent extras, binds the views and requests the list;
 * onResume requests it again, so the list reloads when the user comes back from the add-invoice
 * screen. The reply arrives in onMsgSearchComplete, which builds a new adapter over the returned
 * invoices. Tick state lives in the adapter's static listChecked and is matched to invoices by
 * position.
 */
package com.velvidex.travel.travelrelated;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.data.LvRow;
import com.velvidex.travel.data.UserInvoiceListItem;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.EmptyParam;
import com.velvidex.travel.response.usercenter.UserInvoiceListResponse;
import com.velvidex.travel.ui.ListItemIconUnderline;
import com.velvidex.travel.ui.adapter.ProductTravelRelatedCommonUserInVoiceAdapter;
import com.velvidex.travel.usercenter.UserEditReceiptActivity;
import com.velvidex.travel.utils.BusinessStateHelper;

import java.util.ArrayList;

public class ProductTravelRelatedCommonUserInVoiceActivity extends BaseActivity {

    public static final String INVOICEINFO = "productTravelRelatedInvoice";
    /**
     * Static, so the value read from the latest intent is shared by every instance of this screen.
     */
    public static String strReturn = "";
    @From(R.id.ll_container)
    private LinearLayout llContainer;
    @From(R.id.tv_right_titles)
    private TextView tvRightTitle;
    @From(R.id.tv_back_texts)
    private TextView tvGoBack;
    @From(R.id.tv_middle_title)
    private TextView tvMiddleTitle;
    @From(R.id.view_add_info)
    private ListItemIconUnderline liiuAddInvoice;
    @From(R.id.ll_loading_container)
    private LinearLayout llLoadingContainer;
    @From(R.id.ll_network_failed)
    private LinearLayout llNetworkFailed;
    private BusinessStateHelper stateHelper;
    @From(R.id.btn_retry)
    private Button btnRetry;
    private String userId = "";
    @From(R.id.lv_common_passenger)
    private ListView lvInvoice;//发票列表
    /**
     * Null until the first successful list response.
     */
    ArrayList<UserInvoiceListItem> invoices;
    ProductTravelRelatedCommonUserInVoiceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // getExtras() must be non-null here, and the user id extra must hold a decimal integer for
        // requestReceiptList to parse it.
        Bundle bundle = this.getIntent().getExtras();
        strReturn = bundle.getString("bundle_key_common_user_invoice");
        userId = bundle.getString("bundle_key_user_id");
        setContentView(R.layout.activity_product_common_passenger);
        liiuAddInvoice.setTvTag(getString(R.string.uc_add_new_common_receipt));
        liiuAddInvoice.setOnClickListener(this);
        stateHelper = new BusinessStateHelper(BaseApplication.getContext(), llContainer, llLoadingContainer, llNetworkFailed);
        tvRightTitle.setText("完成");
        tvMiddleTitle.setText(getString(R.string.uc_common_receipt));
        tvGoBack.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
        tvRightTitle.setOnClickListener(this);
        // 读取常用发票列表
        requestReceiptList();
    }


    private void requestReceiptList() {
        EmptyParam param = new EmptyParam();
        // parseInt throws if userId is null or not numeric, so the extra must be a plain integer
        // string.
        param.userId = Integer.parseInt(userId);
        // The Integer 0 becomes param.ext, which onNetError switches on to recognise a failure of
        // this list request.
        Request.startRequest(param, Integer.valueOf(0), ServiceMap.USER_RECEIPT_LIST,
                handler, "usercomm/invoice/list.json");
    }


    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (null != param) {
            UserInvoiceListResponse res = (UserInvoiceListResponse) param.response;
            switch (param.key) {
                case USER_RECEIPT_LIST:
                    // Success needs both a non-null list and code 1; a null list with a server
                    // description shows that text, and any other reply shows the generic alert.
                    // Both failure branches set the state helper to 2.
                    if (res.invoices != null && res.bstatus.code == 1) {
                        responseList(res);
                    } else if (res.invoices == null && !TextUtils.isEmpty(res.bstatus.desc)) {
                        showToast(res.bstatus.desc);
                        this.stateHelper.setViewShown(2);
                    } else {
                        showAlertDialog(R.string.common_notice, R.string.uc_get_user_info_fail);
                        this.stateHelper.setViewShown(2);
                    }
                    break;

                default:

                    break;
            }
        }
    }

    /**
     * A fresh adapter is built on every successful load, including each reload from onResume.
     */
    private void responseList(UserInvoiceListResponse res) {
        stateHelper.setViewShown(1);
        invoices = res.invoices;
        adapter = new ProductTravelRelatedCommonUserInVoiceAdapter(this, invoices, userId);
        lvInvoice.setAdapter(adapter);
    }

    @Override
    public void onNetError(NetworkParam param, int errCode) {
        // Only ext 0, the invoice list request, switches the state helper to 3 and shows the retry
        // button; other requests fall back to the base handling.
        switch ((Integer) param.ext) {
            case 0:
                stateHelper.setViewShown(3);
                break;
            default:
                super.onNetError(param, errCode);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The add row and retry button are matched by identity, the title views by id.
        if (view.equals(liiuAddInvoice)) {
            startActivity(UserEditReceiptActivity.class);
        } else if (view.getId() == R.id.tv_back_texts) {
            finish();
        } else if (view.getId() == R.id.tv_right_titles) {
            // Row i of listChecked maps to invoices.get(i), so both lists must keep the same
            // order. Example: three rows with rows 0 and 2 selected give invoiceInfo the first and
            // third invoices. With no invoices or no checked rows, invoiceInfo becomes null rather
            // than empty.
            BaseApplication.invoiceInfo = new ArrayList<UserInvoiceListItem>();
            if (invoices != null && ProductTravelRelatedCommonUserInVoiceAdapter.listChecked != null
                    && ProductTravelRelatedCommonUserInVoiceAdapter.listChecked.size() > 0) {
                for (int i = 0; i < ProductTravelRelatedCommonUserInVoiceAdapter.listChecked.size(); i++) {
                    LvRow lv = ProductTravelRelatedCommonUserInVoiceAdapter.listChecked.get(i);
                    if (lv.selected == true) {
                        BaseApplication.invoiceInfo.add(invoices.get(i));
                    }
                }
            } else {
                BaseApplication.invoiceInfo = null;
            }
            finish();
        } else if (view.equals(btnRetry)) {
            requestReceiptList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch onCreate and onResume both run, so the list is requested twice at start.
        requestReceiptList();
    }
}
