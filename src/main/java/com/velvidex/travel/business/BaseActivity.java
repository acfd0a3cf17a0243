/*
 * A base screen that the app's activities extend for shared behavior. onCreate builds the message
 * handler, picks the argument bundle, registers the screen with BaseApplication and creates the
 * WeChat, QQ and Weibo clients. setContentView wraps every layout under a TitleBar, so the
 * title-bar setters only work after a content view has been set. Blocking network requests drive
 * one shared progress dialog whose open requests are counted in progressClient. The share helpers
 * open a ProductSharedDialog and, when it is cancelled, read the static BaseApplication.cardType
 * to pick which SDK request to send.
 */
package com.velvidex.travel.business;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.dialog.AlertDialog;
import com.velvidex.travel.dialog.MyProgressDialog;
import com.velvidex.travel.inject.Injector;
import com.velvidex.travel.net.NetworkListener;
import com.velvidex.travel.net.NetworkManager;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.product.ProductSharedDialog;
import com.velvidex.travel.response.usercenter.UserLoginResponse;
import com.velvidex.travel.thirdparty.WeiboAccessTokenKeeper;
import com.velvidex.travel.ui.TitleBar;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.HandlerCallbacks;
import com.velvidex.travel.utils.MyLog;
import com.velvidex.travel.wxapi.WXUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Receives NetworkManager callbacks as a NetworkListener, and Weibo share results through
 * onResponse after onCreate hands the intent to the Weibo SDK.
 */
