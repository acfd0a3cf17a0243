/*
 * Sets up the About screen: a title bar from the about string, the app name followed by the
 * installed version name from the package manager, and the about text.
 */
package com.velvidex.travel.usercenter;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.inject.From;

/**
 * 关于：应用名称与版本号，以及简介。
 */
public class UserAboutActivity extends BaseActivity {

    @From(R.id.tv_version)
    private TextView tvVersion;
    @From(R.id.tv_content)
    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_about);

        setTitleBar(getString(R.string.uc_opt_list_about), true, null, false, null, null);

        // If the package lookup throws, the stack trace is printed and the empty string stays, so
        // the version line shows only the app name and a space.
        String versionName = "";
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvVersion.setText(getString(R.string.app_name) + " " + versionName);
        tvContent.setText(R.string.uc_about);
    }
}
