/*
 * A Cordova plugin that maps action names from the page onto MainActivity methods through the
 * static activity field. Arguments are positional: Qzone and wx take text and then an image URL,
 * and down takes a URL.
 */
package com.velvidex.travel.activity;

import android.util.Log;

import com.velvidex.travel.application.MyApplication;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Message extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		
		Log.i("travel","forAndroid："+action);
		
		// Unknown actions return false. callbackContext is not used, so results reach the page
		// only through androidforJs.
		boolean result = true;
		if(action.equals("qq")){
			MainActivity.activity.doQqLogin();
		}else if(action.equals("sina")){
			MainActivity.activity.doSinaLogin();
		}else if(action.equals("userid")){
			Log.i("travel", MyApplication.getInfo("userId")+"<--");
			 MainActivity.activity.getUserid();
		}else if(action.equals("Qzone")){
			MainActivity.activity.doQzone(args.getString(0),args.getString(1));
		}else if(action.equals("wx")){
			Log.i("travel","forAndroid："+action+"--"+args.getString(0)+"--"+args.getString(1));
			MainActivity.activity.doWX(args.getString(0),args.getString(1));
		}else if(action.equals("down")){
			MainActivity.activity.doDown(args.getString(0));
		}else{
			result= false;
		}
		return result;
	}

}
