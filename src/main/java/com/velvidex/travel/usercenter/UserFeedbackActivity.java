/*
 * Collects a feedback message plus optional phone and email, and sends them to the feedback
 * service, tagged with the stored user's id when one exists. onCreate builds the title bar with a
 * dial-out button, sets up the inputs and loads the saved login profile. onClick sends submit taps
 * to requestUserFeedBack and title-button taps to the phone dialer. The reply arrives in
 * onMsgSearchComplete, which closes the screen on success or shows the server's message otherwise.
 */
package com.velvidex.travel.usercenter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.business.MainActivity;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.usercenter.UserFeedBackParam;
import com.velvidex.travel.response.BaseResponse;
import com.velvidex.travel.utils.DataUtils;

public class UserFeedbackActivity extends BaseActivity { 
	
	@From(R.id.btn_submit)private Button btnSubmit; 
	@From(R.id.et_feedback_content)private EditText etContent; 
	@From(R.id.et_feedback_phone)private EditText etPhone; 
	@From(R.id.et_feedback_email)private EditText etEmail; 
	private static final int MAX_LENGTH = 200;
	/**
	 * Stays null when no saved login exists, so feedback is then sent without a userId.
	 */
	private UserProfile loginData = null; 
	private TextView rightTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_feedback);
		rightTv = new TextView(this);
		Drawable drawable = getResources().getDrawable(R.drawable.btn_contact_selector);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its own minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		rightTv.setCompoundDrawables(drawable,null, null, null);
		rightTv.setTextAppearance(this, R.style.myStyle_LightGreenNormalText);
		rightTv.setClickable(true);
		rightTv.setText("客服");
		rightTv.setCompoundDrawablePadding(10);
		rightTv.setTextColor(getResources().getColor(R.color.common_color_white));
		// The activity itself is the listener, so onClick must tell this view apart from the
		// submit button.
		rightTv.setOnClickListener(this);
		
		final View[] view = {rightTv}; 
        setTitleBar(getString(R.string.uc_opt_list_feedback), true, null, false, null, view);
        titleBar.setBackText(getString(R.string.uc_center));
		// Replaces the default back action so the left title button always returns to
		// MainActivity.
		titleBar.setLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backToActivity(MainActivity.class, null);
			}
		});
		
		// With a multi-line email input type, no single-line mode and no horizontal scrolling, long
		// phone or email entries wrap instead of scrolling sideways.
		etEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		etEmail.setSingleLine(false);
		etEmail.setHorizontallyScrolling(false);
		etPhone.setSingleLine(false);
		etPhone.setHorizontallyScrolling(false);
		
		
		btnSubmit.setOnClickListener(this);
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			// The check runs before the edit is applied, so the toast fires when the user edits
			// text whose trimmed length is already exactly 200. With 200 characters plus a
			// trailing space, the trimmed length is still 200 and it fires; with 199 it does not.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if(etContent.getText().toString().trim().length() == MAX_LENGTH){
					showToast("输入已达最大字符，如无法表述清楚，请联系客服");
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		String loginStr = DataUtils.getInstance().getPreferences(
				"userLogin", null);
		// The preference is expected to hold the profile as JSON, which fastjson maps onto
		// UserProfile.
		if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
			loginData = JSON.parseObject(loginStr,
					UserProfile.class);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(btnSubmit)){
			requestUserFeedBack();
		}else if(v.equals(rightTv)){
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:4000000000");
			intent.setData(data);
			startActivity(intent);
		}
	}
	
	
	private void requestUserFeedBack() {
		UserFeedBackParam param = new UserFeedBackParam();
		if(loginData!=null){
			param.userId = loginData.userId;
		}
		// All three fields are sent exactly as typed, untrimmed.
		param.message = etContent.getText().toString();
		param.email = etEmail.getText().toString();
		param.mobile = etPhone.getText().toString();
		// The handler routes the reply back to onMsgSearchComplete, keyed by USER_FEEDBACK.
		Request.startRequest(param, ServiceMap.USER_FEEDBACK,handler, BaseApplication.getContext().getString(R.string.net_feedback),"userFeedBack.json", Request.RequestFeature.CANCELABLE,Request.RequestFeature.BLOCK);
	}



	
	@Override
	public void onMsgSearchComplete(NetworkParam result) {
		if(result==null) return;
		switch (result.key) {
		case USER_FEEDBACK:
			BaseResponse res = result.response;
			// A status code of 1 means success. Any other code shows the server's description only
			// if it is non-empty. A null response shows nothing.
			if(res!=null && res.bstatus.code==1){
				showToast("感谢您的反馈，我们会尽快处理。");
				finish();
			}else if(res!=null){
				if(!TextUtils.isEmpty(res.bstatus.desc)){
					showToast(res.bstatus.desc);
				}
			}
			break;
			
		default:
			break;
		}
		
	}

}