public class BaseActivity extends FragmentActivity implements NetworkListener,
		View.OnClickListener, IWeiboHandler.Response{
	
	/** 客户端分享 */
	public static final int SHARE_CLIENT = 1;
	/** 认证分享 */
	public static final int SHARE_ALL_IN_ONE = 2;
	/** 微博分享接口实例 */
	public  IWeiboShareAPI  mWeiboShareAPI = null;
	
	/**
	 * Read from the launching intent in onCreate and used only by shareWeiBo to choose between
	 * sending straight to the client and the authorized path; any other value makes shareWeiBo
	 * send nothing.
	 */
	private int mShareType = SHARE_CLIENT;
	public static final String KEY_SHARE_TYPE = "key_share_type";

	/** 标题层和内容层的布局 */
	protected ViewGroup rootView;
	protected TitleBar titleBar;

	/** 传递进来的参数 */
	protected Bundle myBundle;

	/** handler对象 */
	public Handler handler;

	/** 振动器 */
	protected Vibrator vibrator;

	/** 弹出的窗口 */
	private View popupView;

	/**
	 * One window is shared by the left, center and right title triggers and is rebuilt on every
	 * show; each trigger checks isShowing to decide between showing and dismissing.
	 */
	private PopupWindow popupWindow;

	/** 网络请求进度框 */
	protected MyProgressDialog progressDialog = null;

	/** 微信接口 */
	protected IWXAPI api;
	
	/**
	 * Used only by onClickShare to share to QQ.
	 */
	private Tencent mTencent;

	/** 当前请求个数 */
	protected int progressClient = 0;

	/**
	 * Filled in onCreate with the display height in pixels, so it reads 0 until onCreate has run.
	 */
	protected int screenHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The callback comes from genHandlerCallback, which subclasses may override; the default
		// also stores it in hcb so onDestroy can detach it.
		handler = genHandler(genHandlerCallback());
		// A saved-state bundle wins over the intent extras, so a recreated screen reads back its
		// saved arguments rather than the ones it was launched with.
		myBundle = savedInstanceState == null ? getIntent().getExtras()
				: savedInstanceState;
		// After this check myBundle is never null, so subclasses can read it without their own
		// null test.
		if (myBundle == null) {
			myBundle = new Bundle();
		}

		// 给全局Application的添加处理类
		Application application = this.getApplication();
		// Registration happens only when the Application is a BaseApplication, and onDestroy
		// undoes it with resetActiveContext for the same class.
		if (application instanceof BaseApplication) {
			((BaseApplication) application).setActiveContext(this.getClass(),
					this);
		}
		
		// 注册微信接口
		api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WX_APP_ID",
				true);
		api.registerApp("YOUR_WX_APP_ID");
		
		// QQ接口
		if (null == mTencent) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		}
		
		// 获取屏幕高度
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// heightPixels is the usable display height reported by the window manager, in pixels.
		screenHeight = dm.heightPixels;
		
		// 初始化分享功能
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		
		// Only a recreated instance passes its intent to the Weibo SDK here, and the result comes
		// back through onResponse.
		if (savedInstanceState != null) {
	        mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
	    }
		
		// Defaults to SHARE_CLIENT when the launching intent has no KEY_SHARE_TYPE extra.
		mShareType = getIntent().getIntExtra(KEY_SHARE_TYPE, SHARE_CLIENT);
	}

	/**
	 * 设置界面的视图
	 *
	 * @param view
	 *            界面的视图
	 * @param autoInject
	 *            是否自动注入
	 * @return void
	 */
	public void setContentView(View view, boolean autoInject) {

		// 生成一个最顶层布局
		ViewGroup realRootView = genRealRootView();

		// 生成标题层和内容层
		rootView = genRootView();
		// A new TitleBar is made on every call, so any title set before a second setContentView
		// call is dropped along with the old bar.
		titleBar = new TitleBar(this);

		// 添加标题
		rootView.addView(titleBar, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// 添加内容布局
		rootView.addView(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// 添加内层的布局
		realRootView.addView(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// The resulting tree is realRootView, holding rootView, holding the title bar above the
		// content view; subclasses change the two outer containers by overriding genRealRootView
		// and genRootView.
		super.setContentView(realRootView);

		// 一般默认是隐藏的
		titleBar.setVisibility(View.GONE);

		// Injection runs only after the whole tree has been handed to the window.
		if (autoInject) {
			Injector.inject(this);
		}
	}

	/**
	 * 生成标题层和内容层的布局，子类可覆盖
	 *
	 * @return ViewGroup
	 */
	public ViewGroup genRootView() {
		// The default is a vertical LinearLayout, so the title bar added first sits above the
		// content view.
		LinearLayout rootContainer = new LinearLayout(this);
		rootContainer.setOrientation(LinearLayout.VERTICAL);
		return rootContainer;
	}

	/**
	 * 生成最顶层布局，子类可覆盖
	 *
	 * @return ViewGroup
	 */
	public ViewGroup genRealRootView() {
		// The default outer container is also a vertical LinearLayout with rootView as its only
		// child.
		LinearLayout rootContainer = new LinearLayout(this);
		rootContainer.setOrientation(LinearLayout.VERTICAL);
		return rootContainer;
	}

	/**
	 * 设置界面的视图
	 *
	 * @param layoutResID
	 *            文件的资源ID
	 * @param autoInject
	 *            是否自动注入
	 * @return void
	 */
	public void setContentView(int layoutResID, boolean autoInject) {
		// Inflating with a null parent ignores the root layout params in the XML; the view is
		// instead sized MATCH_PARENT by the addView call in the overload.
		View view = getLayoutInflater().inflate(layoutResID, null);
		setContentView(view, autoInject);
	}

	/**
	 * 设置界面的视图
	 *
	 * @param layoutResID
	 *            文件的资源ID
	 * @return void
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Overriding the standard entry points sends every ordinary setContentView call through
		// the wrapping layout with injection on.
		this.setContentView(layoutResID, true);
	}

	/**
	 * 设置界面的视图
	 *
	 * @param view
	 *            界面的视图
	 * @return void
	 */
	@Override
	public void setContentView(View view) {
		// Same routing for a view that is already built.
		this.setContentView(view, true);
	}

	/**
	 * 设置标题
	 *
	 * @param titleText
	 *            标题内容
	 * @param hasLeftPart
	 *            是否有左侧的返回功能区
	 * @param leftPartStr
	 *            左侧显示的内容
	 * @param isCenterClickable
	 *            标题是否可点击
	 * @param popView
	 *            弹出的内容
	 * @param rightPartItems
	 *            右侧扩展区按钮
	 */
	public void setTitleBar(String titleText, boolean hasLeftPart,
			String leftPartStr, boolean isCenterClickable, View popView,
			View[] rightPartItems) {
		View.OnClickListener leftClickListener = null;
		View.OnClickListener centerClickListener = null;
		// When the left part is on, a null label becomes a single space, and the listener is set
		// on the bar directly as well as passed to setTitleBar.
		if (hasLeftPart) {
			leftClickListener = titleBarLeftClickListener;
			titleBar.setLeftOnClickListener(titleBarLeftClickListener);
			if (leftPartStr == null) {
				leftPartStr = " ";
			}
		}

		// A clickable title gets the listener that toggles the center popup with its rotation
		// animation.
		if (isCenterClickable) {
			centerClickListener = titleBarTitleClickListener;
		}

		// The popup content is only stored here; it is shown later by whichever title listener
		// fires.
		this.popupView = popView;
		titleBar.setTitleBar(leftClickListener, leftPartStr,
				centerClickListener, titleText, rightPartItems);
		titleBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置标题右侧显示popup
	 *
	 * @param titleText
	 *            标题内容
	 * @param hasLeftPart
	 *            是否有左侧的功能区
	 * @param leftPartStr
	 *            左侧显示的内容
	 * @param isRightClickable
	 *            右侧功能区是否可点击
	 * @param popView
	 *            右侧弹出的内容
	 * @param rightBackText
	 *            右侧显示的文字
	 */
	public void setTitleBarRightPopup(String titleText, boolean hasLeftPart,
									  String leftPartStr, boolean isRightClickable, View popView,
									  String rightBackText) {
		View.OnClickListener leftClickListener = null;
		View.OnClickListener rightClickListener = null;
		// Unlike setTitleBar, a null leftPartStr is passed on unchanged here.
		if (hasLeftPart) {
			leftClickListener = titleBarLeftClickListener;
		}

		if (isRightClickable) {
			rightClickListener = titleBarRightPopupClickListener;
		}

		this.popupView = popView;
		titleBar.setTitleBar(leftClickListener, leftPartStr,
				rightClickListener, titleText, 102, rightBackText,
				null);
		titleBar.setVisibility(View.VISIBLE);
	}


	/**
	 * 设置标题左侧显示popup
	 *
	 * @param titleText
	 *            标题内容
	 * @param hasLeftPart
	 *            是否有左侧的功能区
	 * @param leftPartStr
	 *            左侧显示的内容
	 * @param popView
	 *            左侧弹出的内容
	 * @param rightPartItems
	 *            右侧扩展区按钮
	 */
	public void setTitleBarLeftPopup(String titleText, boolean hasLeftPart,
			String leftPartStr, View popView, View[] rightPartItems) {
		View.OnClickListener leftClickListener = null;

		// The left listener both handles back and toggles the left popup, depending on which view
		// was clicked.
		if (hasLeftPart) {
			leftClickListener = titleBarLeftClickListener;
		}

		this.popupView = popView;
		titleBar.setTitleBar(leftClickListener, leftPartStr, null, titleText,
				105, null, rightPartItems);
		titleBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示标题
	 */
	public void setTitleText(String title) {
		this.titleBar.setTitle(title);
	}

	/**
	 * 显示标题
	 */
	public void setTitleText(int stringId) {
		this.titleBar.setTitle(getString(stringId));
	}

	/**
	 * 设置返回按钮文字，资源ID
	 */
	public void setTitleBackText(int stringId) {
		this.titleBar.setBackText(getString(stringId));
	}

	/**
	 * 设置返回按钮文字
	 */
	public void setTitleBackText(String backText) {
		this.titleBar.setBackText(backText);
	}

	/**
	 * 设置左侧popup的文字
	 */
	public void setTitleLeftPopupText(String backText) {
		this.titleBar.setLeftPartPopupStr(backText);
	}

	/**
	 * 设置标题导航栏背景
	 */
	public void setTitleBarBackgroundRes(int redId) {
		this.titleBar.setTitleBarBackgroundRes(redId);
	}

	/**
	 * 设置标题导航栏背景
	 */
	public void setTitleBarBackgroundColor(int colorId) {
		this.titleBar.setTitleBarBackgroundColor(colorId);
	}

	/**
	 * 顶部标题栏点击方法
	 */
	public final View.OnClickListener titleBarTitleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The shared popupWindow decides the toggle, so a popup opened from another trigger is
			// closed by this click too.
			if (popupWindow != null && popupWindow.isShowing()) {
				dismissCenterPopupWindow();
			} else {
				showCenterPopWindow(popupView);
			}
		}
	};

	/**
	 * 左侧点击事件
	 */
	public final View.OnClickListener titleBarLeftClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The left listener branches on the clicked view's id: the back text calls
			// onBackPressed, the left popup area toggles the popup without animation, and any
			// other id does nothing.
			if (v != null && v.getId() == R.id.tv_back_text) {
				onBackPressed();
			} else if (v != null && v.getId() == R.id.ll_left_show_popup) {
				if (popupWindow != null && popupWindow.isShowing()) {
					dismissPopupWindow();
				} else {
					showPopWindow(popupView);
				}
			}
		}
	};

	/**
	 * 有右侧弹框动画的点击事件
	 */
	public final View.OnClickListener titleBarRightPopupClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only clicks on the right popup area toggle the popup; clicks on other views are
			// ignored.
			if (v != null && v.getId() == R.id.ll_right_show_popup) {
				if (popupWindow != null && popupWindow.isShowing()) {
					dismissRightPopupWindow();
				} else {
					showRightPopWindow(popupView);
				}
			}
		}
	};

	/**
	 * 显示弹出框
	 */
	public void showCenterPopWindow(View popView) {
		// Starts the title's clockwise animation, then shows the popup; dismissCenterPopupWindow
		// runs the reverse animation.
		this.titleBar.startCenterClockwiseAnimation();
		showPopWindow(popView);
	}

	/**
	 * 消失弹出框
	 */
	public void dismissCenterPopupWindow() {
		this.titleBar.startCenterAntiClockwiseAnimation();
		dismissPopupWindow();
	}

	/**
	 * 显示弹出框
	 */
	public void showRightPopWindow(View popView) {
		this.titleBar.startRightClockwiseAnimation();
		showPopWindow(popView);
	}

	/**
	 * 消失弹出框
	 */
	public void dismissRightPopupWindow() {
		this.titleBar.startRightrAntiClockwiseAnimation();
		dismissPopupWindow();
	}

	/**
	 * 显示弹出框
	 */
	public void showPopWindow(View popView) {

		// A new PopupWindow is built around the stored view on every show, matching the screen
		// width and wrapping its content height.
		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// 点击窗口外部区域，窗口是否会消失
		popupWindow.setOutsideTouchable(true);
		// 可获取焦点
		popupWindow.setFocusable(true);
		// 窗口可接收触摸事件
		popupWindow.setTouchable(true);

		// The background drawable is what lets a PopupWindow react to outside touches and the back
		// key on older Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Every variant, left, right or center, anchors below the title bar's center layout.
		popupWindow.showAsDropDown(this.titleBar.getCenterLayout());
	}

	/**
	 * 消失弹出框
	 */
	public void dismissPopupWindow() {
		popupWindow.dismiss();
	}

	/**
	 * 显示标题
	 */
	public void setTitleBarVisible(boolean isVisible) {
		if (isVisible) {
			titleBar.setVisibility(View.VISIBLE);
		} else {
			titleBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 启动Activity
	 *
	 * @param
	 * @return void
	 */
	public void startActivity(Class<? extends Activity> cls) {
		// Passes a null bundle, so the intent carries no extras.
		startActivity(cls, null);
	}

	/**
	 * 启动Activity
	 *
	 * @param bundle
	 *            数据包
	 * @param cls
	 *            Activity的名字
	 * @return void
	 */
	public void startActivity(Class<? extends Activity> cls, Bundle bundle) {
		Intent intent = new Intent();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setClass(this, cls);
		startActivity(intent);
	}

	/**
	 * 启动Activity
	 *
	 * @param bundle
	 *            数据包
	 * @param cls
	 *            Activity的名字
	 * @param flag
	 *            启动模式
	 * @return void
	 */
	public void startActivity(Class<? extends Activity> cls, Bundle bundle,
			int flag) {
		Intent intent = new Intent();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setClass(this, cls);
		// setFlags replaces any flags on the intent rather than adding to them.
		intent.setFlags(flag);
		startActivity(intent);
	}

	/**
	 * 启动Activity
	 *
	 * @param bundle
	 *            数据包
	 * @param cls
	 *            Activity的名字
	 * @param requestCode
	 *            请求码
	 * @return void
	 */
	public void startActivityForResult(Class<? extends Activity> cls,
			Bundle bundle, int requestCode) {
		Intent intent = new Intent();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.setClass(this, cls);
		startActivityForResult(intent, requestCode);
	}

	/**
	 *
	 * 回到activity，避免产生多个实例
	 *
	 * @param cls
	 *            要回到的Activity
	 * @param b
	 *            Bundle参数
	 * @return
	 */
	public void backToActivity(Class<? extends Activity> cls, Bundle b) {
		Intent i = new Intent();
		if (b != null) {
			i.putExtras(b);
		}

		i.setClass(this, cls);
		// With CLEAR_TOP and SINGLE_TOP, an instance of cls already in the task gets the intent
		// through onNewIntent, and the screens above it are finished instead of a second instance
		// being created.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
	}

	/**
	 *
	 * 启动一个新的Activity，并且把以前的Activity清理掉，用于切换不同的Activity时使用
	 *
	 * @param cls
	 *            要启动的Activity
	 * @param b
	 *            Bundle参数，为空是传null
	 * @return
	 */
	public void startActivityClearPrevious(Class<? extends Activity> cls,
			Bundle b) {
		Intent i = new Intent();
		if (b != null) {
			i.putExtras(b);
		}
		i.setClass(this, cls);
		// Same clearing as backToActivity, plus NO_HISTORY so the started screen leaves the stack
		// once the user leaves it.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(i);
		// The current screen finishes right after starting the new one.
		this.finish();
	}

	/**
	 * 回到上一个Activity
	 *
	 * @param resultCode
	 *            结果码
	 * @return void
	 */
	public void backForResult(int resultCode, Bundle b) {
		Intent data = new Intent();
		if (b != null) {
			data.putExtras(b);
		}
		// A result intent is always set, with no extras when b is null.
		setResult(resultCode, data);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Bundle b = intent.getExtras();
		if (b != null) {
			// getInt returns 0 when the key is absent, so only an intent carrying exactly 1000
			// finishes the screen. quitApp sends that value through backToActivity, which clears
			// the screens above the target, and the target then finishes here if it extends this
			// class.
			int intentToCode = b.getInt("intent_to");
			if (1000 == intentToCode) {
				finish();
			}
		}
		super.onNewIntent(intent);
	}

	/**
	 * 退出应用程序
	 *
	 * @param
	 * @return void
	 */
	protected void quitApp() {
		// 销毁网络管理
		NetworkManager.getInstance().destroy();

		// Network work is torn down first, then the 1000 marker is sent to MainActivity, whose
		// onNewIntent handling ends the app's stack.
		Bundle b = new Bundle();
		b.putInt("intent_to", 1000);
		backToActivity(MainActivity.class, b);
	}

	/**
	 * 界面销毁时调用的方法，做一些界面资源关闭等操作
	 *
	 * @param
	 * @return void
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放全局Application的添加处理类
		Application application = this.getApplication();
		if (application instanceof BaseApplication) {
			((BaseApplication) application).resetActiveContext(this.getClass());
		}

		// hcb is null when a subclass's genHandlerCallback does not call this class's version.
		if (hcb != null) {
			hcb.removeListener();
		}

		// 在界面销毁时取消与Handler相关的连接
		NetworkManager.getInstance().cancelTaskByHandler(handler);
	}

	private HandlerCallbacks.CommonCallback hcb;

	/**
	 * 产生一个Handler
	 *
	 * @param
	 * @return Handler
	 */
	private Handler genHandler(Handler.Callback callback) {
		return new Handler(callback);
	}

	/**
	 * 生成一个Callback,由子类去实现。
	 *
	 * @param
	 * @return Handler.Callback
	 */
	protected Handler.Callback genHandlerCallback() {
		// Subclasses that override this and build their own callback skip storing hcb, which is
		// why onDestroy checks it for null.
		hcb = new HandlerCallbacks.ActivityCallback(this);
		return hcb;
	}

	@Override
	public void onNetEnd(NetworkParam networkParam) {
		// Only blocking requests touch the progress dialog, which keeps progressClient matched
		// with onNetStart.
		if (networkParam.isBlock()) {
			onCloseProgress(networkParam);
		}
	}

	@Override
	public void onNetError(final NetworkParam networkParam, int errCode) {
		if (networkParam.isBlock()) {
			// For a blocking request that fails, an alert offers Retry, which closes progress and
			// starts the same NetworkParam again on this screen's handler, or Cancel, which only
			// closes progress.
			new AlertDialog.Builder(BaseActivity.this)
					.setTitle(getString(R.string.common_notice_title))
					.setMessage(R.string.net_network_failed)
					.setPositiveButton(
							getResources().getString(R.string.common_retry),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									closeProgress();
									Request.startRequest(networkParam, handler);
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.common_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									closeProgress();
								}
							}).show();
			// Closes this request's share of the progress count while the alert stays open.
			onCloseProgress(networkParam);
		}
	}

	@Override
	public void onMsgSearchComplete(NetworkParam networkParam) {

	}

	@Override
	public void onNetCancel() {
		closeProgress();
	}

	@Override
	public void onNetStart(NetworkParam networkParam) {
		// Non-blocking requests run with no dialog.
		if (networkParam.isBlock()) {
			onShowProgress(networkParam);
		}
	}

	/**
	 * 等待显示框
	 *
	 * @param networkParam
	 *            请求参数
	 * @return
	 */
	public void onShowProgress(final NetworkParam networkParam) {

		// A finishing screen gets no dialog, so nothing is shown on a window that is going away.
		if (isFinishing()) {
			return;
		}

		// Requests share one dialog: for two blocking requests the first creates it and sets
		// progressClient to 1 and the second only raises it to 2; closeProgress drops it to 1 and
		// then to 0, and only then dismisses it.
		if (progressDialog == null) {
			Activity mActivity;
			// A screen embedded in a parent activity activates the parent's window rather than its
			// own.
			if (getParent() != null) {
				mActivity = getParent();
			} else {
				mActivity = this;
			}
			if (mActivity == null) {
				mActivity = BaseActivity.this;
			}
			Window w = mActivity.getWindow();
			if (w != null) {
				w.makeActive();
			}

			progressDialog = new MyProgressDialog(this);
			progressDialog.show();

			// The message is set only when non-empty, so the dialog keeps its default text
			// otherwise.
			if (networkParam.progressMessage != null
					&& networkParam.progressMessage.length() > 0) {
				progressDialog.setMessage(networkParam.progressMessage);
			}

			progressDialog.setCancelable(networkParam.isCancelAble());
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// A user cancel clears the whole count and drops the dialog, then
							// onNetProgressCancel cancels the type-0 network tasks, not just one
							// request.
							progressClient = 0;

							if (progressDialog != null) {
								progressDialog.dismiss();
							}

							progressDialog = null;

							onNetProgressCancel();

						}
					});
			progressClient++;
		} else {
			progressClient++;
		}
	}

	/**
	 * 等待显示框
	 *  
	 * @param
	 * @return
	 */
	public void showProgress(int messageId, boolean isCancelAble) {
		this.showProgress(getString(messageId), isCancelAble);
	}

	/**
	 * 等待显示框
	 *
	 * @param param
	 *            显示内容
	 * @param isCancelAble
	 *            是否可以被按后退键而取消
	 * @return
	 */
	public void showProgress(String param, boolean isCancelAble) {

		if (isFinishing()) {
			return;
		}

		// Uses the same counting as onShowProgress, but cancelling this dialog does not call
		// onNetProgressCancel, so running network tasks continue.
		if (progressDialog == null) {
			Activity mActivity;
			if (getParent() != null) {
				mActivity = getParent();
			} else {
				mActivity = this;
			}
			if (mActivity == null) {
				mActivity = BaseActivity.this;
			}

			Window w = mActivity.getWindow();
			if (w != null) {
				w.makeActive();
			}

			progressDialog = new MyProgressDialog(this);

			progressDialog.setMessage(param);
			progressDialog.setCancelable(isCancelAble);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {

							progressClient = 0;

							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							progressDialog = null;
						}
					});

			// Shown only after message, cancelability and listener are set.
			progressDialog.show();
			progressClient++;
		} else {
			progressClient++;
		}
	}

	/**
	 * 关闭等待显示框
	 *
	 * @param
	 * @return
	 */
	public void closeProgress() {
		// With no dialog the count resets to 0, so an extra close has no lasting effect.
		if (progressDialog == null) {
			progressClient = 0;
		} else {
			progressClient--;
			// The count is clamped at 0 and the dialog is dismissed only when the last open
			// request closes.
			if (progressClient <= 0) {
				progressClient = 0;
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			}
        }
    }

    /**
     * Dismisses at once whatever the count, and cancels type-0 network tasks; when no dialog is
     * showing it only resets the count and cancels nothing.
     */
    public void forceCloseProgress() {
        if (progressDialog == null) {
            progressClient = 0;
        } else {
            progressClient = 0;
            progressDialog.dismiss();
            progressDialog = null;
            onNetProgressCancel();
        }
    }

    public void onNetProgressCancel() {
        // The default cancels every task NetworkManager files under type 0; subclasses override it
        // to cancel other work.
        cancelNetWorkByType(0);
	}

	public void showToast(String string) {
		// The toast uses the application context, so it does not hold this screen.
		Toast.makeText(getApplication(), string, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int stringID) {
		Toast.makeText(getApplication(), getString(stringID),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示等待框，默认为空实现
	 *
	 * @param
	 * @return void
	 */
	public void onShowProgress(String message, boolean cancelAble,
			DialogInterface.OnCancelListener cancelListener) {

	}

	/**
	 * 关闭等待显示框
	 *
	 * @param
	 * @return void
	 */
	public void onCloseProgress(NetworkParam param) {
		// The parameter's text is ignored by the default onCloseProgress(String), which just calls
		// closeProgress.
		onCloseProgress(param.toString());
	}

	/**
	 * 关闭等待显示框
	 *
	 * @param
	 * @return void
	 */
	public void onCloseProgress(String messsage) {
		closeProgress();
	}

    /**
     * 点击事件，默认为空实现
     */
    @Override
    public void onClick(View v) {

    }

	/**
	 * 取消网络请求
	 *
	 * @param
	 * @return void
	 */
	public void cancelNetWorkByType(int type) {
		// Delegates to the NetworkManager singleton, so tasks of this type started by other
		// screens are cancelled too.
		NetworkManager.getInstance().cancelTaskByType(type);
	}

	/**
	 * 取消网络请求
	 *
	 * @param
	 * @return void
	 */
	public void cancelNetWorkByUrl(String url) {
		NetworkManager.getInstance().cancelTaskByUrl(url);
	}

	public void showAlertDialog(int titleId, int descId) {
		showAlertDialog(getString(titleId), getString(descId));
	}

	public void showAlertDialog(int titleId, String desc) {
		showAlertDialog(getString(titleId), desc);
	}

	public void showAlertDialog(String title, String description) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Two spaces are put before the title text.
		builder.setTitle("  " + title);
		builder.setMessage(description);
		// The only button is the negative one with no listener.
		builder.setNegativeButton(getString(R.string.common_sure), null);
        AlertDialog customDialog;
        // Any exception from creating or showing the dialog is swallowed, so this method never
        // throws.
        try {
			customDialog = builder.create();
			customDialog.show();
		} catch (Exception e) {
			
		}
	}

	/**
	 * Gives callers the base dispatch without any dispatchTouchEvent override in a subclass.
	 */
	public boolean superDispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 递归设置视图及其所有子视图是否可用
	 */
	public void disableEnableControls(boolean enable, View vg) {
		// Recurses depth-first: for a layout holding a button and a nested layout with a text
		// field, the button and the field are set by the loop, and each layout is set by its own
		// final call.
		if (vg instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) vg;
			for (int i = 0; i < group.getChildCount(); i++) {

				View child = group.getChildAt(i);
				if (child instanceof ViewGroup) {
					disableEnableControls(enable, child);
				} else {
					child.setEnabled(enable);
				}
			}
		}
		vg.setEnabled(enable);
	}

	/**
	 * 在后台线程中模拟一次按键，例如：
	 * KeyEvent.KEYCODE_DPAD_UP:此常量表示上
	 * KeyEvent.KEYCODE_DPAD_CENTER:此常量表示：方向键中央
	 * KeyEvent.KEYCODE_DPAD_DOWN:此常量表示：下
	 * KeyEvent.KEYCODE_BACK:此常量表示：返回键
	 */
	public static void simulateKey(final int KeyCode) {
		// Instrumentation's synchronous key injection cannot run on the main thread, so it runs on
		// a new thread; failures are only logged.
		new Thread() {
			@Override
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(KeyCode);
				} catch (Exception e) {
					MyLog.e("Exception when sendKeyDownUpSync", e.toString());
				}

			}
		}.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the screen closes an open popup and is still passed to the base
		// class.
		if (popupWindow != null && popupWindow.isShowing()) {
			dismissPopupWindow();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 重写onKeyDown，当读取到BACK键的时候做自己的处理
			// Back closes an open popup and is consumed; with no popup it reaches the base class
			// and navigates back.
			if (popupWindow != null && popupWindow.isShowing()) {
				dismissPopupWindow();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	protected void clearLoginInfo() {
		// Login state is cleared by storing an empty string under userLogin, which isLogined
		// treats as logged out.
		DataUtils.getInstance().putPreferences("userLogin", "");
		backToActivity(MainActivity.class, null);
	}

	/**
	 * check is login.
	 *
	 * @return
	 */
	protected boolean isLogined() {
		// Logged in means the stored userLogin value is non-empty and fastjson parses it into a
		// non-null UserLoginResponse.
		String user = DataUtils.getInstance().getPreferences(
				"userLogin", null);
		if (!TextUtils.isEmpty(user) && user.length() > 0) {
			UserLoginResponse response = JSON.parseObject(user,
					UserLoginResponse.class);
			return response != null;
		}

		return false;
	}

	protected void vibrator() {
		if (vibrator == null)
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 200 milliseconds; the service is looked up once and reused.
		vibrator.vibrate(200);
	}

	private void initPush() {
	}

	protected void shareThird(String txt, String subTitle, final Bitmap bmp) {
		final ProductSharedDialog mainDialog = new ProductSharedDialog(
				BaseActivity.this);
		// The dialog is placed at the bottom center of the screen.
		Window dialogWindow = mainDialog.getWindow();

		mainDialog.visibleView();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mainDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The chosen target reaches this listener through the static
				// BaseApplication.cardType: 6 sends a WeChat request with scene 0, 7 with scene 1,
				// and any other value sends nothing.
				int cardType = BaseApplication.cardType;
				BaseApplication.cardType = 0;	// used once, so a later Cancel shares nothing
				if (cardType == 6) {
					shareWx(txt, subTitle, bmp, 0);
				} else if (cardType == 7) {
					shareWx(txt, subTitle, bmp, 1);
				}
			}
		});
	}

	protected void shareThird(final String txt,
                              final String subTitle, final String tagUrl,
                              final String ImageUrl, final Bitmap bmp,
                              boolean closeQQ) {
		final ProductSharedDialog mainDialog = new ProductSharedDialog(
				BaseActivity.this);
		Window dialogWindow = mainDialog.getWindow();
		
		// visibleView is called only when closeQQ is true, unlike the three-argument overload,
		// which always calls it.
		if (closeQQ) {
			mainDialog.visibleView();
		}
		
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mainDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				int cardType = BaseApplication.cardType;
				BaseApplication.cardType = 0;	// used once, so a later Cancel shares nothing
				// 6 and 7 send WeChat with scene 0 or 1, 8 shares to QQ through onClickShare, 9
				// posts to Weibo, and any other value does nothing.
				if (cardType == 6) {
					shareWx(txt, subTitle, tagUrl, ImageUrl, bmp, 0);
				} else if (cardType == 7) {
					shareWx(txt, subTitle, tagUrl, ImageUrl, bmp, 1);
				} else if (cardType == 8) {
					onClickShare(txt, subTitle, tagUrl, ImageUrl, "年假旅行");
				} else if(cardType == 9) {
					shareWeiBo(txt, subTitle, tagUrl, bmp);
				}
			}
		});
	}

	/**
	 * Blocking GET with a five-second read timeout; a malformed URL or I/O failure prints the
	 * trace and returns null, and on Android it must run off the main thread.
	 */
	public static byte[] getImage(String imageurl) {
		byte[] data = null;
		InputStream in = null;
		URL url;
		try {
			url = new URL(imageurl);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setReadTimeout(5 * 1000);
			in = httpURLConnection.getInputStream();
			data = readInputStream(in);
			in.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return data;

	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, so 2500 bytes take reads of 1024, 1024 and
	 * 452. An IOException returns the bytes read so far, and the caller closes the stream.
	 */
	public static byte[] readInputStream(InputStream inStream) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outStream.toByteArray();
	}

	public void shareWx(String txt, String subTitle, String tagUrl,
			String imageUrl, Bitmap bmp, int type) {

		WXWebpageObject webpage = new WXWebpageObject();
		// The shared link is tagUrl, while the thumbnail below always comes from the logo
		// resource.
		webpage.webpageUrl = tagUrl;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = txt;
		msg.description = subTitle;

		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_no_char);
		Bitmap bitmap = Bitmap.createBitmap(thumb);

		try {
			// If conversion throws, thumbData stays unset and the request is still sent.
			msg.thumbData = WXUtils.bmpToByteArray(bitmap, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// type goes straight into the request scene; callers pass 0 or 1.
		req.scene = type;
		api.sendReq(req);
	}
	
	protected void shareWeiBo(String txt, String subTitle, String tagUrl,
			Bitmap bmp) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		
		// All three parts go into one text body, each on its own line.
		String str = txt + "\n" + subTitle + "\n" + tagUrl;
		weiboMessage.textObject = getTextObj(str);
        weiboMessage.mediaObject = getImageObj(bmp);

        // 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
		
        // SHARE_CLIENT sends straight to the installed Weibo client; SHARE_ALL_IN_ONE sends with
        // auth info and the stored token, or an empty token when none is stored.
        switch (mShareType) {
	        case SHARE_CLIENT:
	            mWeiboShareAPI.sendRequest(this, request);
	            break;
	        case SHARE_ALL_IN_ONE:
	        	 
	            AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
	            		"http://sns.whalecloud.com/sina2/callback",
	            		"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	            Oauth2AccessToken accessToken = WeiboAccessTokenKeeper.readAccessToken(getApplicationContext());
	            String token = "";
	            if (accessToken != null) {
	                token = accessToken.getToken();
	            }
	            mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
	                @Override
	                public void onWeiboException( WeiboException e ) {
	                }

	                @Override
	                public void onComplete( Bundle bundle ) {
	                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
	                    // A successful authorization stores the new token, so later authorized
	                    // shares reuse it.
	                    WeiboAccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
	                    Toast.makeText(getApplicationContext(), "onAuthorizeComplete token = " + newToken.getToken(),
	                            Toast.LENGTH_SHORT).show();
	                }

	                @Override
	                public void onCancel() {
	                }
	            });
	            break;
        	}
	}
	 /**
     * 创建文本消息对象。
     * 
     * @return 文本消息对象。
     */
    private TextObject getTextObj(String str) {
        TextObject textObject = new TextObject();
        textObject.text = str;
        return textObject;
    }

    /**
     * 创建图片消息对象。
     * 
     * @return 图片消息对象。
     */
    private ImageObject getImageObj(Bitmap bmp) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bmp);
        return imageObject;
    }

	
	/**
	 * This overload never calls visibleView and handles only the two WeChat choices, both sharing
	 * url.
	 */
	protected void shareThird(String txt, String subTitle, final String url,
							  final Bitmap bmp) {
		final ProductSharedDialog mainDialog = new ProductSharedDialog(
				BaseActivity.this);
		Window dialogWindow = mainDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mainDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				int cardType = BaseApplication.cardType;
				BaseApplication.cardType = 0;	// used once, so a later Cancel shares nothing
				if (cardType == 6) {
					shareWx(txt, subTitle, bmp, url, 0);
				} else if (cardType == 7) {
					shareWx(txt, subTitle, bmp, url, 1);
				}
			}
		});
	}

	/**
	 * 分享，直接参数要在外面设定好.
	 * @param txt
	 * @param subTitle
	 *            副标题
	 * @param bmp
	 *            图片
	 * @param type
	 * 			  微信好友还是朋友圈    WXSceneSession WXSceneTimeline
	 */
	public void shareWx(String txt, String subTitle, Bitmap bmp, int type) {

		WXWebpageObject webpage = new WXWebpageObject();
		// The link is fixed, so only the title, description and thumbnail vary between calls.
		webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.velvidex.travel";

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = txt;
		msg.description = subTitle;

		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_no_char);

		Bitmap bitmap = null;
		// A given bitmap is copied for the thumbnail; otherwise the logo resource is used.
		if (bmp != null) {
			bitmap = Bitmap.createBitmap(bmp);
		} else {
			bitmap = Bitmap.createBitmap(thumb);
		}

		try {
			msg.thumbData = WXUtils.bmpToByteArray(bitmap, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = type;
		api.sendReq(req);
	}

	public void shareDuang(String subTitle, String url, int type) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		// The title is fixed; only the description and link come from the caller.
		msg.title = "来帮我duang一下吧！";
		msg.description = subTitle;

		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_no_char);
		try {
			msg.thumbData = WXUtils.bmpToByteArray(thumb, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = type;
		api.sendReq(req);
	}

	/**
	 * 分享
	 * 
	 * @param url
	 *            分享的网页地址
	 * @param subTitle
	 *            副标题
	 * @param bmp
	 *            图片
	 */
	public void shareWx(String txt, String subTitle, Bitmap bmp, String url,
						int type) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = txt;
		msg.description = subTitle;

		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_no_char);

		// The caller's bitmap replaces the logo thumbnail when it is non-null.
		if (bmp != null) {
			thumb = Bitmap.createBitmap(bmp);
		}

		try {
			msg.thumbData = WXUtils.bmpToByteArray(thumb, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = type;
		api.sendReq(req);
	}

	/**
	 *
	 * @param hongbaoId  红包标识 
	 * @param title 红包文字说明
	 */
	public void shareHongbaoWXPyq(String hongbaoId, String title) {

		// Builds a WeChat authorize link whose redirect host comes from the hongbaoUrl preference,
		// or a built-in default when none is stored; for hongbaoId abc the redirect path ends in
		// /promotion/hongbao/abc.html.
		String url = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=";

		url += "YOUR_WX_APP_ID";
		url += "&redirect_uri=http://";
		url +=  DataUtils.getInstance().getPreferences(
				"hongbaoUrl", "www.promo.example");
		url += "/promotion/hongbao/";
		url += hongbaoId;
		url += ".html?code=1&state=2&response_type=code&scope=snsapi_base&state=1234#wechat_redirect";

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = "年假红包";

		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_no_char);
		try {
			msg.thumbData = WXUtils.bmpToByteArray(thumb, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Posts to the WeChat timeline; shareHongbaoWXChat builds the same link but sends it to a
		// chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	/**
	 *
	 * @param hongbaoId 红包标识
	 * @param title 红包文字说明
	 */
	public void shareHongbaoWXChat(String hongbaoId, String title) {

		// Same link building as shareHongbaoWXPyq.
		String url = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=";

		url += "YOUR_WX_APP_ID";
		url += "&redirect_uri=http://";
		url +=  DataUtils.getInstance().getPreferences(
				"hongbaoUrl", "www.promo.example");
		url += "/promotion/hongbao/";
		url += hongbaoId;
		url += ".html?code=1&state=2&response_type=code&scope=snsapi_base&state=1234#wechat_redirect";

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = "年假红包";

		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo_no_char);
		try {
			msg.thumbData = WXUtils.bmpToByteArray(thumb, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Sends to a WeChat chat rather than the timeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * Appends the current milliseconds to the type, so at 12345 ms the result is webpage12345; a
	 * null type gives just the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	protected void onClickShare(String title, String subTitle, String tagUrl,
			String ImageUrl, String appName){
		final Bundle params = new Bundle();
        // Keys and values follow the QQ SDK's share bundle, and the link, image URL and app name
        // are passed through unchanged.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", subTitle);
        params.putString("targetUrl", tagUrl);
        params.putString("imageUrl", ImageUrl);
        params.putString("appName", appName);
        params.putInt("cflag", 1);
        // The listener's callbacks do nothing, so QQ results are not shown to the user.
        mTencent.shareToQQ(BaseActivity.this, params, new BaseUiListener());
	}
	
	
	 /**
	  * onComplete casts the result to JSONObject and hands it to doComplete, which is empty, as
	  * are onError and onCancel.
	  */
	 private class BaseUiListener implements IUiListener {

	     @Override
	     public void onComplete(Object response) {
	         doComplete((JSONObject) response);
	      }

	      protected void doComplete(JSONObject values) {

	      }

			@Override
			public void onError(UiError e) {
				
			}

			@Override
			public void onCancel() {
				
			}
	 }

	 @Override
	    public void onResponse(BaseResponse baseResp) {
	        // Each known code shows a long toast, and the failure toast adds the SDK's error
	        // message; any other code is ignored.
	        switch (baseResp.errCode) {
	        case 0: // 成功
	            Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
	            break;
	        case 1: // 取消
	            Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
	            break;
	        case 2: // 失败
	            Toast.makeText(this, 
	                    getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
	                    Toast.LENGTH_LONG).show();
	            break;
	        }
	    }
}
