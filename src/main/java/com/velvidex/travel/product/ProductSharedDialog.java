/*
 * Shows a share sheet with share buttons and a cancel link. Each share button writes its own
 * number into the static BaseApplication.cardType and then cancels the dialog, while cancel only
 * closes it. The Activity constructor shows the dialog at once, which runs onCreate to inflate the
 * layout, bind the views and widen the content to 90% of the screen. visibleView uses views bound
 * in onCreate, so it must run only after the dialog has been shown.
 */
package com.velvidex.travel.product;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;

public class ProductSharedDialog extends ProductRouteFeaturedCustomDialog implements View.OnClickListener {
	
	private Button btnWechat; 
	private Button btnWechatFrend;
	private Button btnQQ;
	private Button btnWeibo;
	
	private TextView tvCancel;
	
	private LinearLayout llShowCheckBtn;

	private LinearLayout llQQShare;
	private LinearLayout llWeiboShare;
	private Activity context;

	public ProductSharedDialog(Context context) {
		super(context);
	}
	
	/**
	 * Because the dialog is shown here, onCreate has already run when this returns, so callers can
	 * call visibleView straight away; the Context constructor does not show, so its caller must
	 * show first.
	 */
	public ProductSharedDialog(Activity context) {
		super(context);
		setCanceledOnTouchOutside(true);
		show();
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_action_sheet_horizontal);
		btnWechat = (Button) findViewById(R.id.btn_wechat);
		btnWechatFrend = (Button) findViewById(R.id.btn_wechat_frend);
		btnQQ = (Button) findViewById(R.id.btn_qq_share);
		btnWeibo = (Button) findViewById(R.id.btn_weibo_share);
		
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		
		llQQShare = (LinearLayout) findViewById(R.id.ll_qq_share);
		llWeiboShare = (LinearLayout) findViewById(R.id.ll_weibo_share);
		
		btnWechat.setOnClickListener(this);
		btnWechatFrend.setOnClickListener(this);
		btnWeibo.setOnClickListener(this);
		btnQQ.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		
		// dialog content takes 90% of the screen width
		llShowCheckBtn = (LinearLayout) findViewById(R.id.ll_show_check_btn);
		ViewGroup.LayoutParams lp = llShowCheckBtn.getLayoutParams();
		// The width comes from the application's display metrics, so a 1080 px wide screen gives
		// 972 px.
		lp.width = (int) (getScreenWidth() * 0.9);
		llShowCheckBtn.setLayoutParams(lp);
	}

	@Override
	public void onClick(View arg0) {
		// The buttons set 6, 7, 8 and 9 in the order checked; the cancel link leaves any earlier
		// value in place. cancel() also runs any cancel listener set on the dialog.
		if (arg0.getId() == R.id.btn_wechat) {
			BaseApplication.cardType = 6;
			cancel();
		} else
			if(arg0.getId() == R.id.btn_wechat_frend) {
				BaseApplication.cardType = 7;
				cancel();
		} else
			if(arg0.getId() == R.id.btn_qq_share) {
				BaseApplication.cardType = 8;
				cancel();
		} else
			if(arg0.getId() == R.id.btn_weibo_share) {
				BaseApplication.cardType = 9;
				cancel();
		} else if(arg0.getId() == R.id.tv_cancel) {
			cancel();
		}
	}
	
	public static int getScreenWidth() {

		DisplayMetrics dm = new DisplayMetrics();
		
		 dm = BaseApplication.getContext().getResources().getDisplayMetrics();
		return dm.widthPixels;
	
	}

	/**
	 * Hides the second pair of share rows; GONE frees their space, so the other buttons close up.
	 */
	public void visibleView(){
		llQQShare.setVisibility(View.GONE);
		llWeiboShare.setVisibility(View.GONE);
	}

}
