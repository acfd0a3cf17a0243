/*
 * Drives MainActivity's User tab through AppHost under Robolectric, against the server returned by
 * Ui.server(), and checks the visible views, the requests the server recorded and the login the
 * app stored. userTab() opens MainActivity on tab index 3 and settles it. stored() reads the
 * "userLogin" preference back as a UserProfile, so a test can compare the screen, the server state
 * and the stored login in one place. Logged-in tests call AppHost.signIn before opening the tab,
 * so the tab starts from a stored login; the other tests start as a guest and log in through the
 * screens. Requests are looked up by path with calls() and last().
 */
package com.velvidex.travel.usercenter;

import static com.velvidex.travel.host.Ui.calls;
import static com.velvidex.travel.host.Ui.inDialog;
import static com.velvidex.travel.host.Ui.intent;
import static com.velvidex.travel.host.Ui.last;
import static com.velvidex.travel.host.Ui.server;
import static com.velvidex.travel.host.Ui.text;
import static com.velvidex.travel.host.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.business.MainActivity;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.host.AppHost;
import com.velvidex.travel.utils.DataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

import server.StandInServer;

/** The User tab (business/UserFragment): log in, third-party log in and binding, avatar, log out, login-gated rows. */
@RunWith(RobolectricTestRunner.class)
public class AccountUserTabTest {

	/**
	 * Server whose state (accounts, SMS codes) the tests seed and whose recorded calls they read
	 * back.
	 */
	private StandInServer s;
	private AppHost host;

	@Before
	public void setUp() {
		s = server();
		// fromWhere is static, so without this reset a value set by one test would carry into the
		// next test run in the same JVM.
		BaseApplication.fromWhere = 0;
		host = new AppHost();
	}

	/** MainActivity on the User tab, as the user sees it after tapping 我的. */
	private MainActivity userTab() {
		// The "bundle_key_set_tab" extra of 3 opens the User tab; settle() lets the start-up work
		// finish before the activity is returned.
		host.start(intent(MainActivity.class).putExtra("bundle_key_set_tab", 3), -1);
		host.settle();
		return host.current(MainActivity.class);
	}

	private static UserProfile stored() {
		// Null means no login is stored, for example after logout; otherwise fastjson parses the
		// saved JSON.
		String s = DataUtils.getInstance().getPreferences("userLogin", null);
		return s == null ? null : JSON.parseObject(s, UserProfile.class);
	}

