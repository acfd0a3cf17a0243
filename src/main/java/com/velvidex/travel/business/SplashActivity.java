/*
 * Shows a splash screen whose earth and cloud images rotate while startup data loads, then opens
 * MainActivity. Starting the earth animation sends a synchronization request. A successful reply
 * fills the static city, nation and withdrawal fields and the update fields that are handed to
 * MainActivity when the animation ends. Depending on the reply code, a push-binding or push-init
 * request follows. On launch it also clears the checked state of every stored shopping cart item.
 */
package com.velvidex.travel.business;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.velvidex.travel.R;
import com.velvidex.travel.data.AbroadCityListItem;
import com.velvidex.travel.data.DomesticCityListItem;
import com.velvidex.travel.data.NationListItem;
import com.velvidex.travel.data.ShoppingCartData;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.EmptyParam;
import com.velvidex.travel.param.GetuiBindParam;
import com.velvidex.travel.response.BaseResponse;
import com.velvidex.travel.response.SynchronizationResponse;
import com.velvidex.travel.utils.DataUtils;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity{
	@From(R.id.iv_earth)
	protected ImageView ivEarth;
	@From(R.id.iv_cloud)
	protected ImageView ivCloud;
	protected RotateAnimation animationEarth;
	protected RotateAnimation animationCloud;
	/**
	 * These three fields keep their defaults (0, 0, empty) if the synchronization reply has not
	 * arrived by the end of the animation, and MainActivity then receives those defaults.
	 */
	private int forcedUpdating=0;
	private int androidVersion=0;
	private String androidDownloadUrl="";
	public static boolean mComeFromNotification=false;//是否是由通知栏启动
	/**
	 * Filled from the stored "userLogin" JSON by the push requests; it keeps its earlier value
	 * when that preference is empty.
	 */
	private UserProfile loginData=null;	//接收登录信息
	/**
	 * These static fields are replaced wholesale by a successful synchronization, so other screens
	 * see the new lists through the static reference.
	 */
	public static ArrayList<AbroadCityListItem> abroadCityList=new ArrayList<AbroadCityListItem>();
	public static ArrayList<NationListItem> nationList=new ArrayList<NationListItem>();
	public static ArrayList<DomesticCityListItem> domesticCityList = new ArrayList<DomesticCityListItem>();
	public static String withDraw = "";	//是否暂时可以提现
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		PushManager.getInstance().initialize(getApplicationContext());
		// Turns 180 degrees over the 6000 ms set in getRotateAnimation.
		animationEarth = getRotateAnimation(180);
		animationEarth.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Fires about 1 s after onCreate, when the delayed runnable starts the animation,
				// so the reply has roughly 6 s to land before onAnimationEnd reads the update
				// fields.
				requestSynchronization();
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Finishing before the new activity starts takes the splash screen out of the back
				// stack.
				SplashActivity.this.finish();
				Bundle bundle=new Bundle();
				bundle.putInt("bundle_key_android_version", androidVersion);
				bundle.putInt("bundle_key_forced_update", forcedUpdating);
				bundle.putString("bundle_key_android_apk_url", androidDownloadUrl);
				startActivity(MainActivity.class, bundle);
			}
		});
		// Only 60 degrees over the same 6000 ms, so the cloud turns a third as fast as the earth.
		animationCloud = getRotateAnimation(60);
		// The Handler is created on the main thread, so the runnable runs there after a 1000 ms
		// pause.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ivEarth.startAnimation(animationEarth);
				ivCloud.startAnimation(animationCloud);
			}
		}, 1000);
		//读取本地购物车数据，并清除商品的选中状态
		String cartsData = DataUtils.getInstance().getPreferences("shoppingCart", null);
		ArrayList<ShoppingCartData> shopsData = null;
		// TextUtils.isEmpty already rejects both null and "", so a missing preference leaves
		// shopsData null and nothing is written back.
		if (!TextUtils.isEmpty(cartsData) && cartsData.length() > 0) {
			shopsData = (ArrayList<ShoppingCartData>) JSON.parseArray(cartsData, ShoppingCartData.class);
		}
		if (null != shopsData) {
			// Every item is reset to UNCHECKED and the list is saved again, so each launch starts
			// with nothing selected in the cart.
			for(int i=0; i < shopsData.size(); i++){
				shopsData.get(i).checked = ShoppingCartData.UNCHECKED;
			}
			DataUtils.getInstance().putPreferences("shoppingCart", JSON.toJSONString(shopsData));
		}
	}
	//绑定个推cid与用户
	private void requestGetuiBind(){
		// A stored login gives its userId; without one, userId is sent as 0. The cid is read from
		// "userCid" and may be null.
		GetuiBindParam param = new GetuiBindParam();
		//从sp里读取用户信息
		String str = DataUtils.getInstance().getPreferences("userLogin", null);
		if (!TextUtils.isEmpty(str) && str.length() > 0) {
			loginData  = JSON.parseObject(str, UserProfile.class);
		}
		if(loginData != null){
			param.userId = loginData.userId;
		}else{
			param.userId = 0;
		}
		String cidinfo = DataUtils.getInstance().getPreferences("userCid", null);
		param.cid = cidinfo;
		Request.startRequest(param, 0, ServiceMap.MAIN_GETUI_BIND, handler, "getui/bind.json");
	}
	//初始化个推cid与用户
	private void requestGetuiInit(){
		// This builds the same parameters as requestGetuiBind but sends them to the init service.
		GetuiBindParam param = new GetuiBindParam();
		//从sp里读取用户信息
		String str = DataUtils.getInstance().getPreferences("userLogin", null);
		if (!TextUtils.isEmpty(str) && str.length() > 0) {
			loginData  = JSON.parseObject(str, UserProfile.class);
		}
		if(loginData != null){
			param.userId = loginData.userId;
		}else{
			param.userId = 0;
		}
		String cidinfo = DataUtils.getInstance().getPreferences("userCid", null);
		param.cid = cidinfo;
		Request.startRequest(param, 0, ServiceMap.MAIN_GETUI_INIT, handler, "getui/init.json");
	}
	private void requestSynchronization() {
		// The reply comes back through onMsgSearchComplete under the MAIN_SYNCHRONIZATION key.
		EmptyParam param = new EmptyParam();
		Request.startRequest(param, 0, ServiceMap.MAIN_SYNCHRONIZATION, handler,
				"synchronization.json");
	}
	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		// Replies are routed by the service key they were sent with.
		switch (param.key) {
		case MAIN_SYNCHRONIZATION:{
			SynchronizationResponse response = (SynchronizationResponse)param.response;
			// Codes 1, 807 and 1403 are all treated as success; for example, 807 first stores the
			// data here and then triggers requestGetuiBind below.
			if (response != null && (response.bstatus.code == 1 || response.bstatus.code == 807 || response.bstatus.code==1403)) {
				abroadCityList =response.abroadCityList;
				nationList = response.nationList;
				domesticCityList = response.domesticCityList;
				// The list is persisted only when it is non-empty, so an earlier saved list
				// survives an empty reply, even though the static field above is still
				// overwritten.
				if( response.domesticCityList!=null&&response.domesticCityList.size()>0){
					DataUtils.getInstance().putPreferences("domesticCityList", JSON.toJSONString(response.domesticCityList));
				}
				withDraw = response.withDraw;
				BaseApplication.specialFestivals=response.specialFestivals;
				forcedUpdating=response.forcedUpdating;
				androidVersion=response.androidVersion;
				androidDownloadUrl=response.androidDownloadUrl;
				DataUtils.getInstance().putPreferences("appUpdateMessage", response.appUpdateMessage);
			}
			//根据返回码进行个推绑定或初始化
			if(response != null && response.bstatus.code==807){
				requestGetuiBind();
			}else if(response != null && response.bstatus.code==1403){
				requestGetuiInit();
			}
		}break;
		case MAIN_GETUI_BIND: { //个推别名绑定接口
			BaseResponse response = param.response;
			if (response != null) {
				int code = response.bstatus.code;
			}
		}break;
		case MAIN_GETUI_INIT: {
			BaseResponse response = param.response;
			if (response != null) {
				int code = response.bstatus.code;
			}
		}break;
		default:
			break;
	}
	}
	/**
	 * 获取Anim
	 */
	public RotateAnimation getRotateAnimation(float toDegrees) {

		// The 0.5 relative pivots rotate the image about its own centre.
		RotateAnimation rotate = new RotateAnimation(0, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		rotate.setInterpolator(lin);
		rotate.setDuration(6000);//设置动画持续周期
		rotate.setFillAfter(true);//动画执行完后是否停留在执行完的状态
		return rotate;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
