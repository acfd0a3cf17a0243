/*
 * Shows the user's goods shopping cart, held on the server when a login profile is stored in
 * preferences and otherwise as a JSON array in the "shoppingCart" preference. Each resume re-reads
 * the login, rebuilds helpers and listeners, and reloads the cart. The public add, remove and
 * check methods either send a request, whose reply comes back through onMsgSearchComplete, or edit
 * the local list and write it back to preferences. The list shoppingCartDatas is shared by all of
 * them and is replaced on each load. updateUi then recomputes the total and the select-all state
 * from the checked items.
 */
package com.velvidex.travel.store;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.business.MainActivity;
import com.velvidex.travel.data.ShoppingCartData;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.EmptyParam;
import com.velvidex.travel.param.ShoppingCartAddParam;
import com.velvidex.travel.response.BaseResponse;
import com.velvidex.travel.response.ShoppingCartQueryResponse;
import com.velvidex.travel.store.ui.GoodsShoppingCartListAdapter;
import com.velvidex.travel.ui.swipelistview.BaseSwipeListViewListener;
import com.velvidex.travel.ui.swipelistview.SwipeListView;
import com.velvidex.travel.usercenter.UserLoginActivity;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.WindowUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 宝贝购物车
 */
public class GoodsShoppingCartActivity extends BaseActivity{

