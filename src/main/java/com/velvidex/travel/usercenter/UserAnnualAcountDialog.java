/*
 * Shows up to two amount strings from a list in a cancelable dialog. The list constructor stores
 * the list, lets an outside touch dismiss the dialog and calls show(), which runs onCreate to
 * inflate the layout and fill the two text views. The close button cancels the dialog.
 */
package com.velvidex.travel.usercenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.product.ProductRouteFeaturedCustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: UserAnnualAcountDialog
 * @Description: 年终奖账号余额
 * 
 */
public class UserAnnualAcountDialog extends ProductRouteFeaturedCustomDialog implements View.OnClickListener {

	private Activity context = null;
	private TextView tvAccout;
	private TextView tvAward;
	private Button btnCancel;
	private List<String> accoutlist = new ArrayList<String>();

	public UserAnnualAcountDialog(Activity context, List<String> accoutlist) {
		super(context);
		// The list must be stored before show() below, because show() runs onCreate, which reads
		// accoutlist.
		this.accoutlist = accoutlist;
		this.context = context;
		this.setCanceledOnTouchOutside(true);
		this.show();
	}

	/**
	 * This constructor keeps the empty list from the field initializer, so onCreate shows "0.00"
	 * twice. It leaves context null and does not call show().
	 */
	public UserAnnualAcountDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_user_annual_accout);
		tvAccout = (TextView) findViewById(R.id.dialog_user_return_money);
		tvAward = (TextView) findViewById(R.id.dialog_user_award_money);
		btnCancel = (Button) findViewById(R.id.dialog_user_close);
		// A one-element list such as ["12.50"] shows 12.50 and "0.00". A null or empty list shows
		// "0.00" in both views.
		if (accoutlist != null && accoutlist.size() > 0) {
			tvAccout.setText(accoutlist.get(0));
			tvAward.setText(accoutlist.size() > 1 ? accoutlist.get(1) : "0.00");
		} else {
			tvAccout.setText("0.00");
			tvAward.setText("0.00");
		}
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnCancel)) {
			cancel();
		}
	}
}
