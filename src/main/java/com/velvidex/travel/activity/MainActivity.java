/*
 * Hosts the Cordova web app and carries out the native actions its pages request through the
 * Message plugin, which reaches this activity through the static activity field. onCreate picks
 * the page to load from the intent extras and a stored onStart flag, starts the push service, and
 * creates the QQ and WeChat SDK handles. Login, user-id and share results go back to the page
 * through androidforJs, which runs a javascript: URL in the web view to call login(userId,
 * nickName) or getUserId(id). doWX and doQzone depend on the api and tencent handles that onCreate
 * sets.
 */
package com.velvidex.travel.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.velvidex.travel.R;
import com.velvidex.travel.application.MyApplication;
import com.velvidex.travel.util.Utils;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.apache.cordova.DroidGap;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends DroidGap {
	/**
	 * Assigned in onCreate. Message and SinaActivity call into the activity through this field, so
	 * it is null until the first onCreate has run.
	 */
	public static MainActivity activity;
	ProgressDialog dialog;
	/** 支持分享到朋友圈的最低微信API版本 */
	final int Version = 0x21020001;
	Tencent tencent;
	private IWXAPI api;

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that builds
	 * the activity. Only what == 1 does anything: it pushes the stored userId to the page's
	 * getUserId function.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				androidforJs("javascript:getUserId('"+MyApplication.getInfo("userId")+"')");
			}
			
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// An id extra means the activity was opened to show one item. When the extra is absent,
		// type defaults to 1 (product).
		Intent intent2 =  getIntent();
		String id = intent2.getStringExtra("id");
		int type = intent2.getIntExtra("type", 1);
		
		// The push service is started on every create, using the value that Utils.getMetaValue
		// returns for the name api_key.
		PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));
		// Without an id, the splash drawable and a 60000 ms page-load timeout are set, and
		// StartActivity is launched on top to play its animation.
		if(id==null){
			super.setIntegerProperty("splashscreen", R.drawable.bg_start);
			super.setIntegerProperty("loadUrlTimeoutValue", 60000);
			Intent intent = new Intent(MainActivity.this, StartActivity.class);
			startActivity(intent);
		}
		

		Log.i("dianji",id+"----");
		// The onStart flag records that start.html has already been shown. The first launch loads
		// start.html and sets the flag. Later launches load index.html, with the id in the query
		// and the panel chosen by type in the fragment; for example, id 42 with type 2 loads
		// index.html?id=42#myorder_info_panel. With an id and a type other than 1 or 2, no page is
		// loaded. The 4000 argument is the splash display time in milliseconds.
		if(MyApplication.getInfo("onStart")!=null){
			if(id==null){
				super.loadUrl("file:///android_asset/www/index.html",4000);
			}else{
				if(type==1){//产品
					super.loadUrl("file:///android_asset/www/index.html?id="+id+"#item_panel");
				}else if(type==2){//订单
					super.loadUrl("file:///android_asset/www/index.html?id="+id+"#myorder_info_panel");
				}
			}
			
		}else{
			super.loadUrl("file:///android_asset/www/start.html",4000);
			MyApplication.setInfo("onStart", "onSrart");
		}
		
		activity = this;


		// tencent serves only Qzone sharing, while QQ login uses the Tencent instance held by
		// MyApplication. registerApp must run before api can send requests.
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);  
		  api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);  
		api.registerApp("YOUR_WX_APP_ID");
		
	}
	/** 获取userid */
	public void getUserid() {
		// After a 500 ms delay, message 1 is posted to handler. The page therefore receives the id
		// later through getUserId rather than as a return value.
		handler.postDelayed(new Runnable() {
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, 500);
	}
	/** 调用javascript方法 */
	public void androidforJs(String url){
		// Loading a javascript: URL into appView evaluates it in the page that is currently
		// loaded. The login calls wrap their arguments with JSONObject.quote so that they form
		// valid string literals.
		Log.i("travel", "13:"+url);
		appView.loadUrl(url);
	}
	
	
	public boolean ISShareFirends() {
		// Compares the installed client's supported API level with the Version constant.
		return api.getWXAppSupportAPI() >= Version;
	}
	
	
	/** 微信分享 */
	public void doWX(String text,String imgUrl) {
		// Both checks must pass; otherwise only a toast is shown. The share is sent to the
		// timeline scene as a webpage card with a fixed URL, and the title is repeated in the
		// description.
		boolean ISshare = api.isWXAppInstalled();
		boolean friend = ISShareFirends();
		if( ISshare && friend){  
	        try {  
	            WXWebpageObject webpage = new WXWebpageObject();  
	            webpage.webpageUrl = "http://203.0.113.10/";     
	            WXMediaMessage msg = new WXMediaMessage(webpage);    
	String title=text;  
	            msg.title = title;              
	            msg.description = "来自年假旅行的推荐:"+title;  
	            // The image is downloaded on the calling thread, and the stream is closed in
	            // finally even if decoding throws. Any failure, including a null bitmap that makes
	            // createScaledBitmap throw, ends in the catch and shows 分享失败.
	            URL url = new URL(imgUrl);
	    		InputStream stream = url.openStream();
	    		Bitmap myBitmap;
	    		try {
	    			myBitmap = BitmapFactory.decodeStream(stream);  
	    		} finally {
	    			stream.close();
	    		}
	    		
	    		  // The thumbnail is 80x80. The full bitmap is recycled here, and the thumbnail is
	    		  // recycled inside bmpToByteArray, because neither is used after encoding.
	    		  Bitmap thumb = Bitmap.createScaledBitmap(myBitmap, 80, 80, true);  
	    		myBitmap.recycle();  
	            msg.thumbData = bmpToByteArray(thumb, true);    
	  
	            SendMessageToWX.Req req = new SendMessageToWX.Req();  
	            // Produces "webpage" followed by the current milliseconds.
	            req.transaction = buildTransaction("webpage");  
	            req.message = msg;              
	            req.scene = SendMessageToWX.Req.WXSceneTimeline;  
	            api.sendReq(req);  
	  
	        } catch (Exception e) {  
	        	e.printStackTrace();
	            Toast.makeText(MainActivity.this, "分享失败", Toast.LENGTH_SHORT).show();  
	        }                   
	    }else{  
	        Toast.makeText(MainActivity.this, "您没有安装微信客户端或版本不支持分享到朋友圈",  
	                Toast.LENGTH_SHORT).show();  
	    }  
	}
	/** 微信 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {  
		// Encodes to PNG, a lossless format, so the quality value 100 has no effect. bmp is
		// recycled only after compress has written the bytes. The array is copied before close,
		// and closing a ByteArrayOutputStream has no effect.
		ByteArrayOutputStream output = new ByteArrayOutputStream();  
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);  
		if (needRecycle) {  
			bmp.recycle();  
		}  

		byte[] result = output.toByteArray();  
		try {  
			output.close();  
		} catch (Exception e) {  
			e.printStackTrace();  
		}  

		return result;  
	}  

	private String buildTransaction(final String type) {  
		// When type is null, the result is just the current milliseconds; otherwise it is type
		// with the milliseconds appended.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type  
				+ System.currentTimeMillis();  
	}
	/** qq登陆 */
	public void doQqLogin() {
		
		// Uses the MyApplication instance, so the session token is stored where qqUserInfo later
		// reads it. A valid session skips login and fetches the profile directly. Login asks for
		// scope "all".
		Tencent mtTencent =MyApplication.getInstance().getTencent(); 
		if(!mtTencent.isSessionValid()){
			IUiListener listener = new BaseUiListener(){
				@Override
				protected void doComplete(JSONObject values) {
					qqUserInfo();
				}
			};
			 
			mtTencent.login(this, "all", listener);
		}else{
			qqUserInfo();
		}
		
	}
	private void qqUserInfo() {
		 // Fetches the profile with the application's QQ token. If the response has a nickname,
		 // the page's login is called with the openId as the user id. A response without a
		 // nickname is dropped without any call to the page.
		 UserInfo qqInfo = new UserInfo(this, MyApplication.getInstance().getTencent().getQQToken());  
		 qqInfo.getUserInfo(new IUiListener() {
			
			@Override
			public void onError(UiError error) {
				Log.i("travel", "获取qq信息错误");
			}
			
			@Override
			public void onComplete(Object response) {
				JSONObject json = (JSONObject) response;  
				if (json.has("nickname")) {
					try {
						String nickName = json.getString("nickname");
						String userId = MyApplication.getInstance().getTencent().getOpenId();
						Log.i("travel", nickName+"<-->"+userId);
						androidforJs("javascript:login("+JSONObject.quote(userId)+","+JSONObject.quote(nickName)+")");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onCancel() {
				Log.i("travel", "取消获取qq信息");
			}
		});		
	}
	/**
	 * Casts each completion response to JSONObject and passes it to doComplete, which does nothing
	 * unless a subclass overrides it. Errors and cancellations are only logged.
	 */
	private class BaseUiListener implements IUiListener {  
	    @Override  
	    public void onComplete(Object response) {  
	        doComplete((JSONObject)response);  
	    }  
	    protected void doComplete(JSONObject values) {  

	    }
	    
	    
	    @Override  
	    public void onError(UiError e) {  
	    	Log.i("travel","登陆失败："+e.errorDetail);
	    }  
	    @Override  
	    public void onCancel() {  
	    	Log.i("travel", "取消登陆");
	    }  
	}  
	
	
	/** 新浪 */
	public void doSinaLogin() {
	 // SinaActivity runs the whole Weibo flow and finishes itself when done.
	 Intent intent = new Intent(MainActivity.this,SinaActivity.class);
	 startActivity(intent);
	 }
	
	/** qq空间分享 */
	public void doQzone(String str,String imgUrl){
		Log.i("travel","分享"+str+"--"+imgUrl);
		// req_type is 1, the title is fixed, and imageUrl holds a list containing only the one
		// given URL.
		final Bundle params = new Bundle();  
		params.putInt("req_type", 1);   
		params.putString("title","年假旅行");  
		params.putString("summary",str);  
		params.putString("targetUrl","http://203.0.113.10/");  
		ArrayList<String> imgUrls=new ArrayList<String>();
		imgUrls.add(imgUrl);
		params.putStringArrayList("imageUrl",imgUrls);  
		doShareToQzone(params);
	}
	  private void doShareToQzone(final Bundle params) {

		    final MainActivity activity = this;
	        // shareToQzone is called from a new thread, and its listener reports cancel, error and
	        // completion as toasts.
	        new Thread(new Runnable() {
				@Override
				public void run() {
					tencent.shareToQzone(activity, params, new IUiListener() {
					    @Override
					    public void onCancel() {
					        Toast.makeText(MainActivity.this, "取消了分享", Toast.LENGTH_SHORT).show();
					    }

					    @Override
					    public void onError(UiError e) {
					    	Log.i("travel","qq分享失败："+e.errorMessage);
					        Toast.makeText(MainActivity.this, "分享失败："+e.errorMessage, Toast.LENGTH_SHORT).show();
					    }

					    @Override
					    public void onComplete(Object response) {
					        Toast.makeText(MainActivity.this, "分享完成", Toast.LENGTH_SHORT).show();

					    }
					});
				}
			}).start();
	        
	  }
	  
	  
	  
	/** 返回 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back first steps back through the web view's history. With no history left, it sends
		 // the user to the home screen, which leaves this activity running, and returns false.
		 // Every other key also returns false.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {  
		        if (appView.canGoBack()) {  
		            appView.goBack();  
		            return true;  
		        }else{  
		            Intent mHomeIntent = new Intent(Intent.ACTION_MAIN, null);      
		            mHomeIntent.addCategory(Intent.CATEGORY_HOME);      
		            startActivity(mHomeIntent); 
		        }  
		    }  
		return false;
	}
	
	
	/** 下载 */
	public void doDown(String url) {
			// The URL is handed to whichever app handles ACTION_VIEW for it. startActivity throws
			// ActivityNotFoundException when no app can handle it.
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
	}
	
}