	@Test
	public void loginFromUserTabShowsNameRedEnvelopesAndBalance() {
		MainActivity main = userTab();
		host.click(main.findViewById(R.id.btn_login));
		UserLoginActivity login = host.current(UserLoginActivity.class);
		type(login, R.id.view_account, "13800138000");
		type(login, R.id.et_password, "123456");
		host.click(login.findViewById(R.id.btn_logins));
		// The login screen finishes on success, so the same MainActivity instance must be on top
		// again.
		assertSame(main, host.current());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_unlogin).getVisibility());
		assertEquals("张伟", text(main, R.id.tv_name));
		assertEquals("￥50", text(main, R.id.tv_allowance));
		assertEquals("￥1234.56", text(main, R.id.tv_cash));
		// The login is also persisted, with the userId the server holds for this mobile.
		assertEquals(1, stored().userId);
		host.click(main.findViewById(R.id.iv_cash));
		// The iv_cash tap opens a dialog, so the amount is read from the latest dialog's decor
		// view and not from the activity.
		assertEquals("1200.0", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_user_return_money));
	}

	/** 0.29 is 28.999... cents as a double: the balance still shows its last cent. */
	@Test
	public void balanceKeepsItsCents() {
		// The tab shows the account's annualCount in tv_cash, so setting it before the tab loads
		// decides what the refresh returns.
		s.state.account(1).annualCount = 0.29;
		AppHost.signIn("13800138000");
		assertEquals("￥0.29", text(userTab(), R.id.tv_cash));
	}

	/** A new QQ user has no mobile: the bind screen opens (flag 3), and after binding the tab shows the refreshed user. */
	@Test
	public void qqLoginOfNewUserBindsPhoneThenTabRefreshes() {
		MainActivity main = userTab();
		host.click(main.findViewById(R.id.iv_login_qq));
		assertEquals("qq_openid_stand_in", last(s, "userthird/loginqq.json").p.getString("qqUserId"));
		UserBundlePhoneActivity bind = host.current(UserBundlePhoneActivity.class);
		// The bind screen receives the third-party flag as the string "3" for QQ, and the new
		// account's userId as an int extra, which reads 0 if it is absent.
		assertEquals("3", bind.getIntent().getStringExtra("bundle_key_uc_third_login_flag"));
		int userId = bind.getIntent().getIntExtra("bundle_key_uc_third_login", 0);

		type(bind, R.id.view_edit_phone, "13700137000");
		host.click(bind.findViewById(R.id.btn_send_verify));
		// A verification code sent from the bind screen goes out with sendType "4".
		assertEquals("4", last(s, "sms/sendvcode.json").p.getString("sendType"));
		// The code is read from the server's codes map, standing for the SMS the user would
		// receive.
		type(bind, R.id.et_verify, s.state.codes.get("13700137000"));
		type(bind, R.id.view_input_login_pwd, "abc123");
		host.click(bind.findViewById(R.id.btn_complete));

		assertSame(main, host.current());
		// Binding writes the mobile to the new account on the server, and the following userinfo
		// refresh brings it into the stored login.
		assertEquals("13700137000", s.state.account(userId).mobile);
		assertEquals("3", last(s, "user/bindmobile.json").p.getString("thirdLoginMethod"));
		assertEquals(userId, last(s, "user/userinfo.json").userId());
		assertEquals("13700137000", stored().mobile);
		assertEquals("QQ用户", text(main, R.id.tv_name));
	}

	@Test
	public void weiboLoginOfKnownUserShowsLoggedInTab() {
		// Giving an existing account a weiboId makes the Weibo login match a known user, so the
		// bind screen is skipped and the tab shows that user at once.
		s.state.byMobile("13900139000").weiboId = "1000000001";
		MainActivity main = userTab();
		host.click(main.findViewById(R.id.iv_login_weibo));
		assertEquals("weibo_token_stand_in", last(s, "userthird/loginweibo.json").p.getString("token"));
		assertSame(main, host.current());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
		assertEquals("小李", text(main, R.id.tv_name));
	}

	/** WeChat from the login screen: the code goes to the server once, later resumes do not send it again. */
	@Test
	public void wechatLoginSendsTheCodeOnce() {
		MainActivity main = userTab();
		host.click(main.findViewById(R.id.btn_login));
		host.click(host.current(UserLoginActivity.class).findViewById(R.id.iv_login_wechat));
		assertEquals("wx_code_stand_in", last(s, "userthird/loginweixin.json").p.getString("code"));
		// This only asserts that the bind screen opened; back() leaves it without binding.
		host.current(UserBundlePhoneActivity.class);
		host.back();
		assertSame(main, host.current());
		// Returning to the login screen and then to the tab must not post the code again, so the
		// count stays at 1.
		assertEquals(1, calls(s, "userthird/loginweixin.json").size());
		assertEquals("微信用户", text(main, R.id.tv_name));
	}

	/** Album picture: uploaded as multipart (userId, imageName, headImage); the next refresh carries the new headImage. */
	@Test
	public void avatarFromAlbumIsUploadedAndComesBackOnRefresh() {
		AppHost.signIn("13800138000");
		MainActivity main = userTab();
		// receiveResult finds the request by matching this intent against the one the activity
		// started, so the action and type must be the same.
		Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
		host.click(main.findViewById(R.id.iv_avatar));
		inDialog("从相册选择").performClick();
		host.settle();
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);	// no picture: nothing happens
		assertTrue(calls(s, "upload/headImage.json").isEmpty());

		host.click(main.findViewById(R.id.iv_avatar));
		inDialog("从相册选择").performClick();
		host.settle();
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// The shadow content resolver returns these bytes when the app opens the picture URI.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picture,
				new ByteArrayInputStream(java.util.Base64.getDecoder().decode(PNG)));
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		// The upload completes asynchronously, so the test settles up to 20 times at 500 ms each
		// until the request appears.
		for (int i = 0; i < 20 && calls(s, "upload/headImage.json").isEmpty(); i++) host.settle(500);

		StandInServer.Call upload = last(s, "upload/headImage.json");
		assertEquals("1", upload.str("userId"));
		// The image name is built from userId 1.
		assertEquals("1.jpg", upload.str("imageName"));
		assertTrue(upload.parts.get("headImage").length > 0);
		// Opening the profile row triggers the refresh, after which the stored login must carry
		// the server's new headImage path.
		host.click(main.findViewById(R.id.view_profile));
		assertTrue(stored().headImage.startsWith("upload/head/1_"));
	}

	@Test
	public void logoutShowsLoggedOutPanelAndClearsTheLogin() {
		AppHost.signIn("13800138000");
		MainActivity main = userTab();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_logout).getVisibility());
		host.click(main.findViewById(R.id.btn_logout));
		assertEquals(1, last(s, "user/logout.json").userId());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_unlogin).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_logout).getVisibility());
		// Logout removes the stored login, so stored() returns null.
		assertNull(stored());
		main.setCurrentTab(1); // the store tab must not log the user back in
		host.settle();
		assertNull(stored());
	}

	@Test
	public void accountRowsSendAGuestToLogin() {
		MainActivity main = userTab();
		// Each of these rows needs a login; for a guest every tap must open UserLoginActivity, and
		// back() must return to the same MainActivity.
		int[] rows = {R.id.view_order, R.id.view_secret_package, R.id.view_exchange, R.id.view_wish_list, R.id.view_red_packet,
				R.id.view_wallet, R.id.view_profile, R.id.view_password, R.id.view_info};
		for (int row : rows) {
			main.findViewById(row).performClick();
			host.settle(100);
			host.current(UserLoginActivity.class);
			host.back();
			assertSame(main, host.current());
		}
	}

	/** The stored login shows at once; an error reply to the refresh leaves it as it was. */
	@Test
	public void storedLoginSurvivesAnErrorReplyToTheRefresh() {
		AppHost.signIn("13800138000");
		// With account 1 removed, the userinfo refresh gets an error reply, yet the login stored
		// by signIn still shows and stays stored.
		s.state.accounts.remove(1);
		MainActivity main = userTab();
		assertEquals(1, last(s, "user/userinfo.json").userId());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
		assertEquals("张伟", text(main, R.id.tv_name));
		assertEquals(1, stored().userId);
	}

	/** A 4x3 PNG. */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGM4YWQERww4OQAZdg4Rwnj2aQAAAABJRU5ErkJggg==";
}
