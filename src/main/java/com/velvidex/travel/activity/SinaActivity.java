/*
 * Runs Weibo SSO login in a short-lived activity. A valid token stored in MyApplication is reused;
 * otherwise SsoHandler authorizes and the new token is stored there. sinaUserInfo then fetches the
 * profile from users/show and passes the uid and name to the page's login function. The activity
 * finishes on an auth error, on cancel, on an invalid token, or once the profile request
 * completes.
 */
package com.velvidex.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.velvidex.travel.R;
import com.velvidex.travel.application.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaActivity extends Activity {
	/**
	 * Set only when authorization is needed. onActivityResult forwards results to it, which the
	 * SSO flow requires in order to reach its listener.
	 */
	SsoHandler mSsoHandler ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sina);
		doSinaLogin();
	}
	public void doSinaLogin() {
		Log.i("travel", "1sina登陆");
		Oauth2AccessToken mAccessToken = MyApplication.getInstance().getAccessToken();  
	
	    if (mAccessToken != null && mAccessToken.isSessionValid()) {
	    	Log.i("travel", "2sina登陆");
	    	sinaUserInfo();
	    } else {  
	    	 Log.i("travel", "3sina登陆");
	    	// The third argument lists the permission scopes requested, separated by commas.
	    	WeiboAuth mWeiboAuth = new WeiboAuth(this, "YOUR_SINA_APP_KEY", "http://weibo.example/u/0000000000",
	    			"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	        mSsoHandler = new SsoHandler(this, mWeiboAuth);  
	        mSsoHandler.authorize(new WeiboAuthListener() {
				
				@Override
				public void onWeiboException(WeiboException e) {
					Log.i("travel", "4:"+e.getMessage());
					finish();
				}
				
				@Override
				public void onComplete(Bundle values) {
				 // The token is parsed from the callback bundle. If it is missing or invalid, the
				 // activity finishes without logging in.
				 Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
				 Log.i("travel", "5");
				 if(accessToken!=null && accessToken.isSessionValid()){
					 MyApplication.getInstance().setAccessToken(accessToken);
					 sinaUserInfo();
					 Log.i("travel", "6");
				 }else{
					 finish(); 
				 }
					 
				}
				
				@Override
				public void onCancel() {
					Log.i("travel", "7取消授权");
					finish();
				}
			});
	    }  
	}

	/** 新浪获取用户信息 */
	void sinaUserInfo() {
		Oauth2AccessToken accessToken = MyApplication.getInstance().getAccessToken();
		// Reads the token from MyApplication, so it must already be stored there. Both the uid and
		// the token travel in the query string.
		String URL = "https://api.weibo.com/2/users/show.json?uid="+accessToken.getUid()+"&access_token="+accessToken.getToken();
		  AsyncHttpClient client = new AsyncHttpClient();  
		  Log.i("travel", "8:uid="+accessToken.getUid());
		  client.get(URL, 
				  
				  new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, String content) {
							// getString throws JSONException when the response has no name. The
							// exception is only logged, and the page is not called.
							try {
								JSONObject json = new JSONObject(content);
								String nickName = json.getString("name");
								// The page receives the uid used in the request as the user id.
								String userId = accessToken.getUid();
								MainActivity.activity.androidforJs("javascript:login("+JSONObject.quote(userId)+","+JSONObject.quote(nickName)+")");
								Log.i("travel", nickName+"<-9->");
							} catch (JSONException e) {
								e.printStackTrace();
								Log.i("travel", "10:"+e.getMessage());
							}
						}
						
						@Override
						public void onFailure(int statusCode, Throwable error, String content) {
							
							Log.i("travel", "11:"+statusCode+"错误:"+error+"\n"+content );
						}
						
						@Override
						public void onFinish() {
							// onFinish runs after both success and failure, so the activity closes
							// either way.
							Log.i("travel", "12");
							finish();
						}
					});  
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // When a stored token was valid, no handler exists, and results are only passed to super.
		 if ( mSsoHandler != null) {
			 Log.i("travel", "14--"+requestCode+"--"+resultCode);
			             mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			 }
	}
}
