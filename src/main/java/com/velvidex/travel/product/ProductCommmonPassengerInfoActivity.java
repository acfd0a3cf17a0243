/*
 * Adds a new common passenger or edits an existing one. Editing happens when a CommonPassengerItem
 * arrives in the intent, and fromFlag records which mode is active. The name, number and mobile
 * fields are checked first, then sent through Request.startRequest to the add or update endpoint.
 * The document type is chosen in ProductCardStyleCustomDialog, whose choice comes back through the
 * static BaseApplication.cardType and is read when that dialog cancels. A successful reply opens
 * ProductCommonPassengerActivity for the same userId and closes this screen.
 */
package com.velvidex.travel.product;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.data.CommonPassengerItem;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.order.ProductCommonPassengerActivity;
import com.velvidex.travel.param.product.ProductAddPassengerInfoParam;
import com.velvidex.travel.param.product.ProductModifyPassengerInfoParam;
import com.velvidex.travel.response.BaseResponse;

public class ProductCommmonPassengerInfoActivity extends BaseActivity {
	
	@From(R.id.btn_add_passenger_info)
	private Button btnAdd;
	@From(R.id.tv_card_style)
	private TextView tvIdStyle;
	@From(R.id.btn_select_card)
	private Button btnSelectCard;
	@From(R.id.et_input_mobile_number)
	private TextView etPhoneNumber;
	@From(R.id.et_input_chinese_name)
	private EditText etName;
	@From(R.id.et_input_card_number)
	private TextView etIDCardNumber;
	
	
	
