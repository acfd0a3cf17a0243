package com.velvidex.travel.usercenter;

import static com.velvidex.travel.host.Ui.byText;
import static com.velvidex.travel.host.Ui.calls;
import static com.velvidex.travel.host.Ui.inDialog;
import static com.velvidex.travel.host.Ui.intent;
import static com.velvidex.travel.host.Ui.last;
import static com.velvidex.travel.host.Ui.server;
import static com.velvidex.travel.host.Ui.text;
import static com.velvidex.travel.host.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.MainActivity;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.host.AppHost;
import com.velvidex.travel.ui.wheelview.WheelView;
import com.velvidex.travel.utils.DataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The account screens: register, log in, bind phone, passwords, profile and its editors. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormsTest {

	private StandInServer s;
	private AppHost host;

	@Before
	public void setUp() {
		// Reset first; host is created after it, so each test starts from fresh server state.
		s = server();
		host = new AppHost();
	}

	private <T extends Activity> T open(Class<T> cls, Intent extras) {
		Intent i = intent(cls);
		// A null extras intent means the activity starts with no extras.
		if (extras != null) i.putExtras(extras);
		host.start(i, -1);
		host.settle();
		return host.current(cls);
	}

	/**
	 * Null when no login is saved, rather than an empty profile.
	 */
	private static UserProfile stored() {
		String s = DataUtils.getInstance().getPreferences("userLogin", null);
		return s == null ? null : JSON.parseObject(s, UserProfile.class);
	}

	/**
	 * getTextOfLatestToast keeps the last toast shown, so a step that shows none leaves the
	 * earlier text in place.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registerWithIssuedCodeLogsInAndOpensProfile() {
		UserRegisterActivity reg = open(UserRegisterActivity.class, null);
		type(reg, R.id.view_account, "13700137000");
		host.click(reg.findViewById(R.id.btn_send_verify));
		// Registration sends type 3; the draw-password change below sends type 5.
		assertEquals("3", last(s, "sms/sendvcode.json").p.getString("sendType"));
		assertTrue(text(reg, R.id.btn_send_verify).endsWith("秒后重新获取"));
		// After a send, the button counts down and cannot be pressed again.
		assertFalse(reg.findViewById(R.id.btn_send_verify).isClickable());
		type(reg, R.id.view_password, "abc123");
		// Types the code the server issued for this mobile.
		type(reg, R.id.tv_verify_code_str, s.state.codes.get("13700137000"));
		host.click(reg.findViewById(R.id.cb_select));
		host.click(reg.findViewById(R.id.btn_register));

		UserProfileActivity profile = host.current(UserProfileActivity.class);
		// Registering logs in directly: the password is stored, the login is saved with the new
		// mobile, and the profile screen opens.
		assertEquals("abc123", s.state.byMobile("13700137000").password);
		assertEquals("13700137000", stored().mobile);
		assertEquals("13700137000", text(profile, R.id.et_user_phone));
	}

	@Test
	public void registerChecksAgreementAndMobile() {
		UserRegisterActivity reg = open(UserRegisterActivity.class, null);
		type(reg, R.id.view_account, "12345");
		host.click(reg.findViewById(R.id.btn_send_verify));
		// An invalid mobile is rejected locally, by toast.
		assertEquals("请输入正确的手机号", toast());
		host.click(reg.findViewById(R.id.btn_register));
		// Registering without agreeing shows an alert, not a toast.
		assertEquals("未同意协议", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		type(reg, R.id.view_account, "13800138000");
		host.click(reg.findViewById(R.id.btn_send_verify));
		// A registered mobile is refused at send time, and register is never called.
		assertEquals("该手机号已注册", toast());
		assertTrue(calls(s, "user/register.json").isEmpty());
	}

	@Test
	public void loginShowsServerMessageForWrongPasswordAndChecksFormat() {
		UserLoginActivity login = open(UserLoginActivity.class, null);
		type(login, R.id.view_account, "13800138000");
		type(login, R.id.et_password, "12");
		host.click(login.findViewById(R.id.btn_logins));
		// Two characters fail the 6–16 rule before any request is sent.
		assertEquals("请输入6-16位字母或数字的登录密码", toast());
		assertTrue(calls(s, "user/login.json").isEmpty());
		type(login, R.id.et_password, "999999");
		host.click(login.findViewById(R.id.btn_logins));
		// The server's message is shown as a toast, the login screen stays, and nothing is saved.
		assertEquals("手机号或密码错误", toast());
		assertSame(login, host.current());
		assertNull(stored());
	}

	@Test
	public void bindPhoneAsksForThePhoneWhenItIsEmpty() {
		Intent extras = new Intent().putExtra("bundle_key_uc_third_login", 2).putExtra("bundle_key_uc_third_login_flag", "4");
		UserBundlePhoneActivity bind = open(UserBundlePhoneActivity.class, extras);
		type(bind, R.id.et_verify, "123456");
		// Only the code is filled in, so the empty phone is caught before the bind request.
		host.click(bind.findViewById(R.id.btn_complete));
		assertEquals("请输入手机号", toast());
		assertTrue(calls(s, "user/bindmobile.json").isEmpty());
	}

	@Test
	public void forgetLoginPasswordFromLoginScreenResetsIt() {
		UserLoginActivity login = open(UserLoginActivity.class, null);
		host.click(login.findViewById(R.id.btn_forget_password));
		UserModifyLoginPwdActivity forget = host.current(UserModifyLoginPwdActivity.class);
		type(forget, R.id.view_phone_number, "13800138000");
		host.click(forget.findViewById(R.id.btn_send_verify));
		assertEquals("验证码已发送", toast());
		type(forget, R.id.et_verify, s.state.codes.get("13800138000"));
		type(forget, R.id.view_input_new_pwd, "abc789");
		type(forget, R.id.view_confirm_pwd, "abc780");
		host.click(forget.findViewById(R.id.btn_ok));
		// The confirmation differs in its last character, so the mismatch toast appears and
		// nothing is sent as the new password.
		assertEquals("两次输入的密码不一致", toast());
		type(forget, R.id.view_confirm_pwd, "abc789");
		host.click(forget.findViewById(R.id.btn_ok));
		assertEquals("密码修改成功", toast());
		// On success the screen closes back to the login screen it came from.
		assertSame(login, host.current());
		assertEquals("abc789", s.state.byMobile("13800138000").password);
	}

	/** From the password menu; after the change the user is logged out and the main screen shows it. */
	@Test
	public void changeLoginPasswordLogsTheUserOut() {
		// Signed in, so the code goes to the login mobile without the phone being typed.
		AppHost.signIn("13800138000");
		host.click(open(UserPwdManagementActivity.class, null).findViewById(R.id.view_modify_login_pwd));
		UserModifyLoginPwdActivity modify = host.current(UserModifyLoginPwdActivity.class);
		host.click(modify.findViewById(R.id.btn_send_verify));
		assertEquals("13800138000", last(s, "sms/sendvcode.json").p.getString("mobile"));
		type(modify, R.id.et_verify, s.state.codes.get("13800138000"));
		type(modify, R.id.view_input_new_pwd, "new123");
		type(modify, R.id.view_confirm_pwd, "new123");
		host.click(modify.findViewById(R.id.btn_ok));

		assertEquals("new123", s.state.byMobile("13800138000").password);
		// After the change the saved login is gone and the main screen shows its logged-out panel.
		assertNull(stored());
		MainActivity main = host.current(MainActivity.class);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_unlogin).getVisibility());
	}

	@Test
	public void changeDrawPasswordWithCodeToTheLoginMobile() {
		AppHost.signIn("13800138000");
		UserPwdManagementActivity menu = open(UserPwdManagementActivity.class, null);
		host.click(menu.findViewById(R.id.view_modify_draw_pwd));
		UserModifyDrawPwdActivity draw = host.current(UserModifyDrawPwdActivity.class);
		// The phone field is filled in from the login.
		assertEquals("13800138000", text(draw, R.id.view_phone_number));
		host.click(draw.findViewById(R.id.btn_send_verify));
		assertEquals("5", last(s, "sms/sendvcode.json").p.getString("sendType"));
		type(draw, R.id.et_verify, s.state.codes.get("13800138000"));
		type(draw, R.id.view_input_new_pwd, "pay123");
		type(draw, R.id.view_confirm_pwd, "pay123");
		host.click(draw.findViewById(R.id.btn_ok));
		// The new draw password is stored in the account's paypw field.
		assertEquals("pay123", s.state.byMobile("13800138000").paypw);
		assertEquals("密码修改成功", toast());
		host.current(MainActivity.class);
	}

	@Test
	public void forgetDrawPasswordResetsIt() {
		AppHost.signIn("13800138000");
		UserPwdManagementActivity menu = open(UserPwdManagementActivity.class, null);
		host.click(menu.findViewById(R.id.view_forget_draw_pwd));
		UserForgetDrawPwdActivity forget = host.current(UserForgetDrawPwdActivity.class);
		host.click(forget.findViewById(R.id.btn_send_verify));
		type(forget, R.id.et_verify, s.state.codes.get("13800138000"));
		type(forget, R.id.view_input_new_pwd, "pay456");
		type(forget, R.id.view_confirm_pwd, "pay456");
		host.click(forget.findViewById(R.id.btn_ok));
		assertEquals("密码重置成功", toast());
		assertEquals("pay456", s.state.byMobile("13800138000").paypw);
		// The reset request carries the signed-in user's id, 1.
		assertEquals(1, last(s, "user/updatepaypw.json").userId());
	}

	@Test
	public void forgetDrawPasswordAsksForThePhoneWhenItIsEmpty() {
		UserForgetDrawPwdActivity forget = open(UserForgetDrawPwdActivity.class, null);
		type(forget, R.id.et_verify, "123456");
		// With no phone shown, the empty phone is caught when OK is clicked.
		host.click(forget.findViewById(R.id.btn_ok));
		assertEquals("请输入手机号", toast());
	}

	/** Profile: filled from userinfo; name (editor screen), gender (action sheet) and birthday (wheel) edited, then saved. */
	@Test
	public void profileShowsUserAndSavesEditedNameGenderAndBirthday() {
		AppHost.signIn("13800138000");
		UserProfileActivity profile = open(UserProfileActivity.class, null);
		assertEquals("张伟", text(profile, R.id.et_user_name));
		assertEquals("男", text(profile, R.id.et_user_gender));
		assertEquals("1990-05-01", text(profile, R.id.et_user_birthday));
		assertEquals("zhangwei@travel.example", text(profile, R.id.et_user_email));
		// The save button stays hidden until something has been edited.
		assertEquals(View.GONE, profile.findViewById(R.id.btn_confirm_change).getVisibility());

		host.click(profile.findViewById(R.id.rl_name));
		UserEditNameActivity name = host.current(UserEditNameActivity.class);
		type(name, R.id.view_edit_name, "李雷");
		// The editor's 确定 passes the name back to the profile screen.
		host.click(byText(name, "确定"));
		assertEquals("李雷", text(profile, R.id.et_user_name));
		host.click(profile.findViewById(R.id.rl_gender));
		host.click(inDialog("女"));
		assertEquals("女", text(profile, R.id.et_user_gender));
		host.click(profile.findViewById(R.id.rl_birthday));
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.day)).setCurrentItem(9);
		// Wheel item 9 becomes day 10 (items count from 0 for day 1), so the birthday then reads
		// 1990-05-10.
		host.click(inDialog("确定"));
		assertEquals("1990-05-10", text(profile, R.id.et_user_birthday));
		host.click(profile.findViewById(R.id.btn_confirm_change));

		StandInServer.Call save = last(s, "user/updateuserinfo.json");
		assertEquals("李雷", save.str("realName"));
		// 女 is sent as gender 0; -1 is only the fallback when the parameter is absent.
		assertEquals(0, save.integer("gender", -1));
		assertEquals("1990-05-10", save.str("birthday"));
		assertEquals("李雷", s.state.account(1).realName);
		assertEquals("个人资料修改成功", toast());
		// After a successful save the button is hidden again.
		assertEquals(View.GONE, profile.findViewById(R.id.btn_confirm_change).getVisibility());
	}

	@Test
	public void emailEditorRejectsABadAddress() {
		UserEditEmailActivity email = open(UserEditEmailActivity.class, null);
		type(email, R.id.view_edit_email, "zhangwei@");
		host.click(byText(email, "完成"));
		assertEquals("请输入正确的邮箱", toast());
		// A bad address is cleared from the field and the editor stays open.
		assertEquals("", text(email, R.id.view_edit_email));
		assertFalse(email.isFinishing());
	}

	@Test
	public void changePhoneFromProfileWithCodeAndPassword() {
		AppHost.signIn("13800138000");
		UserProfileActivity profile = open(UserProfileActivity.class, null);
		host.click(profile.findViewById(R.id.rl_phone));
		UserEditPhoneActivity phone = host.current(UserEditPhoneActivity.class);
		type(phone, R.id.view_edit_phone, "13700137000");
		host.click(phone.findViewById(R.id.btn_send_verify));
		type(phone, R.id.et_verify, s.state.codes.get("13700137000"));
		// The account's login password is required along with the code for the change to go
		// through.
		type(phone, R.id.view_input_login_pwd, "123456");
		host.click(phone.findViewById(R.id.btn_complete));
		assertSame(profile, host.current());
		assertEquals("13700137000", s.state.account(1).mobile);
		// Back on the same profile instance, which shows the new mobile that the server stored.
		assertEquals("13700137000", text(profile, R.id.et_user_phone));
	}
}
