package com.velvidex.travel.business;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * 浏览器界面的基类: 子类绑定这些控件, compat.WebViewHelper 的 WebViewClient 按页面加载状态更新它们.
 */
public class BaseWebActivity extends BaseActivity {

	public WebView webview;
	/** 后退, 前进, 停止, 刷新按钮 */
	public ImageView btnBack;
	public ImageView btnForward;
	public ImageView btnStop;
	public ImageView btnRefresh;
	/** 加载中的进度圈 */
	public ProgressBar pbCircle;
	public RelativeLayout rlBase;
	/** 打开的网址 */
	public String url;
}
