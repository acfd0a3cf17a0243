/*
 * Drives the user-centre screen, which switches between a logged-out panel (account login,
 * registration and QQ, Weibo or WeChat sign-in) and a logged-in panel (name, amounts, avatar and a
 * menu of account pages). Login state is stored as JSON under the preference key "userLogin" and
 * mirrored in the static loginData. initUI rebuilds loginData from that key on every resume, and
 * isLogin gates the menu entries in onClick. Server replies arrive in onMsgSearchComplete keyed by
 * ServiceMap. The WeChat result is picked up in onResume through BaseApplication.fromWhere, and
 * camera or album results come back through onActivityResult, which shows the image and uploads
 * it.
 */
package com.velvidex.travel.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.dialog.AlertDialog;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.order.OrderListActivity;
import com.velvidex.travel.order.SecretPackageOrderListActivity;
import com.velvidex.travel.param.EmptyParam;
import com.velvidex.travel.param.LoginQQParam;
import com.velvidex.travel.param.LoginWeChatParam;
import com.velvidex.travel.param.LoginWeiboParam;
import com.velvidex.travel.response.BaseResponse;
import com.velvidex.travel.response.usercenter.UserLoginResponse;
import com.velvidex.travel.response.usercenter.UserThirdLoginResponse;
import com.velvidex.travel.setting.SettingActivity;
import com.velvidex.travel.store.GoodsExchangeListActivity;
import com.velvidex.travel.thirdparty.WeiboAccessTokenKeeper;
import com.velvidex.travel.ui.ActionSheetDialog;
import com.velvidex.travel.ui.ListItemIconUnderline;
import com.velvidex.travel.usercenter.UserAboutActivity;
import com.velvidex.travel.usercenter.UserAnnualAcountDialog;
import com.velvidex.travel.usercenter.UserBundlePhoneActivity;
import com.velvidex.travel.usercenter.UserFeedbackActivity;
import com.velvidex.travel.usercenter.UserInfoManagementActivity;
import com.velvidex.travel.usercenter.UserListWishActivity;
import com.velvidex.travel.usercenter.UserLoginActivity;
import com.velvidex.travel.usercenter.UserProfileActivity;
import com.velvidex.travel.usercenter.UserPwdManagementActivity;
import com.velvidex.travel.usercenter.UserRedEnvelopesListActivity;
import com.velvidex.travel.usercenter.UserRegisterActivity;
import com.velvidex.travel.utils.DataUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends BaseFragment {
	/** 第三方登录返回的req_code */
	public final static int QQSWICHREQUESTCODE = 0;
	/**
	 * Its onActivityResult case does nothing; a Weibo result is instead forwarded to
	 * mSsoHandler.authorizeCallBack after that switch.
	 */
	public final static int WEIBOSWICHREQUESTCODE = 2;
	/** 第三方登陆绑定手机 **/
	public final static int THIRDBINDMOBILEREQUESTCODE = 5;

	/** 执行选择头像页面的req_code */
	public final static int CAMERA = 109;
	/**
	 * CAMERA and PICTURE pick the onActivityResult branch that decodes the image: CAMERA reads the
	 * file at photoUri, PICTURE reads the URI carried in the result intent.
	 */
	public final static int PICTURE = 110;

	// 微信登录
	public final static int WEIXINSWICHREQUESTCODE = 11111;

	/** 登录信息数据 */
	public static UserProfile loginData = null;

	@From(R.id.btn_login)
	private Button btnLogin;

	@From(R.id.btn_register)
	private Button btnRegister;

	@From(R.id.iv_login_wechat)
	private ImageView ivLoginWechat;

	@From(R.id.iv_login_qq)
	private ImageView ivLoginQQ;

	@From(R.id.iv_login_weibo)
	private ImageView ivLoginWeibo;

	@From(R.id.view_order)
	private ListItemIconUnderline viewOrder;

	@From(R.id.view_exchange)
	private ListItemIconUnderline viewExchange;
	
	@From(R.id.view_secret_package)
	private ListItemIconUnderline viewSecretPackage;

	@From(R.id.view_wish_list)
	private ListItemIconUnderline viewWishList;

	@From(R.id.view_red_packet)
	private ListItemIconUnderline viewRedPacket;

	@From(R.id.view_wallet)
	private ListItemIconUnderline viewWallet;

	@From(R.id.view_profile)
	private ListItemIconUnderline viewProfile;

	@From(R.id.view_password)
	private ListItemIconUnderline viewPassword;

	@From(R.id.view_info)
	private ListItemIconUnderline viewInfo;

	@From(R.id.view_about)
	private ListItemIconUnderline viewAbout;

	@From(R.id.view_evaluate)
	private ListItemIconUnderline viewEvaluate;

	@From(R.id.btn_logout)
	private Button btnLogout;

	@From(R.id.view_feedback)
	private ListItemIconUnderline viewFeedback;

	@From(R.id.ll_unlogin)
	private LinearLayout llUnlogin;

	@From(R.id.ll_login)
	private LinearLayout llLogin;

	@From(R.id.ll_logout)
	private LinearLayout llLogout;

	@From(R.id.iv_avatar)
	private ImageView ivAvatar;
	/**
	 * Created in onActivityCreated and used by initUI and initUserLoginUI, so neither may run
	 * before that callback.
	 */
	private ImageFetcher imageFetcher;
	/**
	 * Set by initUI and updateUI; onClick sends a logged-out user to UserLoginActivity instead of
	 * the protected pages.
	 */
	private boolean isLogin = false;

	@From(R.id.tv_name)
	private TextView tvName;

	@From(R.id.tv_allowance)
	private TextView tvAllowance;

	@From(R.id.tv_cash)
	private TextView tvCash;

	@From(R.id.iv_cash)
	private ImageView ivCash;

	@From(R.id.iv_setting)
	private ImageView ivSetting;

	/**
	 * Holds the last Weibo login reply, replaced by each USER_THIRD_LOGIN callback.
	 */
	private UserThirdLoginResponse userThirdLoginResponse = new UserThirdLoginResponse();

	/**
	 * Holds the last QQ login reply, replaced by each USER_QQ_LOGIN callback.
	 */
	private UserThirdLoginResponse userQQLoginResponse = new UserThirdLoginResponse();

	/**
	 * The most recently captured or picked avatar bitmap; onDestroy recycles it.
	 */
	Bitmap photo = null;

	/**
	 * Once a local photo is shown, initUI and initUserLoginUI skip loading the avatar, so the
	 * picked image is not overwritten by the stored one.
	 */
	Drawable drawable = null;

	/**
	 * Holds exactly two strings after initUserLoginUI: the balance, then annualPoint. The ivCash
	 * dialog displays them.
	 */
	List<String> listAccout = new ArrayList<String>();

	private Tencent mTencent;
	/**
	 * Created lazily by the first loginWechat call and reused afterwards.
	 */
	private IWXAPI mWeixinAPI;

	/** 微信登录 */
	private UserThirdLoginResponse userWeChatLoginResponse = new UserThirdLoginResponse();
	private UserProfile userWeChatLoginData;

	/** Current user info. */
	private UserProfile userData;

	/**
	 * Full path of the file the camera is asked to write.
	 */
	private String photoName;
	/**
	 * Saved in onSaveInstanceState and restored in onActivityCreated, so the CAMERA result can
	 * still find the file if the fragment is recreated while the camera app is open.
	 */
	private Uri photoUri;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateViewWithTitleBar(inflater, container, R.layout.fragment_main_user);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key "photoUri" must match the one read back in onActivityCreated.
		outState.putParcelable("photoUri", photoUri);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Restores only when the field is empty, so a value already held by this instance is not
		// replaced.
		if (savedInstanceState != null && photoUri == null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
		setTitleBarVisibility(false);
		// The avatar view's current width is passed as the fetcher's target size, with
		// load_pic_avatar as the placeholder.
		imageFetcher = CacheHelper.createImageFetcher(getActivity(), ivAvatar.getWidth(), R.drawable.load_pic_avatar);

		// Every view routes to the single onClick, which tells them apart by comparing the clicked
		// view against each field.
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		ivLoginWechat.setOnClickListener(this);
		ivLoginQQ.setOnClickListener(this);
		ivLoginWeibo.setOnClickListener(this);
		viewOrder.setOnClickListener(this);
		viewExchange.setOnClickListener(this);
		viewSecretPackage.setOnClickListener(this);
		viewWishList.setOnClickListener(this);
		viewRedPacket.setOnClickListener(this);
		viewWallet.setOnClickListener(this);
		viewProfile.setOnClickListener(this);
		viewPassword.setOnClickListener(this);
		viewInfo.setOnClickListener(this);
		viewAbout.setOnClickListener(this);
		viewEvaluate.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
		viewFeedback.setOnClickListener(this);
		ivAvatar.setOnClickListener(this);
		ivCash.setOnClickListener(this);
		ivSetting.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Any exception from the refresh or the WeChat step is printed and swallowed, so a failure
		// here never ends onResume abnormally.
		try {
			// 登录数据初始化
			initUI();
		
			// 更新数据
			if (loginData != null) {
				// Silent, non-blocking refresh; the reply arrives as USER_PROFILE and rewrites the
				// stored JSON.
				requestUserInfo(false);
			}
			// 微信登录处理
			if (BaseApplication.fromWhere == 1 && BaseApplication.resp.errCode == 0) {
				// The one-time auth code is sent as is; the server exchanges it and replies under
				// USER_THIRD_LOGIN_WEICHAT.
				String code = ((SendAuth.Resp) BaseApplication.resp).code;

				// request weixin login
				LoginWeChatParam param = new LoginWeChatParam();
				param.code = code;
				Request.startRequest(param, Integer.valueOf(0), ServiceMap.USER_THIRD_LOGIN_WEICHAT, handler,
						"userthird/loginweixin.json");
				// Resetting the flag stops later resumes from sending the same code again.
				BaseApplication.fromWhere = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** UI初始化 */
	private void initUI() {

		// 判断是否登录
		String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
		// The stored JSON, not the static field, decides the login state, so a login or logout
		// saved elsewhere shows up on the next resume.
		if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
			loginData = JSON.parseObject(loginStr, UserProfile.class);
			if (loginData != null) {
				llUnlogin.setVisibility(View.GONE);
				llLogin.setVisibility(View.VISIBLE);
				isLogin = true;
				llLogout.setVisibility(View.VISIBLE);

				// Skipped when a locally picked photo is already on screen.
				if (drawable == null) {
					imageFetcher.loadImage("http://www.travel-site.example/" + loginData.headImage, ivAvatar);
				}
				initUserLoginUI(loginData);
			}
		} else {
			llLogout.setVisibility(View.GONE);
			// Logged-out branch: hides the account panels, clears the static profile and prepares
			// the third-party SDK objects.
			llUnlogin.setVisibility(View.VISIBLE);
			llLogin.setVisibility(View.GONE);
			isLogin = false;
			loginData = null;
			// loginWeibo and loginQQ dereference mSsoHandler and mTencent, which are created here,
			// so this branch must have run before those buttons are used.
			initThirdLogin();
		}
	}

	/** onclick click listener */
	@Override
	public void onClick(View v) {
		// Branches are checked in order and the first match wins.
		if (v.equals(btnLogin)) {
			startActivity(UserLoginActivity.class);
		} else if (v.equals(btnRegister)) {
			startActivity(UserRegisterActivity.class);
		} else if (v.equals(ivLoginWechat)) {
			loginWechat();
		} else if (v.equals(ivLoginQQ)) {
			loginQQ();
		} else if (v.equals(ivLoginWeibo)) {
			loginWeibo();
		} else if (v.equals(viewOrder)) {
			// 订单列表
			if (!isLogin)
				startActivity(UserLoginActivity.class);
			else
				startActivity(OrderListActivity.class);
		} else if (v.equals(viewSecretPackage)) {
			// 神秘礼包
			 if (!isLogin) {
				 // Like the other account pages, this page opens only when logged in; otherwise
				 // the login screen opens instead.
				 startActivity(UserLoginActivity.class); } else {
					 startActivity(SecretPackageOrderListActivity.class); }
		} else if (v.equals(viewExchange)) {
			// 兑换记录
			 if (!isLogin) {
				 startActivity(UserLoginActivity.class); } else {
					 startActivity(GoodsExchangeListActivity.class); }
		} else if (v.equals(viewWishList)) {
			// 心愿单
			 if (!isLogin) {
				 startActivity(UserLoginActivity.class); } else {
					 startActivity(UserListWishActivity.class); }
		} else if (v.equals(viewRedPacket)) {
			// 红包
			 if (!isLogin) {
				 startActivity(UserLoginActivity.class); } else {
					 startActivity(UserRedEnvelopesListActivity.class); }
		} else if (v.equals(viewWallet)) {
			// 钱包
			if (!isLogin) {
				startActivity(UserLoginActivity.class);
			} else {
				// The wallet entry opens no page, only a prompt dialog with a close button that
				// dismisses it.
				new AlertDialog.Builder(getContext()).setMessage(getString(R.string.uc_dialog_prompt))
						.setNegativeButton(getString(R.string.common_close), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		} else if (v.equals(viewProfile)) {
			// 个人信息编辑
			 if (!isLogin) {
				 startActivity(UserLoginActivity.class); } else {
					 startActivity(UserProfileActivity.class); }
		} else if (v.equals(viewPassword)) {
			// 密码管理
			if (!isLogin) {
				startActivity(UserLoginActivity.class);
			} else {
				startActivity(UserPwdManagementActivity.class);
			}
		} else if (v.equals(viewInfo)) {
			// 信息管理
			if (!isLogin) {
				startActivity(UserLoginActivity.class);
			} else {
				startActivity(UserInfoManagementActivity.class);
			}
		} else if (v.equals(viewAbout)) {
			// 关于，内部
			startActivity(UserAboutActivity.class);
		} else if (v.equals(viewEvaluate)) {
			// 应用市场打分
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// A market: URI opens this package's listing in whichever store app handles it.
			intent.setData(Uri.parse("market://details?id=com.velvidex.travel"));
			startActivity(intent);
		} else if (v.equals(btnLogout)) {
			// 退出登录
			logout();
		}else if(v.equals(viewExchange)){
			//兑换订单记录
		} else if (v.equals(viewFeedback)) {
			// 跳转到反馈界面
			startActivity(UserFeedbackActivity.class);
		} else if (v.equals(ivAvatar)) {

			// Tapping the avatar offers a new photo from the camera or the album.
			selectPhoto();

		} else if (v.equals(ivCash)) {
			// The dialog receives the balance and annualPoint strings filled by the last
			// initUserLoginUI call.
			UserAnnualAcountDialog dialog = new UserAnnualAcountDialog(getActivity(), listAccout);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp;
			// 获取window的LayoutParams
			lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL); // 此处可以设置dialog显示的位置
			// Combined with TOP gravity, y places the dialog's top 430 pixels below the top of the
			// window.
			lp.y = 430; // 新位置Y坐标

			WindowManager m = getActivity().getWindowManager();
			Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
			// Width is the display width minus 100 pixels; on a 1080-pixel-wide display that gives
			// 980.
			lp.width = (int) (d.getWidth() - 100); // 宽度为屏幕宽度减100
			dialogWindow.setAttributes(lp);
		} else if (v.equals(ivSetting)) {
			startActivity(SettingActivity.class);
		}
	}

	/**
	 * 照相、照片
	 */
	private void selectPhoto() {
		// A cancelable action sheet with two items: camera capture (CAMERA) and album pick
		// (PICTURE).
		new ActionSheetDialog(getActivity()).builder().setCancelable(true)
				.setCancelColor(ActionSheetDialog.SheetItemColor.LightBlue)
				.addSheetItem(getResources().getString(R.string.uc_profile_edit_photograph),
						ActionSheetDialog.SheetItemColor.LightBlue, new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {

								File cameraDir = null;

								try {
									// Photos go into an "AnnualLeaveCamera" folder under the
									// public Pictures directory, which is created if it does not
									// exist.
									cameraDir = new File(
											Environment
													.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
											"AnnualLeaveCamera");
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (!cameraDir.exists()) {
									cameraDir.mkdirs();
								}

								// Files are named IMG_<yyyyMMdd_HHmmss>.jpg, so two captures
								// within the same second get the same path.
								SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
								String timeStamp = format.format(new Date());
								photoName = cameraDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";

								File photoFile = new File(photoName);
								// Kept in a field because, with EXTRA_OUTPUT set, the camera
								// writes to this file and onActivityResult reads the image back
								// from photoUri.
								photoUri = Uri.fromFile(photoFile);

								Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								camera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
								startActivityForResult(camera, CAMERA);
							}
						})
				.addSheetItem(getResources().getString(R.string.uc_profile_edit_photoalbum),
						ActionSheetDialog.SheetItemColor.LightBlue, new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								// Picks from external media images; the chosen URI comes back in
								// the result intent's data.
								Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								picture.setType("image/*");
								startActivityForResult(picture, PICTURE);
							}
						}).show();
	}

	/**
	 * 退出登录
	 */
	private void logout() {
		// 动态请求网络
		EmptyParam param = new EmptyParam();
		// Uses the in-memory user id if there is one, otherwise the one parsed from the stored
		// JSON. If neither exists, the request goes out with EmptyParam's default userId.
		if (loginData == null) {

			String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
			if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
				loginData = JSON.parseObject(loginStr, UserProfile.class);
				if (loginData != null)
					param.userId = loginData.userId;
			}
		} else {
			param.userId = loginData.userId;
		}
		// A blocking, cancelable request with a loading message; the reply is handled under
		// USER_LOGOUT.
		Request.startRequest(param, ServiceMap.USER_LOGOUT, handler,
				BaseApplication.getContext().getString(R.string.net_loading), "user/logout.json",
				Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
	}

	/**
	 * 加载用户信息
	 */
	private void requestUserInfo(boolean isBlock) {
		// 动态请求网络
		EmptyParam param = new EmptyParam();
		// loginData must be non-null here; onResume checks it before calling.
		param.userId = loginData.userId;
		// isBlock selects the cancelable request with a loading message; otherwise the request
		// runs silently in the background.
		if (isBlock) {
			Request.startRequest(param, ServiceMap.USER_PROFILE, handler,
					BaseApplication.getContext().getString(R.string.net_loading), "user/userinfo.json",
					Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
		} else {
			Request.startRequest(param, Integer.valueOf(0), ServiceMap.USER_PROFILE, handler, "user/userinfo.json");
		}
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {

		// Each reply is dispatched by its ServiceMap key and cast to the response type that
		// service returns.
		if (param == null) {
			return;
		}
		switch (param.key) {
		case USER_PROFILE:
			UserLoginResponse profileRes = (UserLoginResponse) param.response;
			// Only a status code of 1 counts as success; anything else, including a missing
			// status, leaves the stored profile and screen as they were.
			if (profileRes.bstatus == null || profileRes.bstatus.code != 1) break;
			DataUtils.getInstance().putPreferences("userLogin", JSON.toJSONString(profileRes.user));
			initUserLoginUI(profileRes.user);
			break;
		case USER_QQ_LOGIN:
			// On QQ failure, the server's description is shown as a toast when present. On
			// success, an empty mobile still logs in, then also opens the phone-binding page with
			// flag "3" and returns under THIRDBINDMOBILEREQUESTCODE.
			userQQLoginResponse = (UserThirdLoginResponse) param.response;
			if (userQQLoginResponse.bstatus == null
					|| userQQLoginResponse.bstatus.code != 1) {
				if (userQQLoginResponse.bstatus != null) {
					showToast(userQQLoginResponse.bstatus.desc);
				}
			} else {
				if (userQQLoginResponse.user != null) {
					userData = userQQLoginResponse.user;
					if (!userData.mobile.equals("")) {
						updateUI(userData);
					} else {
						updateUI(userData);
						Bundle bundle = new Bundle();
						bundle.putInt("bundle_key_uc_third_login", userData.userId);
						bundle.putString("bundle_key_uc_third_login_flag", "3");
						startActivityForResult(UserBundlePhoneActivity.class, bundle, THIRDBINDMOBILEREQUESTCODE);
					}
				}
			}
			break;
		// Same flow as QQ for the Weibo reply, but the binding page receives flag "4".
		case USER_THIRD_LOGIN:
			userThirdLoginResponse = (UserThirdLoginResponse) param.response;
			if (userThirdLoginResponse.bstatus == null
					|| userThirdLoginResponse.bstatus.code != 1) {
				if (userThirdLoginResponse.bstatus != null) showToast(userThirdLoginResponse.bstatus.desc);
			} else {
				if (userThirdLoginResponse.user != null) {
					userData = userThirdLoginResponse.user;
					if (!userData.mobile.equals("")) {
						updateUI(userData);
					} else {
						updateUI(userData);
						Bundle bundle = new Bundle();
						bundle.putInt("bundle_key_uc_third_login", userData.userId);
						bundle.putString("bundle_key_uc_third_login_flag", "4");
						startActivityForResult(UserBundlePhoneActivity.class, bundle, THIRDBINDMOBILEREQUESTCODE);
					}
				}
			}
			break;
		// WeChat uses binding flag "2", and a failed reply is dropped with no toast.
		case USER_THIRD_LOGIN_WEICHAT:
			userWeChatLoginResponse = (UserThirdLoginResponse) param.response;
			if (userWeChatLoginResponse.bstatus != null
					&& userWeChatLoginResponse.bstatus.code == 1) {
				if (userWeChatLoginResponse.user != null) {
					userData = userWeChatLoginResponse.user;
					if (!userData.mobile.equals("")) {
						updateUI(userData);
					} else {
						updateUI(userData);
						Bundle bundle = new Bundle();
						bundle.putInt("bundle_key_uc_third_login", userData.userId);
						bundle.putString("bundle_key_uc_third_login_flag", "2");
						startActivityForResult(UserBundlePhoneActivity.class, bundle, THIRDBINDMOBILEREQUESTCODE);
					}
				}
			}
			break;
		case USER_LOGOUT:
			// The reply is not checked: the stored login is removed and initUI switches to the
			// logged-out panel whatever the server answered.
			BaseResponse response = param.response;

			DataUtils.getInstance().removePreferences("userLogin");
			loginData = null;
			// 成功退出
			initUI();
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the listed fields into a fresh UserProfile without saving them or touching the views,
	 * and clears the WeChat marker if it is still set.
	 */
	private void updateData(UserProfile userData) {
		loginData = new UserProfile();
		loginData.id = userData.id;
		loginData.userId = userData.userId;
		loginData.mobile = userData.mobile;
		loginData.realName = userData.realName;
		loginData.nickName = userData.nickName;
		loginData.gender = userData.gender;
		loginData.birthday = userData.birthday;
		loginData.email = userData.email;
		loginData.headImage = userData.headImage;
		loginData.regTime = userData.regTime;
		loginData.source = userData.source;
		loginData.balance = userData.balance;
		loginData.redEnvelopes = userData.redEnvelopes;
		loginData.isPerfectInfo = userData.isPerfectInfo;
		if (BaseApplication.fromWhere == 1) {
			BaseApplication.fromWhere = 0;
		}
	}

	/**
	 * Logged in user interface update.
	 * 
	 * @param userProfile
	 *            user profile
	 */
	private void updateUI(UserProfile userProfile) {
		// 登录成功
		loginData = userProfile;
		loginData.isPerfectInfo = userProfile.isPerfectInfo;
		// Saving before the panels change means the next initUI call sees the same profile.
		DataUtils.getInstance().putPreferences("userLogin", JSON.toJSONString(loginData));
		llUnlogin.setVisibility(View.GONE);
		llLogin.setVisibility(View.VISIBLE);
		isLogin = true;
		llLogout.setVisibility(View.VISIBLE);
		initUserLoginUI(loginData);
	}

	/**
	 * login info ui refresh
	 * 
	 * @param data
	 *            login data
	 */
	@SuppressLint("NewApi")
	private void initUserLoginUI(UserProfile data) {
		// Shows realName, or nickName when realName is the empty string.
		if (data.realName.equals("")) {
			tvName.setText(data.nickName);
		} else {
			tvName.setText(data.realName);
		}
		// redEnvelopes is cast to int, so a fractional amount shows only its whole part.
		tvAllowance.setText("￥" + (int) data.redEnvelopes);
		// annualCount is truncated to two decimals by format; for example, 7.859 shows as ￥7.85.
		tvCash.setText("￥" + format((double) data.annualCount, 2));

		// Clearing first keeps the list at two entries across repeated refreshes.
		listAccout.clear();
		listAccout.add(data.balance + "");
		listAccout.add(data.annualPoint + "");

		if (drawable == null) {
			if (!data.headImage.equals("")) {
				if (data.headImage.startsWith("http://")) {
					imageFetcher.loadImage(data.headImage, ivAvatar);
				} else {
					imageFetcher.loadImage("http://www.travel-site.example/" + data.headImage, ivAvatar);
				}
			} else {
				// With no avatar set, the bundled placeholder is decoded as RGB_565, which uses 2
				// bytes per pixel instead of 4, and the stream is closed afterwards.
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				// 获取资源图片
				InputStream is = getResources().openRawResource(R.drawable.load_pic_avatar);
				ivAvatar.setImageBitmap(BitmapFactory.decodeStream(is, null, opt));
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Truncates toward zero to scope decimals. For 12.345 with scope 2, the string form "12.345"
	 * moves to 1234.5, the int cast gives 1234, and 1234 / 100.0 gives 12.34. Going through
	 * Double.toString keeps a value such as 0.29 as exactly 29 after the shift, where 0.29 * 100
	 * in double lands just below 29.
	 */
	public Double format(double data, int scope) {
		double divisor = Math.pow(10, scope);
		int scaled = (int) new BigDecimal(Double.toString(data)).movePointRight(scope).doubleValue();
		return scaled / divisor;

	}

	/**
	 * Weibo auth state: mAuthInfo and mSsoHandler are built in initThirdLogin, and mAccessToken is
	 * filled by AuthListener.onComplete.
	 */
	private AuthInfo mAuthInfo;
	private Oauth2AccessToken mAccessToken;
	private SsoHandler mSsoHandler;

	/**
	 * 初始化三方登陆插件
	 */
	private void initThirdLogin() {
		// 微博登录
		mAuthInfo = new AuthInfo(getContext(), "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(getContext(), mAuthInfo);

		// qq登录
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getContext());
		}
	}

	/**
	 * Weibo login callback.
	 * 
	 */
	class AuthListener implements WeiboAuthListener {

		/**
		 * Runs when the Weibo authorisation finishes. A valid token is saved and then sent to the
		 * server by getWeiboUserInfo; an invalid one only reads the returned code and goes no
		 * further.
		 */
		@Override
		public void onComplete(Bundle values) {
			// Parse Token information from Bundle object
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);

			// Only a valid session is saved for later reuse and logs in.
			if (mAccessToken.isSessionValid()) {
				// Save Token messages
				WeiboAccessTokenKeeper.writeAccessToken(getContext(), mAccessToken);
				getWeiboUserInfo();
			} else {
				// The authorization failed, read the returned code.
				values.getString("code");
			}
		}

		@Override
		public void onCancel() {
			// Cancelling shows a toast with empty text.
			Toast.makeText(getContext(), "", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Supplies empty handlers for the QQ SDK callbacks; onComplete casts the result to JSONObject
	 * and passes it to doComplete, which subclasses override.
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

	/**
	 * QQ login.
	 */
	private void loginQQ() {
		IUiListener listener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				String token;
				JSONObject response = values;
				// Only a reply containing access_token goes on to the server login; any other
				// reply ends silently.
				if (response.has("access_token")) {
					// 登录成功
					try {
						String openId = mTencent.getOpenId();
						token = response.getString("access_token");
						// Sends the openId and token; the reply comes back under USER_QQ_LOGIN.
						requestQQInfo(openId, token);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		mTencent.login(getContext(), "all", listener);
	}

	/** qq */
	LoginQQParam param;

	/**
	 * QQ Info.
	 * 
	 * @param openId
	 * @param token
	 */
	protected void requestQQInfo(String openId, String token) {
		param = new LoginQQParam();
		param.qqUserId = openId;
		param.token = token;
		// Stored in the param field, replacing any earlier QQ request parameters.
		Request.startRequest(param, Integer.valueOf(0), ServiceMap.USER_QQ_LOGIN, handler, "userthird/loginqq.json");
	}

	/** 微博登录 */
	LoginWeiboParam weiboParam;

	/**
	 * Weibo Login.
	 */
	private void loginWeibo() {
		// Requires mSsoHandler from initThirdLogin; each tap registers a new AuthListener for the
		// result.
		mSsoHandler.authorize(new AuthListener());
	}

	/**
	 * WeChat Login.
	 */
	private void loginWechat() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		if (mWeixinAPI == null) {
			mWeixinAPI = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", false);
		}
		// When WeChat is not installed, the tap does nothing.
		if (mWeixinAPI.isWXAppInstalled()) {
			// 将该app注册到微信
			mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
			// 请求微信授权
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_annual_leave";
			// sendReq hands off to WeChat. The answer is read from BaseApplication.resp in
			// onResume, which the fromWhere flag set next arms.
			mWeixinAPI.sendReq(req);
			// 微信登录操作表示
			BaseApplication.fromWhere = 1;
		}
	}

	/**
	 * QQ Info.
	 */
	private void getQQUserInfo() {
		// Fetches the QQ profile and builds a display-only UserProfile from it, which is passed to
		// initUserLoginUI without being saved.
		UserInfo userInfo = new UserInfo(getContext(), mTencent.getQQToken());
		userInfo.getUserInfo(new IUiListener() {
			@Override
			public void onError(UiError arg0) {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object arg0) {

				JSONObject response = (JSONObject) arg0;
				boolean isHasName = false;
				isHasName = response.has("nickname");
				try {
					if (isHasName) {
						String nickname = response.getString("nickname");// 获取用户的QQ昵称
						String openID = mTencent.getOpenId();// 获取OpenId
						String image = response.getString("figureurl_qq_1");
						String sex = response.getString("gender");

						UserProfile data = new UserProfile();
						data.headImage = image;
						data.nickName = nickname;
						// The two literal gender strings map to 1 and 0; any other value becomes
						// -1.
						if (sex.equals("男"))
							data.gender = 1;
						else if (sex.equals("女"))
							data.gender = 0;
						else
							data.gender = -1;
						// An openId that does not parse as an int leaves id at its default.
						try {
							data.id = Integer.parseInt(openID);
						} catch (Exception e) {
							e.printStackTrace();
						}
						initUserLoginUI(data);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * WeiBo User Info Load.
	 */
	private void getWeiboUserInfo() {

		// Runs only after AuthListener has set a token; the reply is handled under
		// USER_THIRD_LOGIN.
		if (mAccessToken != null) {

			weiboParam = new LoginWeiboParam();
			weiboParam.weiboUserId = mAccessToken.getUid();
			weiboParam.token = mAccessToken.getToken();
			Request.startRequest(weiboParam, Integer.valueOf(0),ServiceMap.USER_THIRD_LOGIN, handler, "userthird/loginweibo.json");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results with any other result code are ignored entirely.
		ContentResolver resolver = getActivity().getContentResolver();
		// resultCode是setResult的时候设置的第二个参数
		// 如果结果是ok的话
		if (resultCode == Activity.RESULT_OK) {
			// Results with any other code are ignored, including the Weibo callback below.
			switch (requestCode) {
			case QQSWICHREQUESTCODE:
				// 获得已得到的信息
				String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
				if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
					loginData = JSON.parseObject(loginStr, UserProfile.class);
				}
				// This branch expects a result intent carrying a UserProfile under
				// "ThirdLoginFlag". A gender value of 4 skips the update; any other value logs in
				// with that profile and refreshes.
				UserProfile bundleNumberData = (UserProfile) data.getExtras()
						.getSerializable("ThirdLoginFlag");
				if (bundleNumberData.gender != 4) {
					updateUI(bundleNumberData);
					initUI();// 登录数据初始化
					requestUserInfo(false);// 初始化获取数据
				}
				break;
			case WEIBOSWICHREQUESTCODE:
				break;
			case WEIXINSWICHREQUESTCODE:
				UserProfile weixinProfile = (UserProfile) data.getExtras()
						.getSerializable("ThirdLoginFlag");
				// As with QQ, a gender of 4 skips the update. Otherwise only the in-memory copy is
				// replaced, through updateData.
				if (weixinProfile.gender != 4) {
					updateData(weixinProfile);
				}
				break;
			case THIRDBINDMOBILEREQUESTCODE:
				// 获得手机已绑定信息
				String loginJson = DataUtils.getInstance().getPreferences("userLogin",					null);
				if (!TextUtils.isEmpty(loginJson) && loginJson.length() > 0) {
					loginData = JSON.parseObject(loginJson, UserProfile.class);
				}
				// After the phone is bound, the stored profile is reloaded and a blocking refresh
				// fetches the updated account.
				requestUserInfo(true);// 初始化获取数据
				break;
			// Request code 101 reloads the panels and refreshes the profile silently.
			case 101:
				// 重新加载登陆头像
				initUI();// 登录数据初始化
				requestUserInfo(false);// 初始化获取数据
				break;
			case CAMERA:// 拍照返回，显示并上传照片
				try {
					// The image is read from photoUri because the camera wrote the file there.
					photo = MediaStore.Images.Media.getBitmap(resolver, photoUri);
					// Setting drawable stops later refreshes from replacing the avatar with the
					// stored one.
					drawable = new BitmapDrawable(photo);

					ivAvatar.setImageDrawable(drawable);

					if (photo != null) {
						uploadPhoto(photo);
					}
				}

				catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;

			case PICTURE:
				// With no result intent, the method returns here, before the SSO callback below.
				Uri selectedImage = data != null ? data.getData() : null;

				if (data == null || "".equals(data)) {
					return;
				}
				try {
					photo = MediaStore.Images.Media.getBitmap(resolver, selectedImage);
					drawable = new BitmapDrawable(photo);

					ivAvatar.setImageDrawable(drawable);

					if (photo != null) {
						uploadPhoto(photo);
					}
				}

				catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}

			// Every OK result that reaches this point is also passed to the Weibo SSO handler,
			// which acts only on its own request code.
			if (null != mSsoHandler) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	private void uploadPhoto(Bitmap bitmap) {
		// loginData must be non-null, since its userId is given to TempTask, which runs with the
		// bitmap.
		TempTask task = new TempTask(loginData.userId);
		task.execute(bitmap);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The last avatar bitmap is recycled only if it exists and is not already recycled,
		// followed by a garbage-collection request.
		if (photo != null && !photo.isRecycled()) {
			photo.recycle();
			System.gc();
		}
	}
}
