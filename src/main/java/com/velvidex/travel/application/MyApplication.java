/*
 * Tracks the running Application as a static singleton, lazily creates one shared Tencent client,
 * keeps a Weibo OAuth token in memory only, and stores string pairs in a private "user_info"
 * preferences file through static helpers. The helpers and getTencent read the static instance, so
 * they need onCreate to have run first.
 */
package com.velvidex.travel.application;

import android.content.SharedPreferences;

import com.baidu.frontia.FrontiaApplication;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.tauth.Tencent;

public class MyApplication extends FrontiaApplication {
	public static final String APP_ID = "YOUR_TENCENT_APP_ID";
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String REDIRECT_URL = "http://redirect.example/u/app";
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write," +
                    "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                    "follow_app_official_microblog," + "invitation_write";
	
    Tencent  mTencent;
    Oauth2AccessToken accessToken;
    
    private static MyApplication instance;
    public static final String USERID = "userId";
     
    public static final String ONSTART = "onStart";
    
    @Override
    public void onCreate() {
    	super.onCreate();
	    	// Set before any static helper can be used; until then instance is null.
	    	instance = this;
    	}
        public static MyApplication getInstance() {
            return instance;
        }
    public Tencent getTencent(){
    	// Built on the first call with this application as context, then reused.
    	if(mTencent == null){
    		mTencent = Tencent.createInstance(APP_ID, MyApplication.getInstance());
    	}
    	return mTencent;
    }
    
    public Oauth2AccessToken getAccessToken(){
    	return accessToken;
    }
    
    public void setAccessToken(Oauth2AccessToken mAccessToken){
    	this.accessToken = mAccessToken;
    }
    
    public static void setInfo(String key, String value){
    	SharedPreferences mSharedPreferences = instance.
    			getSharedPreferences("user_info", MODE_PRIVATE);
    	
    	SharedPreferences.Editor mEditor = mSharedPreferences.edit();
    	mEditor.putString(key, value);
    	// commit writes synchronously, so the caller waits until the value is stored.
    	mEditor.commit();
    }
    
    public static String getInfo(String key){
    	String str;
    	SharedPreferences mSharedPreferences = instance.
    			getSharedPreferences("user_info", MODE_PRIVATE);
    	// Returns null when the key was never stored.
    	str = mSharedPreferences.getString(key, null);
    	return str;
    }
    
}
