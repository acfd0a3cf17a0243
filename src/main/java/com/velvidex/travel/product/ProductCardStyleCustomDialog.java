/*
 * Shows a picker that offers five document-type options, or two yes/no options when built with
 * isSelected true, and reports the tapped option as a number code in static fields of
 * BaseApplication. Every option and the cancel button end in cancel(), so callers read the result
 * in an OnCancelListener.
 */
package com.velvidex.travel.product;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;

public class ProductCardStyleCustomDialog extends ProductRouteFeaturedCustomDialog implements  View.OnClickListener {
	
	public ProductCardStyleCustomDialog(Activity context) {
		super(context);
		this.setCanceledOnTouchOutside(true);
		show();
	}
	
	/**
	 * isSelected is assigned before show() because show() triggers onCreate, which reads the flag
	 * to hide the extra rows; setting it after show() would leave all five options visible.
	 */
	public ProductCardStyleCustomDialog(Activity context,  boolean isSelected) {
		super(context);
		this.setCanceledOnTouchOutside(true);
		this.isSelected = isSelected;
		show();
	}
	
	
	/**
	 * Does not call show(), so the caller must show this dialog.
	 */
	public ProductCardStyleCustomDialog(Context context) {
		super(context);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_product_passenger_card_style_selected);
		tvIdCard = (TextView) findViewById(R.id.tv_id_card);
		tvPassport = (TextView) findViewById(R.id.tv_passport);
		tvMilitary = (TextView) findViewById(R.id.tv_military_officer);
		tvPermit = (TextView) findViewById(R.id.tv_permit);
		tvEnter = (TextView) findViewById(R.id.tv_enter);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		viewLine = findViewById(R.id.view_line_one);
		viewLineTwo = findViewById(R.id.view_line_two);
		viewLineThree = findViewById(R.id.view_line_three);
		
		// yes/no mode: only the first two options are shown
		if(isSelected){
			tvMilitary.setVisibility(View.GONE);
			tvPermit.setVisibility(View.GONE);
			tvEnter.setVisibility(View.GONE);
			viewLine.setVisibility(View.GONE);
			viewLineTwo.setVisibility(View.GONE);
			viewLineThree.setVisibility(View.GONE);
			tvIdCard.setText("是");
			tvPassport.setText("否");
		}
		
		
		// Hidden rows keep their listeners, but a GONE view cannot be tapped, so in yes/no mode
		// only the first two codes can be produced.
		tvIdCard.setOnClickListener(this);
		tvPassport.setOnClickListener(this);
		tvMilitary.setOnClickListener(this);
		tvPermit.setOnClickListener(this);
		tvEnter.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
	}
	
	
	private TextView tvIdCard;
	private TextView tvPassport;
	private TextView tvMilitary;
	private TextView tvPermit;
	private TextView tvEnter;
	private Button btnCancel;
	private View viewLine;
	private View viewLineTwo;
	private View viewLineThree;
	/**
	 * The default false gives the five-option document picker.
	 */
	private boolean isSelected = false;
	

	/**
	 * In yes/no mode the first two rows write isSelectedTicket (1 yes, 2 no) and leave cardType
	 * untouched; otherwise rows map to cardType 1 to 5 in screen order.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_id_card){
			if(isSelected){
				BaseApplication.isSelectedTicket = 1;
			}else{
				BaseApplication.cardType = 1;
			}
			cancel();
		}else if(v.getId() == R.id.tv_passport){
			if(isSelected){
				BaseApplication.isSelectedTicket = 2;
			}else{
				BaseApplication.cardType = 2;
			}
			cancel();
		}else if(v.getId() == R.id.tv_military_officer){
			BaseApplication.cardType = 3;
			cancel();
		}else if(v.getId() == R.id.tv_permit){
			BaseApplication.cardType = 4;
			cancel();
		}else if(v.getId() == R.id.tv_enter){
			BaseApplication.cardType = 5;
			cancel();
		}else if(v.getId() == R.id.btn_cancel){
			cancel();
		}
		
		
		
	}

}
