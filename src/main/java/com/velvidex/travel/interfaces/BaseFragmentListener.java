package com.velvidex.travel.interfaces;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

/**
 * Activity对与Fragment的监听接口,定义公用的方法
 * @ClassName BaseFragmentListener
 */
public interface BaseFragmentListener {
	// 获取Activity上下文
	public Context getContext();

	// 获取相应的handler
	public Handler getHandler();

	// 打开webview
	public void openWebView(String url);

	// 展现拨打电话界面
	public void processAgentPhoneCall(String phone);

	// 展现对话框
	public void showAlerDialog(String title, String msg);

	// 展示短暂提示消息
	public void showToast(String msg);

	// 分享内容
	public void startShareActivity(String msg);

	// 分享图片
	public void startImageShare(String msg, Uri uri);

	// 启动新的Activity,没有数据绑定
	public void startActivity(Class<? extends Activity> clazz);

	// 启动新的Activity，含有相应数据
	public void startActivity(Class<? extends Activity> clazz, Bundle args);

	// 启动新的Activity，含有要返回的数据值
	public void startActivityForResult(Class<? extends Activity> clazz,
			Bundle args, int requestCode);

	// 回退到具体的Activity
	public void backToActivity(Class<? extends Activity> claszz, Bundle data);

	// 回退返回相应数据
	public void backForResult(int resultCode, Bundle data);
}
