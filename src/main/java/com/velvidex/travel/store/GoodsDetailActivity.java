/*
 * Shows one store item, whose id comes from the launching intent, and lets the user choose a
 * quantity and add it to a shopping cart. Each onResume re-reads the saved login and fetches the
 * item detail. Every network reply comes back through onMsgSearchComplete, which dispatches on the
 * ServiceMap key to the matching response method. A guest's cart is a JSON list kept in
 * preferences and is updated here directly, while a logged-in user's cart is changed and counted
 * through server requests. A successful add plays a cart animation, and when it ends the badge is
 * updated and the activity finishes.
 */
package com.velvidex.travel.store;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.GoodsDetailForDisplay;
import com.velvidex.travel.data.ShoppingCartData;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.EmptyParam;
import com.velvidex.travel.param.GoodsDetailParam;
import com.velvidex.travel.param.ShoppingCartAddParam;
import com.velvidex.travel.product.ui.AdapterFragmentViewPager;
import com.velvidex.travel.product.ui.DetailCustomViewPager;
import com.velvidex.travel.product.ui.ProductScrollableTabView;
import com.velvidex.travel.product.ui.ProductTabAdapter;
import com.velvidex.travel.response.BaseResponse;
import com.velvidex.travel.response.GoodsDetailResponse;
import com.velvidex.travel.response.ShoppingCartQueryResponse;
import com.velvidex.travel.ui.BadgeView;
import com.velvidex.travel.utils.BusinessStateHelper;
import com.velvidex.travel.utils.DataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements the pager listener so that a swipe between the two fragments also moves the highlight
 * in the tab strip, through onPageSelected.
 */
