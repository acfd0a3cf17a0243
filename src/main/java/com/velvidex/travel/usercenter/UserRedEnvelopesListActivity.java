/*
 * Fetches the signed-in user's red envelope list from the server and shows it in a ListView.
 * onCreate builds the view, reads the stored login JSON for the user id, wires the header and
 * retry clicks, then sends the request tagged 0. The network callbacks route on that tag: a
 * success with status code 1 fills the adapter, and a network error switches the state helper's
 * view. The retry button sends the same request again.
 */
package com.velvidex.travel.usercenter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.data.UserRedEnvelopesItem;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.EmptyParam;
import com.velvidex.travel.response.UserRedEnvelopesRespose;
import com.velvidex.travel.ui.adapter.UserRedEnvelopesListAdapter;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class UserRedEnvelopesListActivity extends BaseActivity{

	@From(R.id.tv_back_texts)
	private TextView tvGoBack;//返回
	@From(R.id.tv_middle_title)
	private TextView tvMiddleTitle;//标题
	@From(R.id.tv_right_titles)
	private TextView tvContact;//客服
	@From(R.id.btn_retry)
	private Button btnRetry;//加载失败，重试
	@From(R.id.ll_loading_container)
	private LinearLayout llLoadingContainer;//正在加载
	@From(R.id.ll_network_failed)
	private LinearLayout llNetworkFailed;//加载失败
	@From(R.id.rl_container)
	private LinearLayout rlContainer;//总布局
	@From(R.id.lv_user_red_envelopes)
	private ListView lvRed;//listview
	private BusinessStateHelper stateHelper;//加载错误和正在加载settter
	private UserRedEnvelopesRespose response;//返回总bean
	public ArrayList<UserRedEnvelopesItem> hongbaoList;//红包信息集合
	private UserProfile loginData;//用户信息
	private UserRedEnvelopesListAdapter adapter;//listAdapter
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Creates the WeChat API handle in the inherited api field and registers the app id before
		// the layout is built.
		api = WXAPIFactory.createWXAPI(getApplicationContext(),"YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		initView();
		
	}
	private void initView() {
		setContentView(R.layout.activity_user_red_envelopes_list);
		String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
		// The stored login JSON is parsed into loginData only when it is non-empty.
		if(!TextUtils.isEmpty(loginStr)&&loginStr.length()>0){
			loginData = JSON.parseObject(loginStr, UserProfile.class);
		}
		tvMiddleTitle.setText("我的红包");
		tvContact.setText("客服");
		tvContact.setTextSize(15);
		tvContact.setCompoundDrawablePadding(10);
		tvContact.setTextColor(getResources().getColor(R.color.common_color_white));
		Drawable drawable2 = getResources().getDrawable(R.drawable.btn_contact_selector);
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
		// minimum size, which places the icon left of the text.
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
		tvContact.setCompoundDrawables(drawable2, null, null, null);
		// Must be built before requestRedEnvelopesInfo runs, because that method calls stateHelper
		// first.
		stateHelper = new BusinessStateHelper(BaseApplication.getContext(), rlContainer, llLoadingContainer, llNetworkFailed);
		// The activity is the listener for all three views, and onClick tells them apart by
		// comparing the view.
		tvGoBack.setOnClickListener(this);
		tvContact.setOnClickListener(this);
		btnRetry.setOnClickListener(this);
		requestRedEnvelopesInfo();
	}
	@Override
	public void onClick(View view) {
		// The base class handles the click first, then the view checks below run.
		super.onClick(view);
		if(view.equals(tvGoBack)){
			finish();
		}else if(view.equals(tvContact)){
			// ACTION_DIAL only opens the dialer with the number filled in and places no call.
			Intent intent = new Intent(Intent.ACTION_DIAL);  
	        Uri data = Uri.parse("tel:" + "4000000000");  
	        intent.setData(data);  
	        startActivity(intent); 
		}else if(view.equals(btnRetry)){
			requestRedEnvelopesInfo();
		}
	}
	private void requestRedEnvelopesInfo() {
		// Sets the helper's state code 5 before each send, for both the first load and a retry.
		stateHelper.setViewShown(5);
		EmptyParam param = new EmptyParam();
		param.userId = loginData.userId;
		// The third argument, 0, is the tag that onMsgSearchComplete and onNetError read back from
		// param.ext.
		Request.startHtmlRequest(param, ServiceMap.USER_RED_ENVELOPES_LIST, 0, handler, BaseApplication.getContext().getString(R.string.net_loading), "hongbao/list.json", 0, Request.RequestFeature.CANCELABLE,Request.RequestFeature.BLOCK);
	}
	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		// A null param is ignored, and tags other than 0 match no case.
		if (param != null)
			switch ((Integer) param.ext) {
			case 0:
				responseRedEnvelopesDetail(param);
				break;
			}
	}
	private void responseRedEnvelopesDetail(NetworkParam param) {
		// State 1 is set before the status check, so the failure paths below leave the same view
		// state.
		stateHelper.setViewShown(1);
		response = (UserRedEnvelopesRespose)param.response;
		// Only code 1 counts as success; if bstatus is missing the method returns without a
		// message, otherwise it toasts desc.
		if(response.bstatus == null || response.bstatus.code != 1){
			if(response.bstatus != null){
				showToast(response.bstatus.desc);
			}
			return;
		}
		// A null list leaves any earlier adapter in place.
		if(response.hongbaoList!=null){
			hongbaoList = response.hongbaoList;
			initListView();
		}
		
	}
	private void initListView() {
		// A fresh adapter is built on each success, so a retry replaces the list instead of
		// appending to it.
		adapter = new UserRedEnvelopesListAdapter(this, hongbaoList);
		lvRed.setAdapter(adapter);
		
	}
	@Override
	public void onNetError(NetworkParam param, int errType) {
		switch ((Integer) param.ext) {
		case 0:
			// An error on tag 0 sets state 3, and other tags go to the base handler.
			stateHelper.setViewShown(3);
			break;
		default:
			super.onNetError(param, errType);
		}
	}

}
