/*
 * Lists the signed-in user's goods exchange orders in an expandable list. On each resume it reads
 * the stored login and either returns to MainActivity or requests the first page;
 * onMsgSearchComplete and onNetError then set the state helper, and on success responseList builds
 * the adapter and the child listeners. The list view is a static field that groupOf and the click
 * handlers read. A title-bar text view opens the dialer, and the retry button repeats the request.
 */
package com.velvidex.travel.store;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.business.MainActivity;
import com.velvidex.travel.data.GoodsOrderListDetailInfo;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.MyGoodsExchangeParam;
import com.velvidex.travel.response.UserGoodsExchangeResponse;
import com.velvidex.travel.ui.adapter.UserGoodsExchangeAdapter;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;

import java.util.ArrayList;

public class GoodsExchangeListActivity extends BaseActivity{	
	/**
	 * Static, so every instance of this activity shares one field.
	 */
	@From(R.id.lv_user_order)
	public static ExpandableListView lvExchangeList;

	@Override
	protected void onDestroy() {
		// Cleared only when the list belongs to this instance, so destroying an older instance
		// leaves a newer instance's list in place.
		if (lvExchangeList != null && lvExchangeList.getContext() == this) {
			lvExchangeList = null;
		}
		super.onDestroy();
	}

	/**
	 * Converts the row's flat position to a packed expandable position and takes its group part.
	 * Callers do nothing when the result is negative.
	 */
	private int groupOf(View v) {
		int flat = lvExchangeList.getPositionForView(v);
		return ExpandableListView.getPackedPositionGroup(lvExchangeList.getExpandableListPosition(flat));
	}
	
	@From(R.id.btn_retry)
	private Button btnRetry;

	@From(R.id.tv_none)
	private TextView tvNone = null;

	@From(R.id.ll_loading_container)
	private LinearLayout llLoadingContainer;

	@From(R.id.ll_network_failed)
	private LinearLayout llNetworkFailed;
	
	private TextView rightTv;
	
	private BusinessStateHelper stateHelper;

	private ExpandableListView.OnChildClickListener childClickListener;

	private UserProfile loginData = null;
	