public class GoodsDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	@From(R.id.ll_container)
	 private LinearLayout                     llContainer; 
	@From(R.id.ll_loading_container)
	 private LinearLayout                     llLoadingContainer;
	@From(R.id.ll_network_failed)
	 private LinearLayout                     llNetworkFailed;
	 /**
	  * Created in onCreate after initView, so it exists before onResume sends the first request;
	  * it switches which of the three injected containers is visible.
	  */
	 private BusinessStateHelper              stateHelper;
	 /**
	  * Built in initView on top of the cart icon and starts hidden; initBadge or
	  * responseQueryCount shows it once a count is known.
	  */
	 private BadgeView                        badgeView; 

	@From(R.id.iv_goods_img)
	 private ImageView                           ivGoodsImg;
	@From(R.id.iv_plus)
	 private ImageView                           ivPlus; 
	@From(R.id.iv_substract)
	 private ImageView                           ivSubstract;
	@From(R.id.iv_shopping_cart)
	 private ImageView                           ivShoppingCart;
	 
	@From(R.id.tv_goods_name)
	 private TextView                         tvGoodsName;
	@From(R.id.tv_goods_price_detail)
	 private TextView                         tvGoodsPrice;
	@From(R.id.tv_quantity)
	 private TextView                         tvQuantity;
	
	 @From(R.id.btn_goods_book)
	 private Button                           btnGoodsBook;  
	 @From(R.id.btn_retry)
	 private Button                           btnRetry;
	
	 @From(R.id.vp_show_goods_detail)
	 private DetailCustomViewPager             mViewPager;
	 @From(R.id.st_show_goods_detail)
	 private ProductScrollableTabView          mScrollableTabView;
	 private ScrollingTabsAdapter 			  mScrollingTabsAdapter;
	 
	 /**
	  * Screen width in pixels, measured in initView; ScrollingTabsAdapter gives each of the two
	  * tabs half of it, so 1080 gives 540-pixel tabs.
	  */
	 int                                      width;
	 private GoodsDetailFragment              fragmentInfo;
	 private GoodsDisplayFragment             fragmentDisplay;
	
	 /**
	  * Last detail response received.
	  */
	 private GoodsDetailResponse              response;
	 private GoodsDetailParam                 param;
	/**
	 * Starts as an empty object, so the non-null branch in initView runs with default field values
	 * until a successful detail response replaces it.
	 */
	public GoodsDetailForDisplay                         goodsDetail=new GoodsDetailForDisplay();
	 private ImageFetcher                     imageFetcher;
	 @From(R.id.iv_cart_anim)
	 private ImageView 						  ivCartAnimation;
	 private Animation 						  mAnimation;
	 
	 /**
	  * Re-read from preferences on every resume; null selects the guest path, which uses the local
	  * preferences cart and makes no cart requests.
	  */
	 private UserProfile                          loginData=null;
	 /**
	  * Stays empty when the intent carries no extras, and is then sent as the exchange id.
	  */
	 private String								  exchangeId="";
	 
	 /**
	  * Total item count shown on the badge. initView resets it, initBadge or responseQueryCount
	  * recompute it, and an add increases it.
	  */
	 private int                              currentCount=0;
	 /**
	  * Quantity of the add request still in flight; it is added to currentCount only when the
	  * server confirms.
	  */
	 private int                              addCount=0; 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before initView because initView already loads the header image through it.
		imageFetcher = CacheHelper.createImageFetcher(this,
				100,R.drawable.load_pic_order_list);
		Bundle extras=getIntent().getExtras();
		if(extras!=null){
			exchangeId=getIntent().getExtras().getString("bundle_key_product_route_id");
		}
		// Runs before the state helper and the click listeners are set, because it sets the layout
		// and creates badgeView and the two fragments that later steps and response handlers use.
		initView();
		
		stateHelper = new BusinessStateHelper(BaseApplication.getContext(),
				llContainer, llLoadingContainer, llNetworkFailed);
		
		// All five views share the activity's onClick, which tells them apart by view identity.
		btnGoodsBook.setOnClickListener(this);
		btnRetry.setOnClickListener(this); 
		ivPlus.setOnClickListener(this);
		ivSubstract.setOnClickListener(this);
		ivShoppingCart.setOnClickListener(this);
		
		mAnimation=AnimationUtils.loadAnimation(this, R.anim.cart_anim);
		// Finishing in onAnimationEnd means each successful add, guest or logged-in, closes this
		// screen once the animation has played.
		mAnimation.setAnimationListener(new Animation.AnimationListener(){ 
			@Override
			public void onAnimationEnd(Animation arg0) { 
				badgeView.setText(currentCount+"");
				
				badgeView.show();
				ivCartAnimation.setVisibility(View.INVISIBLE);
				finish();
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			} 

			@Override
			public void onAnimationStart(Animation arg0) {
				
			} 
			
			 
		});
	} 
	

	@Override
	protected void onResume() {
		super.onResume();
		// The saved login is a JSON string of UserProfile; a missing or empty value leaves
		// loginData null.
		String loginStr=DataUtils.getInstance().getPreferences("userLogin",
				null);
		loginData=null;
		if(!TextUtils.isEmpty(loginStr)&&loginStr.length()>0){
			loginData=JSON.parseObject(loginStr, UserProfile.class);
		}
		
		// A new param on each resume keeps a userId from an earlier login, since
		// requestGoodsDetail sets userId only when loginData is present.
		param=new GoodsDetailParam();
		
		// Fetching again on every resume also refreshes the badge, because a successful reply
		// calls initBadge.
		requestGoodsDetail();
	}
 
	private void requestGoodsDetail() {
		// Moves the state helper to the view it uses while a request is pending.
		stateHelper.setViewShown(5);
		param.exchangeId=exchangeId;
		if(loginData!=null){
			param.userId=loginData.userId;
		}
		// The ext tag 0 is what onNetError switches on to show the network failure view with its
		// retry button.
		Request.startRequest(param, Integer.valueOf(0),
				ServiceMap.STORE_GOODS_DETAIL, handler, "exchange/detail.json");
	} 
	
	private void requestAddShoppingCart(ShoppingCartData cart){
		ShoppingCartAddParam shoppingCartParam=new ShoppingCartAddParam();
		// Reached only from the logged-in branch of addShoppingCart, so loginData is set here.
		shoppingCartParam.userId=loginData.userId;
		cart.checked=ShoppingCartData.CHECKED;
		shoppingCartParam.cart.add(cart);
		Request.startRequest(shoppingCartParam, Integer.valueOf(0),
				ServiceMap.SHOPPING_CART_ADD, handler, "cart/add.json");
	}
	
	/**
	 * Called only from initBadge when loginData is non-null.
	 */
	private void requestQueryCartCount(){
		EmptyParam param=new EmptyParam();
		param.userId=loginData.userId;
		Request.startRequest(param, Integer.valueOf(0),
				ServiceMap.SHOPPING_CART_QUERY_COUNT, handler, "cart/count.json");
	}
	
	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		if (param != null) {
			switch (param.key) {
			case STORE_GOODS_DETAIL:
				responseGoodsDetail(param);
				break;   
			case SHOPPING_CART_ADD:
				responseAddShoppingCart(param);
				break;
			case SHOPPING_CART_QUERY_COUNT:
				responseQueryCount(param);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Handles the detail reply. Status code 1 with a non-null detail fills both fragments and the
	 * header, then calls initBadge. Any other code shows the server's desc as a toast, and a null
	 * status changes nothing besides the shown view.
	 */
	private void responseGoodsDetail(NetworkParam param) {
		stateHelper.setViewShown(1);
		response = (GoodsDetailResponse) param.response;
		if (response.bstatus != null && response.bstatus.code==1) {
			if (response.exchangeForDisplay != null) {
				goodsDetail=response.exchangeForDisplay;
				fragmentDisplay.setDatas(goodsDetail);
				fragmentInfo.setDatas(goodsDetail);
				if(goodsDetail!=null){
					tvGoodsName.setText(goodsDetail.title);
					tvGoodsPrice.setText(goodsDetail.price+"元");
					imageFetcher.loadImage("http://www.goods-shop.example/"+goodsDetail.listImg, ivGoodsImg);
				}
				initBadge();
			}
		}
		else if(response.bstatus != null){
			showToast(response.bstatus.desc);
		}
	}
	
	/**
	 * Uses the server's sum of item counts; zero or a negative value resets currentCount to 0 and
	 * hides the badge.
	 */
	private void responseQueryCount(NetworkParam param) {
		stateHelper.setViewShown(1);
		ShoppingCartQueryResponse response = (ShoppingCartQueryResponse) param.response;
		if (response.bstatus != null && response.bstatus.code==1) {
			if (response.sumItemCount > 0) {
				currentCount=response.sumItemCount;
				badgeView.setText(currentCount+""); 
				badgeView.show();
			} else {
				badgeView.setText("0");
				currentCount=0;
				badgeView.hide();
			}
		} 
		else if(response.bstatus != null){
			showToast(response.bstatus.desc);
		}
	}
	
	/**
	 * A guest's count is summed from the stored list. For example, entries with counts 2 and 3
	 * show 5, while a missing or empty list gives 0 and hides the badge. A logged-in user's count
	 * is requested from the server and applied in responseQueryCount.
	 */
	private void initBadge(){
		if(loginData==null){
			String listStr = DataUtils.getInstance().getPreferences("shoppingCart",
					null);
			ArrayList<ShoppingCartData> cartData = null;
			if (!TextUtils.isEmpty(listStr) && listStr.length() > 0) {
				cartData = (ArrayList<ShoppingCartData>) JSON.parseArray(listStr,
						ShoppingCartData.class);
			}
			if(cartData==null){
				cartData=new ArrayList<ShoppingCartData>();
			}
			currentCount=0;
			for(int i=0;i<cartData.size();i++){
				currentCount+=cartData.get(i).count;
			}
			if(currentCount>0){
				badgeView.setText(currentCount+""); 
				badgeView.show();
			}
			else{
				badgeView.setText("0");
				currentCount=0;
				badgeView.hide();
			}
		}
		else{
			requestQueryCartCount();
		}
	}
	
	/**
	 * currentCount grows by addCount only after code 1. The animation then runs, and its end
	 * updates the badge and finishes the activity.
	 */
	private void responseAddShoppingCart(NetworkParam param) {
		stateHelper.setViewShown(1);
		BaseResponse response=(BaseResponse) param.response;
		if (response.bstatus != null && response.bstatus.code==1) {
			currentCount+=addCount;
			ivCartAnimation.setVisibility(View.VISIBLE);
			ivCartAnimation.startAnimation(mAnimation);
		} else if (response.bstatus != null){
			showToast(response.bstatus.desc);
		} 
	}
	
	
	
	@Override
	public void onNetError(NetworkParam param, int errCode) {
		// Every request in this activity passes 0 as ext, so each network error here shows the
		// failure view; other tags fall back to the base handling.
		switch ((Integer) param.ext) {
		case 0:
			stateHelper.setViewShown(3);
			break; 
		default:
			super.onNetError(param, errCode);
			break;
		}
	}
	 
	
	private void initView(){
		setContentView(R.layout.activity_goods_detail);
		setTitleBar(getResources().getString(R.string.store_goods_detail_info),
				true, null, false, null, null);
		setTitleBarVisible(true);
		 
		
		if(goodsDetail!=null){
			tvGoodsName.setText(goodsDetail.title);
			tvGoodsPrice.setText(goodsDetail.price+"元");
			imageFetcher.loadImage("http://www.goods-shop.example/"+goodsDetail.listImg, ivGoodsImg);
		}
		
		
		// List order fixes the pages: the info fragment is page 0 and the display fragment is page
		// 1, matching the title and icon order in ScrollingTabsAdapter.
		fragmentInfo=new GoodsDetailFragment();
		fragmentDisplay=new GoodsDisplayFragment();
		
		List<Fragment> mList=new ArrayList<Fragment>();
		mList.add(fragmentInfo);
		mList.add(fragmentDisplay);
		Display mDisplay = this.getWindowManager().getDefaultDisplay();
		width=mDisplay.getWidth(); 
		AdapterFragmentViewPager adapter=new AdapterFragmentViewPager(getSupportFragmentManager(), mViewPager, mList);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);
		
		// Connecting the tab view to the pager lets a tap on a tab change the page, while
		// onPageSelected covers swipes.
		mScrollingTabsAdapter=new ScrollingTabsAdapter(this);
		mScrollableTabView.setAdapter(mScrollingTabsAdapter);
		mScrollableTabView.setViewPage(mViewPager);
		
	    TextView  tvShare=new TextView(this); 
	    tvShare.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
		tvShare.setBackgroundResource(R.drawable.btn_share);
		tvShare.setVisibility(View.GONE); 
		tvShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(response!=null){
					String title=response.exchangeForDisplay.title;
				}
			}
		});
		View[] rightViews=new View[]{tvShare};
		
		// Placed on the cart icon, hidden, with the count reset until the detail reply triggers
		// initBadge.
		badgeView=new BadgeView(this,ivShoppingCart);
		badgeView.setBadgePosition(2);
		badgeView.setTextColor(Color.WHITE);
		badgeView.setBadgeBackgroundColor(getResources().getColor(R.color.common_new_orange));
		badgeView.setTextSize(12);
		badgeView.setBadgeMargin(0);
		badgeView.hide();
		currentCount=0;
	}


	@Override
	public void onClick(View v) {
		// Quantity is read back from the label; a value below 1 shows a toast asking the user to
		// add a quantity, and no add happens.
		if(v.equals(btnGoodsBook)){
			if(Integer.parseInt(tvQuantity.getText().toString())<1){
				showToast("请添加商品数量");
			}
			else{
				addShoppingCart();
			}
		}
		else if(v.equals(ivPlus)){
			plusCount();
		}
		else if(v.equals(ivSubstract)){
			substractCount();
		}
		else if(v.equals(ivShoppingCart)){
			startActivity(GoodsShoppingCartActivity.class);
		}
		else if(v.equals(btnRetry)){
			requestGoodsDetail();
		}
	}
	
	/**
	 * Builds a checked cart entry from goodsDetail, using its sequence as the entry id. A guest's
	 * entry is merged into the stored list. A logged-in user's entry is sent to the server, and
	 * the result is handled in responseAddShoppingCart.
	 */
	private void addShoppingCart(){
		ShoppingCartData cart=new ShoppingCartData();
		cart.id=goodsDetail.sequence;
		cart.count=Integer.parseInt(tvQuantity.getText().toString());
		cart.productTitle=goodsDetail.title;
		cart.productImg=goodsDetail.listImg;
		cart.singlePrice=goodsDetail.price;
		cart.supplierId=goodsDetail.supplier;
		cart.productId=goodsDetail.id;
		cart.checked=ShoppingCartData.CHECKED; 
		addCount=cart.count;
		
		if(loginData==null){
			String listStr = DataUtils.getInstance().getPreferences("shoppingCart",
					null);
			ArrayList<ShoppingCartData> cartData = null;
			if (!TextUtils.isEmpty(listStr) && listStr.length() > 0) {
				cartData = (ArrayList<ShoppingCartData>) JSON.parseArray(listStr,
						ShoppingCartData.class);
			}
			if(cartData==null){
				cartData=new ArrayList<ShoppingCartData>();
			}
			// Linear search by entry id, where the first match wins. For example, a stored id 7
			// with count 2 plus an add of 3 becomes count 5, is marked checked again and gets a
			// fresh timestamp.
			int existingIndex=-1;
			for(int i=0;i<cartData.size();i++){
				if(cart.id==cartData.get(i).id){
					existingIndex=i;
					break;
				} 
			}  
			if(existingIndex==-1){
				cart.createdDate=System.currentTimeMillis();
				cartData.add(cart); 
			}
			else{
				cartData.get(existingIndex).count+=cart.count;
				cartData.get(existingIndex).checked=ShoppingCartData.CHECKED;
				cartData.get(existingIndex).createdDate=System.currentTimeMillis();
			}
			// The guest path raises the count and starts the animation at once, with no round
			// trip. The list is written to preferences in this same call, before the animation can
			// end and finish the activity.
			currentCount+=cart.count;
			ivCartAnimation.setVisibility(View.VISIBLE);
			ivCartAnimation.startAnimation(mAnimation);
			DataUtils.getInstance().putPreferences("shoppingCart",
					JSONArray.toJSONString(cartData)); 
		}
		else{
			cart.userId=loginData.userId;
			requestAddShoppingCart(cart);
		} 
	}
	
	/**
	 * No upper bound; the label text is the only store of the chosen quantity.
	 */
	private void plusCount(){
		int current=Integer.parseInt(tvQuantity.getText().toString());
		tvQuantity.setText(current+1+"");
	}
	
	/**
	 * Stops at 0, so the label never shows a negative quantity.
	 */
	private void substractCount(){
		int current=Integer.parseInt(tvQuantity.getText().toString());
		if(current!=0){
		  current--;
		  tvQuantity.setText(current+"");
		}
	}
	  
	/**
	 * 详情页tab视图Adapter
	 */
	public class ScrollingTabsAdapter implements ProductTabAdapter {

		/**
		 * Used for getLayoutInflater when each tab view is inflated.
		 */
		private final Activity activity;

		public ScrollingTabsAdapter(Activity act) {
			activity = act;
		} 

		@Override
		public View getView(int position) {
			// Inflates a new tab view for each position and sets its width to half the screen,
			// keeping the inflated height or using MATCH_PARENT when there are no layout params.
			LayoutInflater inflater = activity.getLayoutInflater();
			View tab = inflater.inflate(
					R.layout.activity_visa_detail_tabs, null);
			if (tab.getLayoutParams() != null) {
				tab.getLayoutParams().width = width / 2;
			} else {
				ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
						width / 2, ViewGroup.LayoutParams.MATCH_PARENT);
				tab.setLayoutParams(mLayoutParams);
			}
			TextView text = (TextView) tab.findViewById(R.id.tv_visa_title);
			ImageView iv = (ImageView) tab.findViewById(R.id.iv_visa_tab);
			final String[] mTitles = new String[] {"产品详情","产品展示"};
			@SuppressWarnings("deprecation")
			Drawable ivDrawable1 = getResources().getDrawable(R.drawable.tab_title_goods_detail_selector);
			@SuppressWarnings("deprecation")
			Drawable ivDrawable2 = getResources().getDrawable(R.drawable.tab_title_goods_display_selector);
			Drawable[] mTitleIv = new Drawable[] {ivDrawable1,ivDrawable2};
			int titleCount=0;
			int iconCount=0;
			// Every array entry is in its own set, so the loops copy the entries in their original
			// order. With these two distinct titles and drawables, position 0 gets the detail
			// title and selector and position 1 gets the display ones.
			Set<Drawable> tab_sets_iv = new HashSet<Drawable>(Arrays.asList(mTitleIv));
			Set<String> tab_sets = new HashSet<String>(Arrays.asList(mTitles));
			String[] tabs_new = new String[tab_sets.size()];
			Drawable[] tabIcons = new Drawable[tab_sets_iv.size()];
			for (int i=0;i<mTitles.length;i++) {
				if (tab_sets.contains(mTitles[i])) {
					tabs_new[titleCount] = mTitles[i];
					 titleCount++;
				}
			}
			for (int i=0;i<mTitleIv.length;i++) {
				if (tab_sets_iv.contains(mTitleIv[i])) {
					tabIcons[iconCount] = mTitleIv[i];
					iconCount++;
				}
			}
			// A position of 2 or more gets no title or icon and keeps the layout's defaults.
			if (position<tabs_new.length) {
				text.setText(tabs_new[position]);
				iv.setBackgroundDrawable(tabIcons[position]);
			}
			return tab;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) { 
		if(mScrollableTabView!=null){
			mScrollableTabView.selectTab(position);
		}
	}
}
