/*
 * Payment failure result screen. onCreate hides the title bar and then calls initView, which sets
 * the layout, titles the top bar with the pay_result string and hides the share button.
 */
package com.velvidex.travel.product;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;

public class ProductRouteFailurePayActivity extends BaseActivity
{

	private TextView tvTop = null;
	private Button btnCancel = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView inside initView; requesting a window feature after
		// content is set throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
	}

	private void initView()
	{
		setContentView(R.layout.activity_failure_pay);
		tvTop = (TextView) findViewById(R.id.tv_top_title);
		tvTop.setText(getResources().getString(R.string.pay_result));
		// INVISIBLE keeps the button's space in the layout, so the top bar keeps its arrangement.
		findViewById(R.id.btn_share).setVisibility(View.INVISIBLE);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
	}
	

}
