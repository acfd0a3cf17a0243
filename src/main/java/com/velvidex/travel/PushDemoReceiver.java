/*
 * Handles push broadcasts by their "action" extra. Code 10001 carries a JSON payload whose
 * recognised keys are copied into rootData; if the push preference allows, it posts a notification
 * whose tap opens ProductSecretPackageOrderActivity with the route id and type. Code 10002 carries
 * a client id that is saved to preferences. BaseApplication.pushId serves as both notification id
 * and PendingIntent request code.
 */
package com.velvidex.travel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;

import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.data.GeTuiDataAboutRoot;
import com.velvidex.travel.product.ProductSecretPackageOrderActivity;
import com.velvidex.travel.utils.DataUtils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 个推接口
 */
public class PushDemoReceiver extends BroadcastReceiver {
	
	public static StringBuilder payloadData = new StringBuilder();
	
	//存放服务器回传的消息
	private GeTuiDataAboutRoot rootData = new GeTuiDataAboutRoot();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");

			if (payload != null) {
				// Decoded with the platform default charset.
				String data = new String(payload);
				try {
					//使用JSONObject解析数据
					JSONObject jsonObject = new JSONObject(data);
					Iterator<String> iterator = jsonObject.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						// Unrecognised keys are ignored, and keys absent from the payload leave
						// the earlier or default value in rootData.
						if(key.equals("actionType")){
							rootData.actionType = jsonObject.getInt(key);
						}
						if(key.equals("routeId")){
							rootData.routeId = jsonObject.getString(key);
						}
						if(key.equals("title")){
							rootData.title = jsonObject.getString(key);
						}
						if(key.equals("detail")){
							rootData.detail = jsonObject.getString(key);
						}
						if(key.equals("routeType")){
							rootData.routeType = jsonObject.getInt(key);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// No stored value counts as permitted, so pushes are shown until the preference
				// holds something other than "true".
				String isPermit = DataUtils.getInstance().getPreferences("setPermitPush", null);
				
				//判断是否允许接收推送消息
				if (rootData != null && (isPermit == null || isPermit.equals("true"))) {
					//根据传递过来的数据生成通知栏
					NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
					//构造notification对象
					Notification notification = new Notification(R.drawable.ic_launcher, rootData.title,System.currentTimeMillis());
					//点击后自动清除
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					//提供默认震动
					notification.defaults |=  Notification.DEFAULT_VIBRATE;
					notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

					//设置震动
					notification.vibrate = new long[]{0, 100, 200, 300};
					
					Intent notificationIntent = new Intent();
					Bundle intentBundle = new Bundle();
					intentBundle.putString("bundle_key_product_route_id",rootData.routeId);
					intentBundle.putInt("bundle_key_product_route_type",rootData.routeType);
					notificationIntent.putExtras(intentBundle);
					notificationIntent.setClass(context, ProductSecretPackageOrderActivity.class);
					// NEW_TASK lets the activity start from outside an activity, and CLEAR_TOP
					// reuses an existing instance by removing activities above it.
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The request code matches the notification id, so each notification keeps
					// its own PendingIntent and tapping it opens its own route.
					PendingIntent contentIntent = PendingIntent.getActivity(context, BaseApplication.pushId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(context, rootData.title,rootData.detail, contentIntent);
					// The post-increment posts under the same id used as the request code above,
					// then advances it so the next push does not replace this one.
					manager.notify(BaseApplication.pushId++, notification);
				}
			}

			break;
		case 10002:
			String cid = bundle.getString("clientid");
			//使用SharedPreferences保存cid
			DataUtils.getInstance().putPreferences("userCid", cid);
			break;
		default:
			break;
		}
	}
}
