/*
 * Signs the user in with account and password or through WeChat, QQ or Weibo, and on success
 * stores the returned profile as JSON under the "userLogin" preference, then closes. Password
 * login checks the two fields and posts to the login service. The QQ and Weibo SDK callbacks pass
 * their tokens to requestQQInfo or getWeiboUserInfo, which post to the third-party login service.
 * WeChat takes a round trip: loginWechat sends the auth request and sets BaseApplication.fromWhere
 * to 1, and onResume later reads BaseApplication.resp and posts the returned code. Every server
 * reply returns through onMsgSearchComplete, switched on the service key.
 */
package com.velvidex.travel.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.LoginQQParam;
import com.velvidex.travel.param.LoginWeChatParam;
import com.velvidex.travel.param.LoginWeiboParam;
import com.velvidex.travel.param.usercenter.UserLoginParam;
import com.velvidex.travel.response.usercenter.UserLoginResponse;
import com.velvidex.travel.response.usercenter.UserThirdLoginResponse;
import com.velvidex.travel.thirdparty.WeiboAccessTokenKeeper;
import com.velvidex.travel.ui.EdittextWithTextStart;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.StringsUtils;
import com.velvidex.travel.utils.ViewUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class UserLoginActivity extends BaseActivity {

	/**
	 * Request codes given to Request.startRequest and startActivityForResult; QQSWICHREQUESTCODE
	 * (0) is used for the QQ, Weibo and WeChat server requests alike.
	 */
	public static final int QQSWICHREQUESTCODE = 0;
	public static final int WEIBOSWICHREQUESTCODE = 2;

	@From(R.id.btn_forget_password)
	private Button btnForgetPassword;

	@From(R.id.btn_logins)
	private Button btnLogin;

	@From(R.id.iv_login_wechat)
	private ImageView ivLoginWechat;

	@From(R.id.iv_login_qq)
	private ImageView ivLoginQQ;

	@From(R.id.iv_login_weibo)
	private ImageView ivLoginWeibo;

	@From(R.id.et_password)
	private EdittextWithTextStart etPassword;

	@From(R.id.tv_register)
	private TextView tvRegister;

	@From(R.id.view_account)
	private EdittextWithTextStart viewAccount;

	/**
	 * Token from the last completed Weibo authorization; getWeiboUserInfo reads its uid and token.
	 */
	private Oauth2AccessToken mAccessToken;

	/**
	 * Rebuilt on every onResume by initThirdLogin; loginWeibo and onActivityResult always use the
	 * latest one.
	 */
	private SsoHandler mSsoHandler;

	private AuthInfo mAuthInfo;

	private Tencent mTencent;

	private UserProfile userData;

	LoginQQParam param;

	LoginWeiboParam weiboParam;

	/**
	 * Starts as an empty response and is replaced by each third-party reply in
	 * onMsgSearchComplete.
	 */
	private UserThirdLoginResponse userThirdLoginResponse = new UserThirdLoginResponse();

	private UserProfile userWeChatLoginData;
	private UserThirdLoginResponse userWeChatLoginResponse = new UserThirdLoginResponse();

	public final static int WEIXINSWICHREQUESTCODE = 11111;

	private IWXAPI mWeixinAPI;

	/**
	 * Stays 0 in this activity; it is only copied into a bundle in the incomplete-profile branch
	 * of USER_LOGIN.
	 */
	private int jumpFrom = 0;

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity, so
	 * destroying an older screen does not clear a newer one.
	 */
	public static UserLoginActivity instance = null;

	/**
	 * 登陆成功数据
	 */
	public static UserProfile loginData = null;

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		if (param == null) {
			return;
		}
		// The key tells which service replied; USER_THIRD_LOGIN covers both QQ and Weibo, since
		// both post under that key.
		switch (param.key) {
		case USER_LOGIN:
			UserLoginResponse res = (UserLoginResponse) param.response;
			// Success needs a non-null user and status code 1; whether or not the profile is
			// PROFILE_COMPLETE, the user JSON is stored and the screen finishes.
			if (res.user != null && res.bstatus.code == 1) {
				if (res.user.isPerfectInfo == UserProfile.PROFILE_COMPLETE) {
                    DataUtils.getInstance().putPreferences("userLogin",
                            JSON.toJSONString(res.user));
					finish();
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("bundle_key_jump_from", jumpFrom);
                    DataUtils.getInstance().putPreferences("userLogin",
                            JSON.toJSONString(res.user));
					finish();
				}
			} else {
				// On failure a toast appears only when the server sent a non-empty description.
				if (!TextUtils.isEmpty(res.bstatus.desc))
					showToast(res.bstatus.desc);
			}
			break;
		case USER_THIRD_LOGIN:
			userThirdLoginResponse = (UserThirdLoginResponse) param.response;
			if (userThirdLoginResponse.bstatus != null
					&& userThirdLoginResponse.bstatus.code == 1) {
				if (userThirdLoginResponse.user != null) {
					userData = userThirdLoginResponse.user;
					/*** setting third login user info ***/
                    DataUtils.getInstance().putPreferences("userLogin",
                            JSON.toJSONString(userData));
					// The profile is stored before this check; an empty mobile opens
					// UserBundlePhoneActivity with the user id and flag "4", then this screen
					// finishes.
					if (!userData.mobile.equals("")) {
						finish();
					} else {
						Bundle bundle = new Bundle();
						bundle.putInt("bundle_key_uc_third_login",
								userData.userId);
						bundle.putString(
								"bundle_key_uc_third_login_flag", "4");
                        startActivityForResult(UserBundlePhoneActivity.class, bundle, WEIBOSWICHREQUESTCODE);
						finish();
					}
				}
			} else if (userThirdLoginResponse.bstatus != null) {
				showToast(userThirdLoginResponse.bstatus.desc);
			}
			break;
            // WeChat reply, handled like USER_THIRD_LOGIN except that a non-success status shows
            // no toast.
            case USER_THIRD_LOGIN_WEICHAT:
                userWeChatLoginResponse = (UserThirdLoginResponse) param.response;
                if (userWeChatLoginResponse.bstatus != null
                        && userWeChatLoginResponse.bstatus.code == 1) {
                    if (userWeChatLoginResponse.user != null) {
                        userData = userWeChatLoginResponse.user;
                        /*** setting third login user info ***/
                        DataUtils.getInstance().putPreferences("userLogin",
                                JSON.toJSONString(userData));
                        if (!userData.mobile.equals("")) {
                            finish();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("bundle_key_uc_third_login",
                                    userData.userId);
                            bundle.putString(
                                    "bundle_key_uc_third_login_flag", "4");
                            startActivityForResult(UserBundlePhoneActivity.class,bundle,WEIBOSWICHREQUESTCODE);
                            finish();
                        }
                    }
                }
                break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_login);

		/**
		 * Set title bar
		 */
		setTitleBar(getString(R.string.common_login),true, null, false, null, null);

		ViewUtils.setupUi(this, findViewById(R.id.root_layout));

		btnForgetPassword.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		tvRegister.setOnClickListener(this);

		ivLoginWechat.setOnClickListener(this);
		ivLoginQQ.setOnClickListener(this);
		ivLoginWeibo.setOnClickListener(this);

		// Published only after the listeners are in place.
		instance = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onClick(View v) {
			// Views are matched in this order; a view that matches none is ignored.
			if (v.equals(btnForgetPassword)) {
			Bundle bundle = new Bundle();
			bundle.putInt("bundle_key_modify_or_forget", UserModifyLoginPwdActivity.FORGET_PWD);
			startActivity(UserModifyLoginPwdActivity.class, bundle);
		} else if (v.equals(btnLogin)) {
			login();
		} else if (v.equals(tvRegister)) {
			startActivity(UserRegisterActivity.class);
		} else if (v.equals(ivLoginWechat)) {
			loginWechat();
		} else if (v.equals(ivLoginQQ)) {
			loginQQ();

		} else if (v.equals(ivLoginWeibo)) {

			loginWeibo();

		}
	}

	/**
	 * 微博登陆
	 */
	private void loginWeibo() {

		// Uses the handler built in onResume; the outcome arrives in AuthListener.
		mSsoHandler.authorize(new AuthListener());

	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {

			// The token is saved and getWeiboUserInfo runs only when the session is valid.
			// It skips the request only when mAccessToken is null.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {

				// The token is saved before the server request, so it is kept even if that request
				// fails.
				WeiboAccessTokenKeeper.writeAccessToken(getApplicationContext(),
						mAccessToken);
				getWeiboUserInfo();
			} else {
				String code = values.getString("code");
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// Shows the SDK's exception message prefixed with "Auth exception : ".
			Toast.makeText(getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	private void login() {

		// Checks run in order (empty account, empty password, password format via
		// StringsUtils.checkPayPassword); the first failure shows its toast and stops, and only
		// when all pass is the request sent.
		if (TextUtils.isEmpty(viewAccount.getEditTextContent())) {
			showToast(getString(R.string.uc_please_input_account));
		} else if (TextUtils.isEmpty(etPassword.getEditTextContent())) {
			showToast(getString(R.string.uc_please_input_password));
		} else if (!StringsUtils.checkPayPassword(etPassword.getEditTextContent())) {
			showToast(getString(R.string.uc_please_input_correct_login_password));
		} else {
			requestUserLogin();
		}
	}

	/**
	 * 登陆微信
	 */
	private void loginWechat() {

		if (mWeixinAPI == null) {
			// Created once on first tap and reused by later taps.
			mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",
					false);
		}

		// When WeChat is not installed the tap does nothing; otherwise the app is registered, a
		// SendAuth request with scope snsapi_userinfo is sent, and fromWhere=1 tells onResume to
		// pick up the answer.
		if (mWeixinAPI.isWXAppInstalled()) {
			mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_annual_leave";
			mWeixinAPI.sendReq(req);
			BaseApplication.fromWhere = 1;
		}

	}

	/**
	 * 登陆QQ
	 */
	private void loginQQ() {
		// Overrides only doComplete; a response without "access_token" is dropped, and the openid
		// comes from mTencent rather than from the response.
		IUiListener listener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				JSONObject response = values;
				String qqUserId;
				String token;
				if (response.has("access_token")) {
					try {
						qqUserId = mTencent.getOpenId();
						token = response.getString("access_token");
						requestQQInfo(qqUserId, token);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		// mTencent is created in initThirdLogin, which onResume runs before any tap can arrive.
		mTencent.login(this, "all", listener);
	}

	// 登录成功后获取用户信息
	protected void requestQQInfo(String qqUserId, String token) {

		// Kept in a field; the reply comes back to onMsgSearchComplete under USER_THIRD_LOGIN.
		param = new LoginQQParam();
		param.qqUserId = qqUserId;
		param.token = token;
		Request.startRequest(param, QQSWICHREQUESTCODE,
				ServiceMap.USER_THIRD_LOGIN, handler,
				"userthird/loginqq.json");

	}

	/**
	 * Casts each QQ completion to JSONObject and hands it to doComplete, which does nothing unless
	 * overridden; errors and cancels are ignored.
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

	private void requestUserLogin() {
		UserLoginParam loginParam = new UserLoginParam();
		loginParam.mobile = viewAccount.getEditTextContent();
		loginParam.loginpw = etPassword.getEditTextContent();
		// Sends the typed account as mobile with the password; the request is cancelable, blocking
		// and shows the loading text, and its reply arrives under USER_LOGIN.
		Request.startRequest(loginParam, ServiceMap.USER_LOGIN, handler, BaseApplication.getContext().getString(R.string.net_loading), "user/login.json", Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
	}

    private void initThirdLogin() {
        // AuthInfo and the SSO handler are rebuilt on every call, while the Tencent instance is
        // created only once per activity.
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
    }

	@Override
	public void onResume() {
		super.onResume();

		// Handles are built first so they exist for both the WeChat check below and later taps.
		initThirdLogin();

		// 微信登录
		if (BaseApplication.fromWhere == 1) {
			// errCode 0 is the WeChat SDK success code; fromWhere is reset even on failure, so
			// returning from WeChat sends the code once and a later resume sends nothing.
			if (BaseApplication.resp.errCode == 0) {
				String code = ((SendAuth.Resp) (BaseApplication.resp)).code;
				LoginWeChatParam param = new LoginWeChatParam();
				param.code = code;
				Request.startRequest(param, QQSWICHREQUESTCODE,
						ServiceMap.USER_THIRD_LOGIN_WEICHAT, handler,
						"userthird/loginweixin.json");
			}
			BaseApplication.fromWhere = 0;
		}

	}

	/**
	 * 微博用户信息
	 */
	private void getWeiboUserInfo() {

		// Posts the Weibo uid and token; the reply is handled under USER_THIRD_LOGIN.
		if (mAccessToken != null) {
			weiboParam = new LoginWeiboParam();
			weiboParam.weiboUserId = mAccessToken.getUid();
			weiboParam.token = mAccessToken.getToken();
			Request.startRequest(weiboParam, QQSWICHREQUESTCODE,
					ServiceMap.USER_THIRD_LOGIN, handler,
					"userthird/loginweibo.json");
		}
	}

	/**
	 * 处理各页面返回的页面信息数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; the QQ and WeChat codes both read a UserProfile from
		// the "ThirdLoginFlag" extra.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case QQSWICHREQUESTCODE:
					UserProfile loginProfile = (UserProfile) data.getExtras()
							.getSerializable("ThirdLoginFlag");
					// gender 4 means no profile data came back
					if (loginProfile.gender != 4) {
						DataUtils.getInstance().putPreferences("userLogin",
								JSON.toJSONString(loginProfile));
						finish();
					}
					break;
				case WEIXINSWICHREQUESTCODE:
					loginProfile = (UserProfile) data.getExtras()
							.getSerializable("ThirdLoginFlag");
					if (loginProfile.gender != 4) {
						DataUtils.getInstance().putPreferences("userLogin",
								JSON.toJSONString(loginProfile));
						finish();
					}
					break;
				default:
					break;
			}

			// Passes the result to the Weibo SDK so it can finish an authorization begun in
			// loginWeibo.
			if (null != mSsoHandler) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

}