	/** 全选 */
	public static final int SELECT_ALL = 1;
	/** 部分选中 */
	public static final int SELECT_PART = 2;
	/** 购物车空空如也 */
	public static final int SELECT_EMPTY = 3;
	/** 缓存登录信息 */
	private UserProfile loginData = null;
	/** 订单金额 */
	@From(R.id.tv_order_amount)
	private TextView tvOrderAmount;
	/** 立即预定 */
	@From(R.id.btn_order_commit)
	private Button btnOrderCommit;
	/** 全选按钮 */
	@From(R.id.iv_select_all)
	private ImageView ivSelectAll;
	/** 购物车信息列表 */
	@From(R.id.lv_shopping_list)
	private SwipeListView lvShoppingList;
	/**
	 * Rebuilt in init and again whenever a non-empty list is loaded. updateUi and setClickState
	 * read its data at the same indexes as shoppingCartDatas, so both must hold the same items in
	 * the same order.
	 */
	private GoodsShoppingCartListAdapter cartListAdapter;
	/** 购物车数据 */
	private ArrayList<ShoppingCartData> shoppingCartDatas = new ArrayList<>();
	/** 当前选择控件 */
	private int currentSelect = 1;
	/** 去逛逛 */
	@From(R.id.tv_go_estore)
	private TextView tvGoEstore;
	/** 空选项 */
	@From(R.id.ll_empty)
	private LinearLayout llEmpty;
	/** 重试按钮 */
	@From(R.id.btn_retry)
	private Button btnRetry;
	/** 网络错误状态 */
	@From(R.id.ll_network_failed)
	private LinearLayout llNetworkFailed;
	/** 内容容器 */
	@From(R.id.ll_container)
	private LinearLayout llContainer;
	/** 载入容器 */
	@From(R.id.ll_loading_container)
	private LinearLayout llLoadingContainer;
	/**
	 * Switches between the content, loading and network-failure containers. It is created in init,
	 * so init must run before any request or reply uses it.
	 */
	private BusinessStateHelper stateHelper;
	/** 订单总金额 */
	private double shoppingCartAmount = 0;
	/** 当前删除项 */
	private ShoppingCartData tempDeleteData = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);
		setTitleBar(getString(R.string.goods_shopping_cart), true, null, false, null, null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, not only the first. A login or an edit made
		// elsewhere is therefore picked up and the cart is fetched again.
		init();
	}
	
	private void init(){
		// A non-empty stored profile means logged in. That choice decides whether every later cart
		// operation goes to the network or to the local preference.
		String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
		if(!TextUtils.isEmpty(loginStr)&&loginStr.length() > 0){
			loginData = JSON.parseObject(loginStr, UserProfile.class);
		}else{
			loginData = null;
		}
		stateHelper = new BusinessStateHelper(BaseApplication.getContext(),llContainer,llLoadingContainer,llNetworkFailed);
		cartListAdapter = new GoodsShoppingCartListAdapter(this);
		btnRetry.setOnClickListener(this);
		ivSelectAll.setOnClickListener(this);
		tvGoEstore.setOnClickListener(this);
		btnOrderCommit.setOnClickListener(this);
		lvShoppingList.setSwipeListViewListener(new WishBaseSwipeListViewListener());
		// The offset is the window width less 75 dp. For example, 1080 px minus 225 px gives 855
		// when 75 dp converts to 225 px.
		lvShoppingList.setOffsetLeft(WindowUtil.getWindowWidth() - WindowUtil.dip2px(75.0F));
		
		requestShoppingCartList();
	}
	
	/**
	 * 请求购物车列表
	 */
	private void requestShoppingCartList(){
		// When logged in, the list is filled later by responseShoppingCartList. The local branch
		// below fills it and refreshes the screen at once.
		if(loginData != null){
			EmptyParam param = new EmptyParam();
			param.userId = loginData.userId;
			Request.startRequest(param, ServiceMap.SHOPPING_CART_QUERY, handler, BaseApplication.getContext().getString(R.string.net_loading),"cart.json",Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
			stateHelper.setViewShown(5);
		}else{
			String shoppingStr = DataUtils.getInstance().getPreferences("shoppingCart", null);
			if(!TextUtils.isEmpty(shoppingStr)&&shoppingStr.length() > 0){
				// If the stored string is empty, the list keeps whatever it already held, so the
				// size check below decides between showing the list and showing the empty view.
				shoppingCartDatas = (ArrayList<ShoppingCartData>) JSON.parseArray(shoppingStr, ShoppingCartData.class);
			}
			if(shoppingCartDatas != null && shoppingCartDatas.size() > 0){
				lvShoppingList.setVisibility(View.VISIBLE);
				cartListAdapter = new GoodsShoppingCartListAdapter(this);
				cartListAdapter.setDatas(shoppingCartDatas);
				lvShoppingList.setAdapter(cartListAdapter);
				llEmpty.setVisibility(View.GONE);
			}else{
				lvShoppingList.setVisibility(View.GONE);
				llEmpty.setVisibility(View.VISIBLE);
				ivSelectAll.setImageResource(R.drawable.iv_unselected_all);
				tvOrderAmount.setText("合计:0");
			}
			// Called in both branches so that the total and the select-all icon match the list
			// just shown.
			updateUi();
		}
	}
	
	/**
	 * 删除单个购物项
	 * @param data
	 */
	public void requestDeleteShoppingCart(final ShoppingCartData data){
		if(loginData != null){
			ShoppingCartAddParam param = new ShoppingCartAddParam();
			// Writes the user id into the caller's own item before sending it. tempDeleteData then
			// keeps that item until the server confirms the removal.
			data.userId = loginData.userId;
			param.cart.add(data);
			Request.startRequest(param, ServiceMap.SHOPPING_CART_DELETE, handler, BaseApplication.getContext().getString(R.string.net_loading),"cart/remove.json",Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
			tempDeleteData = data;
		}else{
			String shoppingStr = DataUtils.getInstance().getPreferences("shoppingCart", null);
			if(!TextUtils.isEmpty(shoppingStr)&&shoppingStr.length() > 0){
				shoppingCartDatas = (ArrayList<ShoppingCartData>) JSON.parseArray(shoppingStr, ShoppingCartData.class);
			}
			if(shoppingCartDatas != null){
				for(int i = 0; i < shoppingCartDatas.size(); i++){
					// Only the first item with a matching id is removed. The shortened list is
					// written back before the adapter and totals are refreshed.
					if(data.id == shoppingCartDatas.get(i).id){
						shoppingCartDatas.remove(i);
						break;
					}
				}
				DataUtils.getInstance().putPreferences("shoppingCart",JSONArray.toJSONString(shoppingCartDatas));
				cartListAdapter.notifyDataSetChanged();
				updateUi();
			}
		}
	}
	
	/**
	 * 添加一条购物项
	 * @param shopping
	 */
	public void requestAddShoppingCart(ShoppingCartData shopping){
		if(loginData != null){
			 ShoppingCartAddParam param = new ShoppingCartAddParam();
			 param.userId = loginData.userId;
			 ShoppingCartData cartData = new ShoppingCartData();
			try {
				// If cloning fails, the freshly built empty item is sent instead, still with a
				// count of 1. Only one unit is ever sent per call, whatever the caller's count is.
				cartData = (ShoppingCartData) shopping.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			cartData.count = 1;
			param.cart.add(cartData); 
			Request.startRequest(param,0, ServiceMap.SHOPPING_CART_ADD, handler, "cart/add.json");
		}else{
			String shoppingStr = DataUtils.getInstance().getPreferences("shoppingCart", null);
			if(!TextUtils.isEmpty(shoppingStr)&&shoppingStr.length() > 0){
				shoppingCartDatas = (ArrayList<ShoppingCartData>) JSON.parseArray(shoppingStr, ShoppingCartData.class);
			}
			if(shoppingCartDatas != null){
				for(int i = 0; i < shoppingCartDatas.size(); i++){
					// Offline, this only raises the count of an item that is already stored. An id
					// that is not in the list leaves the list unchanged, and it is still written
					// back.
					if(shopping.id == shoppingCartDatas.get(i).id){
						shoppingCartDatas.get(i).count++;
						break;
					}
				}
				DataUtils.getInstance().putPreferences("shoppingCart",JSONArray.toJSONString(shoppingCartDatas));
			}
		}
	}
	
	/**
	 * 删减
	 * @param shopping
	 */
	public void requestDeleteGoods(ShoppingCartData shopping){
		if(loginData != null){
			 ShoppingCartAddParam param = new ShoppingCartAddParam();
			 shopping.userId = loginData.userId;
			 ShoppingCartData cartData = new ShoppingCartData();
			 cartData.checked = shopping.checked;
			 // A field-by-field copy with the count forced to 1. The request therefore carries one
			 // unit of the item and not its whole quantity.
			 cartData.id = shopping.id;
			 cartData.count = 1;
			 cartData.productImg = shopping.productImg;
			 cartData.createdDate = shopping.createdDate;
			 cartData.productId = shopping.productId;
			 cartData.productTitle = shopping.productTitle;
			 cartData.productType = shopping.productType;
			 cartData.singlePrice = shopping.singlePrice;
			 cartData.supplierId = shopping.supplierId;
			 cartData.userId = shopping.userId;
			 param.cart.add(cartData); 
			 Request.startRequest(param,0, ServiceMap.SHOPPING_CART_DELETE, handler, "cart/remove.json");
		}else{
			String shoppingStr = DataUtils.getInstance().getPreferences("shoppingCart", null);
			if(!TextUtils.isEmpty(shoppingStr)&&shoppingStr.length() > 0){
				shoppingCartDatas = (ArrayList<ShoppingCartData>) JSON.parseArray(shoppingStr, ShoppingCartData.class);
			}
			if(shoppingCartDatas != null){
				for(int i = 0; i < shoppingCartDatas.size(); i++){
					if(shopping.id == shoppingCartDatas.get(i).id){
						// The count drops by one with no lower bound. The item stays in the list
						// when it reaches zero, and it is removed only through
						// requestDeleteShoppingCart.
						shoppingCartDatas.get(i).count--;
						break;
					}
				}
				DataUtils.getInstance().putPreferences("shoppingCart",JSONArray.toJSONString(shoppingCartDatas));
				cartListAdapter.notifyDataSetChanged();
				updateUi();
			}
		}
	}
	
	/**
	 * 点击选框
	 * @param shopping
	 */
	public void requestCheckShoppingCart(ArrayList<ShoppingCartData> shopping){
		if(loginData != null){
			ShoppingCartAddParam param = new ShoppingCartAddParam();
			param.userId = loginData.userId;
			// Sends the caller's whole list as the cart, so every item's checked flag goes to the
			// server in one request.
			param.cart = shopping;
			Request.startRequest(param,0, ServiceMap.SHOPPING_CART_CHECK, handler, "cart/check.json");
		}else{
			String shoppingStr = DataUtils.getInstance().getPreferences("shoppingCart", null);
			if(!TextUtils.isEmpty(shoppingStr)&&shoppingStr.length() > 0){
				shoppingCartDatas = (ArrayList<ShoppingCartData>) JSON.parseArray(shoppingStr, ShoppingCartData.class);
			}
			if(shoppingCartDatas != null){
				// Maps id to checked flag so that each stored item is matched in one pass. If the
				// argument holds one id twice, the later entry wins.
				HashMap<Integer, Integer> map = new HashMap<>();
				for(int j = 0; j < shopping.size(); j++){
					map.put(shopping.get(j).id, shopping.get(j).checked);
				}
				for(int i = 0; i < shoppingCartDatas.size(); i++){
					if(map.containsKey(shoppingCartDatas.get(i).id)){
						shoppingCartDatas.get(i).checked =  map.get(shoppingCartDatas.get(i).id);
					}
				}
				DataUtils.getInstance().putPreferences("shoppingCart",JSONArray.toJSONString(shoppingCartDatas));
			}
		}
	}
	
	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		if(param != null){
			// Routes each reply by the service key it was sent with. Keys not listed here are
			// ignored.
			switch(param.key){
			case SHOPPING_CART_ADD:
				responseAddShoppingCart(param);
				break;
			case SHOPPING_CART_QUERY:
				responseShoppingCartList(param);
				break;
			case SHOPPING_CART_CHECK:
				responseCheckShoppingCart(param);
				break;
			case SHOPPING_CART_DELETE:
				responseDeleteShoppingCart(param);
				break;
			}
		}
	}
	
	private void responseDeleteShoppingCart(NetworkParam param) {
		BaseResponse response = (BaseResponse) param.response;
		// A success re-queries the whole cart instead of removing the item locally, so the list,
		// the total and the empty view all come from the server's state.
		if(response.bstatus != null && response.bstatus.code == 1){
			tempDeleteData = null;
			requestShoppingCartList();
		}else if(response.bstatus != null){
			showToast(response.bstatus.desc);
		}
	}
	/**
	 * 购物车勾选 项
	 * @param param
	 */
	private void responseCheckShoppingCart(NetworkParam param) {
		BaseResponse response = (BaseResponse) param.response;
		// The checked flags were already changed locally by setClickState, so only a failure needs
		// to be shown.
		if(response.bstatus != null && response.bstatus.code != 1){
			showToast(response.bstatus.desc);
		}
	}
	
	/**
	 * 添加购物项是否成功
	 * @param param
	 */
	private void responseAddShoppingCart(NetworkParam param) {
		stateHelper.setViewShown(1);
		BaseResponse response = (BaseResponse) param.response;
		if(response.bstatus != null && response.bstatus.code != 1){
			showToast(response.bstatus.desc);
		}
	}
	
	/**
	 * 购物车列表
	 * @param param
	 */
	private void responseShoppingCartList(NetworkParam param) {
		stateHelper.setViewShown(1);
		ShoppingCartQueryResponse response = (ShoppingCartQueryResponse) param.response;
		if(response.bstatus != null){
			if(response.bstatus.code == 1){
				if(response.cart != null && response.cart.size() > 0){
					shoppingCartDatas = response.cart;
					// Sorting relies on ShoppingCartData being Comparable. The adapter and
					// updateUi then see the same sorted order.
					Collections.sort(shoppingCartDatas);
					lvShoppingList.setVisibility(View.VISIBLE);
					cartListAdapter = new GoodsShoppingCartListAdapter(this);
					cartListAdapter.setDatas(shoppingCartDatas);
					lvShoppingList.setAdapter(cartListAdapter);
					llEmpty.setVisibility(View.GONE);
				}else{
					lvShoppingList.setVisibility(View.GONE);
					llEmpty.setVisibility(View.VISIBLE);
					ivSelectAll.setImageResource(R.drawable.iv_unselected_all);
					tvOrderAmount.setText("合计:0");
					// Clearing the list makes updateUi take its empty-cart branch, which sets
					// SELECT_EMPTY and shows the empty view.
					shoppingCartDatas.clear();
				}
				updateUi();
			}else if(response.bstatus != null){
				showToast(response.bstatus.desc);
			}
		}
	}
	
	@Override
	public void onNetError(NetworkParam param, int errCode) {
		if(param != null){
			// Any failed request, including add and check, switches to the network-failure view,
			// where the retry button reloads the cart.
			stateHelper.setViewShown(3);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(btnOrderCommit)){
			if(loginData != null){
				// Builds the order from the checked items of the shared list. These are the same
				// items whose prices updateUi added into shoppingCartAmount.
				ArrayList<ShoppingCartData> checkedData = new ArrayList<ShoppingCartData>();
				for(int i = 0 ; i < shoppingCartDatas.size(); i++){
					if(shoppingCartDatas.get(i).checked == ShoppingCartData.CHECKED){
						checkedData.add(shoppingCartDatas.get(i));
					}
				}
				// Only checked items go to the order screen, together with the total
				// last computed by updateUi.
				if(checkedData.size() > 0){
					Bundle bundle = new Bundle();
					bundle.putDouble("bundle_key_shopping_cart_amount", shoppingCartAmount);
					bundle.putSerializable("bundle_key_shopping_cart", checkedData);
					startActivity(GoodsConfirmOrderActivity.class,bundle);
				}else{
					showToast("请选择需要购买的商品");
				}
			}else{
				// A logged-out user's cart is saved before going to login, so the local cart is
				// still there when this screen resumes.
				DataUtils.getInstance().putPreferences("shoppingCart",JSON.toJSONString(shoppingCartDatas));
				startActivity(UserLoginActivity.class);
			}
		}else if(v.equals(tvGoEstore)){
			Bundle bundle = new Bundle();
			bundle.putInt("bundle_key_set_tab", 1);
			startActivity(MainActivity.class,bundle);
			// Closes the cart after opening the main screen on tab 1, so the cart is not left
			// beneath it.
			finish();
		}else if(v.equals(ivSelectAll)){
			// currentSelect was set by the last updateUi. SELECT_ALL clears every check,
			// SELECT_PART checks every item, and SELECT_EMPTY matches no case, so only the refresh
			// at the end runs.
			setClickState(currentSelect);
		}else if(v.equals(btnRetry)){
			requestShoppingCartList();
		}
	}
	
	private void setClickState(int select){
		// Rejects values outside 1 to 4. The switch acts only on 1 and 2.
		if(select <= 0 || select > 4){
			return;
		}
		switch(select){
		case SELECT_ALL:
			// Clears the flag on both the adapter's copy and shoppingCartDatas, so the icon and
			// the total agree even when the two lists are separate objects.
			for(int i = 0; i < shoppingCartDatas.size(); i++){
				if(cartListAdapter.getDatas().get(i).checked == ShoppingCartData.CHECKED){
					cartListAdapter.getDatas().get(i).checked = ShoppingCartData.UNCHECKED;
					shoppingCartDatas.get(i).checked = ShoppingCartData.UNCHECKED;
				}
			}
			// The whole list is sent or stored, so every item's new flag is saved, not only the
			// items that changed.
			requestCheckShoppingCart(shoppingCartDatas);
			break;
		case SELECT_PART:
			for(int i = 0; i < shoppingCartDatas.size(); i++){
				cartListAdapter.getDatas().get(i).checked = ShoppingCartData.CHECKED;
				shoppingCartDatas.get(i).checked = ShoppingCartData.CHECKED;
			}
			requestCheckShoppingCart(shoppingCartDatas);
			break;
		}
		cartListAdapter.notifyDataSetChanged();
		updateUi();
	}
	
	
	
	/**
	 * Totals the price times the count of every checked item. Any unchecked item makes the state
	 * SELECT_PART; otherwise it is SELECT_ALL. For example, one checked item at 9.99 with a count
	 * of 3 gives 合计:29.97 and SELECT_ALL.
	 */
	public void updateUi() {
		boolean isAllselect = true;
		shoppingCartAmount = 0;
		// The checked flag comes from the adapter's list but the price and count come from
		// shoppingCartDatas, so the loop depends on the two staying aligned index by index.
		for (int i = 0; i < shoppingCartDatas.size(); i++) {
			if (cartListAdapter.getDatas().get(i).checked == ShoppingCartData.CHECKED) {
				shoppingCartAmount += shoppingCartDatas.get(i).singlePrice * shoppingCartDatas.get(i).count;
			} else {
				isAllselect = false;
			}
		}
		if (isAllselect) {
			ivSelectAll.setImageResource(R.drawable.radio_btn_checked_green);
			currentSelect = SELECT_ALL;
		}else{
			ivSelectAll.setImageResource(R.drawable.radio_normal);
			currentSelect = SELECT_PART;
		}
		// An empty list leaves isAllselect true, so this check runs last and overrides that state
		// with SELECT_EMPTY and the empty view.
		if(shoppingCartDatas.size() == 0){
			ivSelectAll.setImageResource(R.drawable.iv_unselected_all);
			currentSelect = SELECT_EMPTY;
			lvShoppingList.setVisibility(View.GONE);
			llEmpty.setVisibility(View.VISIBLE);
			tvOrderAmount.setText("合计:0");
		}
		// The total is shown with at most two decimals, so 44.8 shows as 合计:44.8. For an empty cart this
		// also replaces the text set just above with the same 合计:0.
		tvOrderAmount.setText("合计:"+new DecimalFormat("0.##").format(shoppingCartAmount));
	}
	
	/**
	 * Handles taps on rows of the swipe list. position indexes shoppingCartDatas directly, so it
	 * relies on the adapter showing that list in the same order.
	 */
	class WishBaseSwipeListViewListener extends BaseSwipeListViewListener {
		
		public WishBaseSwipeListViewListener(){
		}
		
		@Override
	    public void onClickFrontView(int position) {
	      super.onClickFrontView(position);
	      Bundle bundle = new Bundle();
	      // The product id is passed under the route id key that GoodsDetailActivity reads from
	      // the bundle.
	      bundle.putString("bundle_key_product_route_id", shoppingCartDatas.get(position).productId);
	      startActivity(GoodsDetailActivity.class, bundle);
	     
	    }
	}
	
	
}