	private CommonPassengerItem info = null;
	private int userId = 0;
	public int id;
	public String name = "";
	/**
	 * Stays "1" in add mode unless the picker changes it, so a new passenger is sent with type 1
	 * by default.
	 */
	public String cardType = "1";
	public String cardTypeName = "";
	public String cardNo = "";
	public String mobile = "";
	/**
	 * 0 means edit an existing passenger, 1 means add a new one.
	 */
	public int fromFlag = 0;
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView(){
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			userId = getIntent().getExtras().getInt("bundle_key_user_id");
		}
		// When this extra is absent, initData switches to add mode.
		info = (CommonPassengerItem) getIntent().getSerializableExtra("bundle_key_order_route_id");
		// initData writes to the view fields, so the layout is set before it runs.
		setContentView(R.layout.activity_product_common_passenger_info);
		setTitleBar("新增旅客", true, null, false, null, null);
		initData(info);
		btnAdd.setOnClickListener(this);
		btnSelectCard.setOnClickListener(this);
	}
	
	private void initData(CommonPassengerItem data){
		if(data!=null){
			fromFlag = 0;
			this.name = data.name;
			this.cardType = data.cardType;
			this.cardTypeName = data.cardTypeName;
			this.cardNo = data.cardNo;
			this.mobile = data.mobile;
			this.id = data.id;
			btnAdd.setText("确定");
			initCardTypeStatus();
			initCtrolData();
		}else{
			fromFlag = 1;
			btnAdd.setText("立即添加");
		}
	}
	
	private void initCtrolData(){
		etName.setText(name);
		tvIdStyle.setText(cardTypeName);
		etIDCardNumber.setText(cardNo);
		etPhoneNumber.setText(mobile);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each check trims its field, so input made only of spaces counts as empty and triggers
		// the matching alert.
		if(v.getId() == R.id.btn_add_passenger_info){
			if (etName.getText().toString().trim().equals("")) {
				showAlertDialog("提示", "中文名称不能为空");
			} else if (etIDCardNumber.getText().toString().trim().equals("")) {
				showAlertDialog("提示", "证件号码不能为空");
			} else if (etPhoneNumber.getText().toString().trim().equals("")) {
				showAlertDialog("提示", "手机号码不能为空");
			} else {
				// In edit mode the untrimmed field texts are compared with the original item.
				// Picking passport for a passenger first saved as ID card changes the label text,
				// so the update request is sent; if nothing differs, the screen just closes.
				if(fromFlag == 1){
					//新增
					commitAddPassengerInfo();
				}else if(fromFlag == 0){
					//修改
					if(!(etName.getText().toString().equals(info.name) && 
							tvIdStyle.getText().toString().equals(info.cardTypeName) && etIDCardNumber.getText().toString().equals(info.cardNo) && 
								 etPhoneNumber.getText().toString().equals(info.mobile))){
						commitAddPassengerInfoModify();
					}else{
						finish();
					}
				}
			}
		}else if(v.getId() == R.id.btn_select_card){
			// `this` is an Activity, so the constructor that shows the dialog at once is used.
			ProductCardStyleCustomDialog mainDialog = new ProductCardStyleCustomDialog(this); 
			mainDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			mainDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					// The choice arrives through the static BaseApplication.cardType. Only a card
					// code (1 to 5) changes the type, and it is used once.
					if(BaseApplication.cardType >= 1 && BaseApplication.cardType <= 5){
						initCardType();
					}
					// The reset to 0 means a later cancel without a choice does not apply the same
					// code again.
					BaseApplication.cardType = 0;
				}
			});
			
		}
		
		
		
	}
	
	private void commitAddPassengerInfo(){
		ProductAddPassengerInfoParam param = new ProductAddPassengerInfoParam();
		
		// Only name, number and mobile are refreshed from the fields; cardType keeps the value set
		// by initData or the picker.
		getFillData();
		
		param.userId = userId;
		param.name = name;
		param.cardNo = cardNo;
		param.cardType = cardType;
		param.mobile = mobile;
		
		Request.startRequest(param, ServiceMap.PRODUCT_ADD_PASSENGER_INFO, handler,
				BaseApplication.getContext().getString(R.string.net_loading), 
				"usercomm/passenger/add.json", Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
	}
	
	private void commitAddPassengerInfoModify(){
		ProductModifyPassengerInfoParam param = new ProductModifyPassengerInfoParam();
		
		getFillData();
		
		param.userId = userId;
		param.name = name;
		param.cardNo = cardNo;
		param.cardType = cardType;
		param.mobile = mobile;
		param.id = id;
		
		// The edit request carries the same fields as an add plus the passenger id taken from the
		// original item.
		Request.startRequest(param, ServiceMap.PRODUCT_ADD_PASSENGER_INFO_MODIFY, handler,
				BaseApplication.getContext().getString(R.string.net_loading), 
				"usercomm/passenger/update.json", Request.RequestFeature.CANCELABLE, Request.RequestFeature.BLOCK);
	}
	
	private void getFillData(){
		name = etName.getText().toString().trim();
		cardNo = etIDCardNumber.getText().toString().trim();
		mobile = etPhoneNumber.getText().toString().trim();
	}
	
	
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		if (param != null) {
			switch (param.key) {
				case PRODUCT_ADD_PASSENGER_INFO:{
					BaseResponse response = param.response;
					// Only code 1 counts as success; any other code shows the server's desc, and a
					// reply with no bstatus shows nothing.
					if (response.bstatus != null && response.bstatus.code == 1) {
						showToast("提交成功");
						Bundle bundle = new Bundle();
						bundle.putInt("bundle_key_user_id", userId);
						startActivity(ProductCommonPassengerActivity.class, bundle);
						finish();
					} else if (response.bstatus != null) {
						showToast(response.bstatus.desc);
					}
					break;
				}
				case PRODUCT_ADD_PASSENGER_INFO_MODIFY:{
					BaseResponse response = param.response;
					if (response.bstatus != null && response.bstatus.code == 1) {
						showToast("修改成功");
						Bundle bundle = new Bundle();
						bundle.putInt("bundle_key_user_id", userId);
						startActivity(ProductCommonPassengerActivity.class, bundle);
						finish();
					} else if (response.bstatus != null) {
						showToast(response.bstatus.desc);
					}
					break;
				}
				default:
					break;
			}
		}
	}
	
	/**
	 * Converts the int code to the string form used elsewhere, so code 3 becomes "3" and the label
	 * reads 军官证.
	 */
	private void initCardType(){
		cardType = BaseApplication.cardType+"";
		initCardTypeStatus();
	}
	
	/**
	 * Codes outside "1" to "5" leave the label as it was.
	 */
	private void initCardTypeStatus(){
		if(tvIdStyle!=null){
			if (cardType.equals("1")) {
				tvIdStyle.setText("身份证");
			} else if (cardType.equals("2")) {
				tvIdStyle.setText("护照");
			} else if (cardType.equals("3")) {
				tvIdStyle.setText("军官证");
			} else if (cardType.equals("4")) {
				tvIdStyle.setText("港澳通行证");
			} else if (cardType.equals("5")) {
				tvIdStyle.setText("台湾通行证");
			}
		}
		
	}
	
}