	private UserGoodsExchangeAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_exchange_order);
		rightTv = new TextView(this);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set here
				// to its minimum width and height.
				Drawable drawable = getResources().getDrawable(R.drawable.btn_contact_selector);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				rightTv.setCompoundDrawables(drawable, null, null, null);
				rightTv.setTextAppearance(this, R.style.myStyle_LightGreenNormalText);
				rightTv.setClickable(true);
				rightTv.setText("客服");
				rightTv.setCompoundDrawablePadding(10);
				rightTv.setTextColor(getResources().getColor(R.color.common_color_white));
				rightTv.setOnClickListener(this);
				
		View[] view = {rightTv};
		setTitleBar(getString(R.string.uc_opt_list_exchange), true, null, false,null,view);
		titleBar.setBackText(getString(R.string.uc_center));
		stateHelper = new BusinessStateHelper(BaseApplication.getContext(), lvExchangeList, llLoadingContainer, llNetworkFailed);
		btnRetry.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// A null or empty login string sends the user back to MainActivity, and a string that
		// parses to null sends no request.
		String loginStr = DataUtils.getInstance().getPreferences("userLogin",
				null);
		if (TextUtils.isEmpty(loginStr) || loginStr.length() <= 0) {
			backToActivity(MainActivity.class, null);
		} else {
			loginData = JSON.parseObject(loginStr, UserProfile.class);
			if(loginData != null) {
				requestGoodExchangeList();
			}
		}
	}
	
	/**
	 * Always asks for page 1 with 10 orders, so onResume and retry both reload the same first
	 * page.
	 */
	private void requestGoodExchangeList() {
		MyGoodsExchangeParam param = new MyGoodsExchangeParam();
		param.page = 1;
		
		param.count = 10;
		param.userId = loginData.userId;
		
		Request.startRequest(param, 0, ServiceMap.USER_GOODS_EXCHANGE,
				handler, "exchangeOrder/list.json");
		stateHelper.setViewShown(5);
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(rightTv)){
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Intent intent=new Intent(Intent.ACTION_DIAL); 
			Uri data=Uri.parse("tel:4000000000"); 
			intent.setData(data); 
			startActivity(intent);
		}else if(v.equals(btnRetry)) {
			requestGoodExchangeList();
		}
	}
	
	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		if (param != null) {
			UserGoodsExchangeResponse response = (UserGoodsExchangeResponse)param.response;
			switch (param.key) {
			case USER_GOODS_EXCHANGE:
				// A list with code 1 is shown. No list with a non-empty desc shows that desc as a
				// toast. Anything else, for example a list with code 2, shows the generic dialog.
				if (response.exchangeOrderListForDisplays != null && response.bstatus.code == 1) {
					responseList(response);
				} else if(response.exchangeOrderListForDisplays == null && !TextUtils.isEmpty(response.bstatus.desc)) {
					showToast(response.bstatus.desc);
					stateHelper.setViewShown(2);
				} else {
					showAlertDialog(R.string.common_notice,
							R.string.uc_get_user_info_fail );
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
		// Failures with ext 0 only change the helper state; any other ext goes to the base
		// handling.
		switch ((Integer)param.ext) {
		case 0:
			stateHelper.setViewShown(3);
			break;

		default:
			super.onNetError(param, errCode);
			break;
		}
	}
	
	private void responseList(UserGoodsExchangeResponse response) {
		stateHelper.setViewShown(1);
		// An empty result only shows tvNone and leaves any earlier adapter and listener on the
		// list.
		if(response.exchangeOrderListForDisplays.size() > 0) {
			tvNone.setVisibility(View.GONE);
			// This subclass reads childClickListener from the field each time it builds a child,
			// so it uses whichever listener the latest responseList assigned.
			adapter = new UserGoodsExchangeAdapter(this, response.exchangeOrderListForDisplays) {
				@Override
				public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
						View convertView, ViewGroup parent) {
					View child = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
					// The child's close and detail listeners are set as soon as it is shown, so a first tap works.
					childClickListener.onChildClick(lvExchangeList, child, groupPosition, childPosition, childPosition);
					return child;
				}
			};
			// Kept final for the detail handler; the group index from groupOf indexes straight
			// into this list, which is the one the adapter shows.
			final ArrayList<GoodsOrderListDetailInfo> exchangeOrderListForDisplays = response.exchangeOrderListForDisplays;
			// 去掉分组指示箭头
			lvExchangeList.setGroupIndicator(null);
			lvExchangeList.setAdapter(adapter);
			// Assigned after setAdapter; that works because getChildView reads the field only when
			// a child is built.
			childClickListener = new ExpandableListView.OnChildClickListener() {
				
				@Override
				public boolean onChildClick(ExpandableListView arg0, View arg1,
						final int arg2, int arg3, long arg4) {
						// The listeners are set when the child is shown and again on every child click,
						// replacing the earlier ones on the same views. The group is looked up from the
						// tapped view when it is clicked, so close collapses that group and the detail
						// page opens that group's order.
						Button btnClose = (Button)arg1.findViewById(R.id.bt_uc_goods_exchange_close);
						btnClose.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								int group = groupOf(v);
								if (group >= 0) {
									lvExchangeList.collapseGroup(group);
								}
							}
						});
						
						LinearLayout llEnterDeatail = (LinearLayout)arg1.findViewById(R.id.ll_list_item_goods_exchange);
						llEnterDeatail.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								int group = groupOf(arg0);
								if (group < 0) {
									return;
								}
								// The detail page gets the group's productId under
								// bundle_key_product_route_id, and the type extra names that same
								// key.
								GoodsOrderListDetailInfo info = exchangeOrderListForDisplays.get(group);
								Bundle bundle = new Bundle();
								bundle.putString("bundle_key_product_route_id", info.productId);
								Intent intent = new Intent(GoodsExchangeListActivity.this, GoodsDetailActivity.class);
								intent.putExtra("type", "bundle_key_product_route_id");
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					// Returning false leaves the click unhandled, so the list's default
					// child-click handling still runs.
					return false;
				}
			};
			lvExchangeList.setOnChildClickListener(childClickListener);
		} else {
			tvNone.setVisibility(View.VISIBLE);
		}
	} 
}
