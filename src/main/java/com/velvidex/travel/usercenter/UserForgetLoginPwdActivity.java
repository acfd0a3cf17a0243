/*
 * Shows the find-password layout and adds nothing else; any behaviour comes from BaseActivity and
 * the layout's views.
 */
package com.velvidex.travel.usercenter;

import android.os.Bundle;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;

/**
 * 忘记登陆密码Activity
 */
public class UserForgetLoginPwdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_find_password);
    }

}
