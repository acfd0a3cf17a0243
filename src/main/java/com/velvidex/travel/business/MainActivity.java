/*
 * Hosts the app's four main screens as tab fragments, restores a saved login from preferences, and
 * starts an update check with values passed in by the launching intent. The order tabs are added
 * fixes their indices, which tab selection, resume handling, result forwarding and the start-tab
 * extra all rely on. Back presses need a second press within two seconds to quit, unless
 * confirmation is turned off. A synchronization response, when successful, is written into shared
 * preferences.
 */
package com.velvidex.travel.business;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TabWidget;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.EmptyParam;
import com.velvidex.travel.response.SynchronizationResponse;
import com.velvidex.travel.response.usercenter.UserLoginResponse;
import com.velvidex.travel.store.StoreFragment;
import com.velvidex.travel.utils.DataUtils;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseTabActivity {
    /**
     * These update values are read from intent extras in onCreate and default to 0 when absent.
     */
    private int forcedUpdating = 0;
    private int androidVersion = 0;
    private String androidDownloadUrl = "";
    @From(android.R.id.tabs)
    protected View tabWidget;
    /**
     * Index of the last tab reported by onTabChanged; starts at 0, so the home tab is assumed
     * before any change.
     */
    private int selectedFragment;
    private boolean noQuitConfirm;
    private UserLoginResponse loginData;
    private int count;
    private RemoteViews remoteviews;

    private ProgressBar mProgress;
    private Notification notification;
    private Runnable mrun;
    private NotificationManager mNotificationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        forcedUpdating = getIntent().getIntExtra("bundle_key_forced_update", 0);
        androidVersion = getIntent().getIntExtra("bundle_key_android_version", 0);
        androidDownloadUrl = getIntent().getStringExtra("bundle_key_android_apk_url");
        // A default of -1 means no tab was requested; only 0 to 3 are applied below, matching the
        // four tabs added.
        final int tab = getIntent().getIntExtra("bundle_key_set_tab", -1);
        String loginStr = DataUtils.getInstance().getPreferences("userLogin", null);
        // TextUtils.isEmpty already rejects null and ""; without a saved string loginData stays
        // null.
        if (!TextUtils.isEmpty(loginStr) && loginStr.length() > 0) {
            loginData = JSON.parseObject(loginStr, UserLoginResponse.class);
        }
        // Adding order gives indices 0 home, 1 store, 2 destination, 3 user, which the index
        // checks elsewhere in this class depend on.
        addTab("mainHome", getString(R.string.main_tab_home), R.drawable.main_icon_home, HomeFragment.class, null);
        addTab("mainLimited", getString(R.string.main_tab_store), R.drawable.main_icon_store, StoreFragment.class, null);
        addTab("mainDestnation", getString(R.string.main_tab_destination), R.drawable.main_icon_dest, DestinationFragment.class, null);
        addTab("mainUserCenter", getString(R.string.main_tab_user), R.drawable.main_icon_user, UserFragment.class, null);
        // The installed versionCode goes in beside the intent's androidVersion so the manager can
        // compare the two.
        UpdateManager manager = new UpdateManager(this, forcedUpdating, androidVersion, getLocalVersionCode(this), androidDownloadUrl);
        manager.checkUpdate();
        // Swiping is disabled, so pages change only through the tab widget.
        viewPager.setUserTouchDrag(false);
        if (tab >= 0 && tab <= 3) {
            setCurrentTab(tab);
        }
    }

    @Override
    protected void onTabChanged(int position) {

        if (!(mTabsAdapter == null || mTabsAdapter.getItem(position) == null)) {
            // Only tabs 0 to 2 get onResume called again on selection so they refresh; the user
            // tab does not, though its index is still recorded.
            if (position == 2 || position == 0 || position == 1) {
                Fragment fragment = mTabsAdapter.getItem(position);
                fragment.onResume();
            }
            selectedFragment = position;
        }
    }

    @Override
    protected void configureTabWidget(TabWidget tabWidget) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Main Page");
        MobclickAgent.onResume(this);
        // Re-resumes whichever tab was last selected when the activity comes back to the
        // foreground.
        mTabsAdapter.getItem(selectedFragment).onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Main Page");
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public int getCurrentTab() {
        return tabHost.getCurrentTab();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = mTabsAdapter.getItem(selectedFragment);
        // Results go only to the user tab; the cast holds because index 3 is the UserFragment
        // added in onCreate.
        if (selectedFragment == 3) {
            ((UserFragment) fragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private int quitClickCount;

    @Override
    public void onBackPressed() {
        // With noQuitConfirm set, back falls through to the default behaviour.
        if (!noQuitConfirm) {
            // Example: first press makes the count 1, shows the toast and schedules a reset after
            // 2000 ms; a second press inside that window makes 2 and quits; otherwise the count
            // returns to 0.
            quitClickCount++;
            if (quitClickCount == 1) {
                showToast(getString(R.string.common_press_again_quit) + getString(R.string.app_name));
            }
            if (quitClickCount >= 2) {
                // The firstPlayVideo flag is cleared before quitting.
                DataUtils.getInstance().putPreferences("firstPlayVideo", false);
                quitApp();
            } else {
                // reset the press counter if the second press doesn't follow in time
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        quitClickCount = 0;
                    }
                }, 2000);
            }
        } else {
            super.onBackPressed();
        }
    }

    private void requestSynchronization() {
        EmptyParam param = new EmptyParam();
        // The response comes back through handler to onMsgSearchComplete under the
        // MAIN_SYNCHRONIZATION key.
        Request.startRequest(param, 0, ServiceMap.MAIN_SYNCHRONIZATION, handler, "synchronization.json");
    }


    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        switch (param.key) {
            case MAIN_SYNCHRONIZATION: {
                SynchronizationResponse response = (SynchronizationResponse) param.response;
                // Code 1 counts as success; any other code or a null response leaves the stored
                // preferences unchanged.
                if (response != null && response.bstatus.code == 1) {
                    DataUtils.getInstance().putPreferences("withdrawTime", response.withDraw);
                    DataUtils.getInstance().putPreferences("appUpdateMessage", response.appUpdateMessage);
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * Returns 0 when the package lookup throws, so the update check then sees the installed
     * version as 0.
     */
    public static int getLocalVersionCode(Context ctx) {
        int versioncode = 0;
        try {
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                    0);
            versioncode = pinfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versioncode;
    }

}
