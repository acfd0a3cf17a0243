/*
 * Drives the user tab and the settings screen under Robolectric, with an AppHost built fresh
 * before each test and kept in the host field. The first test signs in, opens the main screen with
 * tab extra 3, taps each row and asserts through host.current which screen came to the front. The
 * second toggles the settings switches, then checks the preference strings they wrote and the
 * icons after a second start reads them back.
 */
package com.velvidex.travel.usercenter;

import static com.velvidex.travel.host.Ui.go;
import static com.velvidex.travel.host.Ui.intent;
import static com.velvidex.travel.host.Ui.server;
import static com.velvidex.travel.host.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.MainActivity;
import com.velvidex.travel.host.AppHost;
import com.velvidex.travel.setting.SettingActivity;
import com.velvidex.travel.utils.DataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The User tab's 信息管理, 密码管理, 关于, rating and 设置 rows, and the settings' switches. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenusTest {

	private AppHost host;

	@Before
	public void setUp() {
		server();
		host = new AppHost();
	}

	@Test
	public void userTabRowsOpenTheirScreens() {
		AppHost.signIn("13800138000");
		Activity main = host.start(intent(MainActivity.class).putExtra("bundle_key_set_tab", 3), -1);
		host.settle();

		go(host, main.findViewById(R.id.view_info));
		Activity info = host.current(UserInfoManagementActivity.class);
		// The two arrays pair up by index: the row id at i must open the screen class at i.
		Class<?>[] lists = {UserListPassengerActivity.class, UserListAddressActivity.class, UserListReceiptActivity.class};
		int[] rows = {R.id.view_passenger, R.id.view_address, R.id.view_receipt};
		for (int i = 0; i < rows.length; i++) {
			go(host, info.findViewById(rows[i]));
			assertEquals(lists[i], host.current().getClass());
			// Each back is needed before the next click, because the next row is looked up on
			// info; after the loop one more back returns to main.
			host.back();
		}
		host.back();

		go(host, main.findViewById(R.id.view_password));
		host.current(UserPwdManagementActivity.class);
		host.back();

		go(host, main.findViewById(R.id.view_about));
		assertEquals(main.getString(R.string.app_name) + " 1.0", text(host.current(UserAboutActivity.class), R.id.tv_version));
		host.back();

		// The rating row is clicked directly, not through go, and its intent is read from main's
		// shadow, since it targets the market app rather than a screen of this app.
		main.findViewById(R.id.view_evaluate).performClick();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals("market://details?id=com.velvidex.travel", market.getDataString());

		go(host, main.findViewById(R.id.iv_setting));
		host.current(SettingActivity.class);
	}

	/** The right-hand icon of a switch row: true when it shows "on". */
	private static boolean on(Activity a, int row) {
		// Index 2 of getCompoundDrawables is the right-hand drawable (left, top, right, bottom);
		// any icon not built from the select drawable reads as off.
		return shadowOf(((TextView) a.findViewById(row)).getCompoundDrawables()[2]).getCreatedFromResId() == R.drawable.tv_setting_network_type_select;
	}

	@Test
	public void settingSwitchesAreKeptAndReadBack() {
		SettingActivity a = host.start(intent(SettingActivity.class), -1);
		assertTrue(on(a, R.id.tv_set_online_play) && on(a, R.id.tv_set_online_download) && on(a, R.id.tv_set_permit_push_info));
		assertEquals("true", DataUtils.getInstance().getPreferences("setPermitPush", null));

		a.findViewById(R.id.tv_set_online_play).performClick();
		// Three taps on the push row leave it flipped once, so it ends off, like the single tap on
		// online play.
		a.findViewById(R.id.tv_set_permit_push_info).performClick();
		a.findViewById(R.id.tv_set_permit_push_info).performClick();
		a.findViewById(R.id.tv_set_permit_push_info).performClick();
		assertEquals("false", DataUtils.getInstance().getPreferences("SetOnlinePlay", null));
		assertEquals("false", DataUtils.getInstance().getPreferences("setPermitPush", null));
		host.back();

		a = host.start(intent(SettingActivity.class), -1);
		// Online download was never tapped, so after the restart it still reads on.
		assertEquals("false|true|false", on(a, R.id.tv_set_online_play) + "|" + on(a, R.id.tv_set_online_download) + "|" + on(a, R.id.tv_set_permit_push_info));
	}
}
