/*
 * Payment screen for the package. Its three payment buttons all route clicks to this activity, and
 * onClick picks a long toast message by the clicked view's id.
 */
package com.velvidex.travel.product;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.inject.From;

public class ProductSecretPackagePaymentActivity extends BaseActivity {

	@From(R.id.et_pay_input_money)
	public EditText etPayInputMoney;

	@From(R.id.tv_end_money)
	public TextView tvEndMoney;

	@From(R.id.btn_pay_card)
	public Button btnPayCard;

	@From(R.id.btn_pay_alipay)
	public Button btnPayAlipay;

	@From(R.id.btn_pay_wechat)
	public Button btnPayWechat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_secretpacakge_payment);
		setTitleBarLeftPopup("", true, "神秘团", null, null);

		// The activity itself is the listener, so every click from these buttons lands in onClick
		// below.
		btnPayCard.setOnClickListener(this);
		btnPayAlipay.setOnClickListener(this);
		btnPayWechat.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The base handling runs first. An id matching none of the three buttons falls through
		// without a toast.
		super.onClick(view);
		if (view.getId() == R.id.btn_pay_card) {
			showToast("银行卡支付");
		} else if (view.getId() == R.id.btn_pay_alipay) {
			showToast("支付宝支付");
		} else if (view.getId() == R.id.btn_pay_wechat) {
			showToast("微信支付");
		}
	}
	
	@Override
	public void showToast(String message) {
		// Shows the message as a long-duration toast bound to this activity's context.
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

}
