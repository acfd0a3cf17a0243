package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;

import java.util.regex.Pattern;

/** Stand-in server paths of user account: register, log in, third-party log in, passwords, profile, avatar. */
public class AccountApi {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

	public static void register(StandInServer s) {
		s.route("sms/sendvcode.json", AccountApi::sendCode);
		s.route("user/register.json", AccountApi::register);
		s.route("user/login.json", AccountApi::login);
		s.route("user/logout.json", c -> ok());
		s.route("userthird/loginqq.json", c -> third(c, c.str("qqUserId"), c.str("token"), 3, "QQ用户"));
		s.route("userthird/loginweibo.json", c -> third(c, c.str("weiboUserId"), c.str("token"), 4, "微博用户"));
		// the server trades WeChat's one-time code for the user's open id (here: derived from the code)
		s.route("userthird/loginweixin.json", c -> third(c, c.str("code").isEmpty() ? "" : "wx_" + c.str("code"), c.str("code"), 2, "微信用户"));
		s.route("user/bindmobile.json", AccountApi::bindMobile);
		s.route("user/resetLoginpw.json", AccountApi::resetLoginPassword);
		s.route("user/updatepaypw.json", AccountApi::updatePayPassword);
		s.route("user/updateuserinfo.json", AccountApi::updateProfile);
		s.route("user/updatemobile.json", AccountApi::updateMobile);
		s.route("upload/headImage.json", AccountApi::uploadHeadImage);
	}

	/** Issues a code (logged) for sendType 2 find password (mobile registered), 3 register (not yet), 4 bind/change mobile, 5 draw password. */
	static Object sendCode(StandInServer.Call c) {
		String mobile = c.str("mobile"), type = c.str("sendType");
		if (!MOBILE.matcher(mobile).matches()) return fail(0, "手机号格式不正确");
		State.Account a = c.state.byMobile(mobile);
		if ("3".equals(type) && a != null) return fail(0, "该手机号已注册");
		if (("2".equals(type) || "5".equals(type)) && a == null) return fail(0, "该手机号未注册");
		c.state.issueCode(mobile);
		return ok();
	}

	static Object register(StandInServer.Call c) {
		String mobile = c.str("mobile"), pw = c.str("loginpw");
		if (!MOBILE.matcher(mobile).matches()) return fail(0, "手机号格式不正确");
		if (!PASSWORD.matcher(pw).matches()) return fail(0, "密码须为6-16位字母或数字");
		if (c.state.byMobile(mobile) != null) return fail(0, "该手机号已注册");
		if (!c.state.takeCode(mobile, c.str("vcode"))) return fail(0, "验证码错误");
		State.Account a = c.state.addAccount(mobile, pw);
		a.nickName = mobile.substring(0, 3) + "****" + mobile.substring(7);
		return ok("user", a.profile());
	}

	static Object login(StandInServer.Call c) {
		State.Account a = c.state.byMobile(c.str("mobile"));
		if (a == null || a.password.isEmpty() || !a.password.equals(c.str("loginpw"))) return fail(0, "手机号或密码错误");
		return ok("user", a.profile());
	}


	/** The account of a third-party id (source 2 WeChat, 3 QQ, 4 Weibo), created without a mobile on its first log-in. */
	static Object third(StandInServer.Call c, String id, String token, int source, String nickName) {
		if (id.isEmpty() || token.isEmpty()) return fail(0, "授权失败，请重试");
		for (State.Account a : c.state.accounts.values()) {
			if (id.equals(thirdId(a, source))) return ok("user", a.profile());
		}
		State.Account a = c.state.addAccount("", "");
		a.nickName = nickName;
		a.source = source;
		if (source == 2) a.wechatId = id; else if (source == 3) a.qqId = id; else a.weiboId = id;
		return ok("user", a.profile());
	}

	private static String thirdId(State.Account a, int source) {
		return source == 2 ? a.wechatId : source == 3 ? a.qqId : a.weiboId;
	}

	/**
	 * Binds a mobile to a third-party account. If the mobile already has an account, its password must match, the
	 * third-party ids move to it and that account is the user from now on.
	 */
	static Object bindMobile(StandInServer.Call c) {
		State.Account a = c.user();
		String mobile = c.str("mobile"), pw = c.str("loginpw");
		if (a == null) return fail(0, "用户不存在");
		if (!MOBILE.matcher(mobile).matches()) return fail(0, "手机号格式不正确");
		State.Account other = c.state.byMobile(mobile);
		if (other != null && other != a && !other.password.equals(pw)) return fail(0, "该手机号已注册，登录密码错误");
		if (other == null && !PASSWORD.matcher(pw).matches()) return fail(0, "密码须为6-16位字母或数字");
		if (!c.state.takeCode(mobile, c.str("vcode"))) return fail(0, "验证码错误");
		if (other != null && other != a) {
			if (!a.qqId.isEmpty()) other.qqId = a.qqId;
			if (!a.weiboId.isEmpty()) other.weiboId = a.weiboId;
			if (!a.wechatId.isEmpty()) other.wechatId = a.wechatId;
			c.state.accounts.remove(a.id);
			a = other;
		} else {
			a.mobile = mobile;
			a.password = pw;
		}
		return ok("user", a.profile());
	}

	static Object resetLoginPassword(StandInServer.Call c) {
		State.Account a = c.state.byMobile(c.str("mobile"));
		String pw = c.str("newLoginpw");
		if (a == null) return fail(0, "该手机号未注册");
		if (!pw.equals(c.str("confirmNewLoginpw"))) return fail(0, "两次输入的密码不一致");
		if (!PASSWORD.matcher(pw).matches()) return fail(0, "密码须为6-16位字母或数字");
		if (!c.state.takeCode(a.mobile, c.str("vcode"))) return fail(0, "验证码错误");
		a.password = pw;
		return ok();
	}

	/** The draw (withdrawal) password, with a code sent to the user's mobile. */
	static Object updatePayPassword(StandInServer.Call c) {
		State.Account a = c.user();
		if (a == null) return fail(0, "请先登录");
		if (!PASSWORD.matcher(c.str("paypw")).matches()) return fail(0, "密码须为6-16位字母或数字");
		if (!c.state.takeCode(a.mobile, c.str("vcode"))) return fail(0, "验证码错误");
		a.paypw = c.str("paypw");
		return ok();
	}

	/** Name, gender, birthday, email (those sent); answers the whole profile. */
	static Object updateProfile(StandInServer.Call c) {
		State.Account a = c.user();
		if (a == null) return fail(0, "请先登录");
		if (c.p.containsKey("realName")) a.realName = c.str("realName");
		if (c.p.containsKey("nickName")) a.nickName = c.str("nickName");
		if (c.p.containsKey("gender")) a.gender = c.integer("gender", a.gender);
		if (c.p.containsKey("birthday")) a.birthday = c.str("birthday");
		if (c.p.containsKey("email")) a.email = c.str("email");
		return ok("user", a.profile());
	}

	static Object updateMobile(StandInServer.Call c) {
		State.Account a = c.user();
		String mobile = c.str("mobile");
		if (a == null) return fail(0, "请先登录");
		if (!MOBILE.matcher(mobile).matches()) return fail(0, "手机号格式不正确");
		State.Account other = c.state.byMobile(mobile);
		if (other != null && other != a) return fail(0, "该手机号已被使用");
		if (!a.password.equals(c.str("loginpw"))) return fail(0, "登录密码错误");
		if (!c.state.takeCode(mobile, c.str("vcode"))) return fail(0, "验证码错误");
		a.mobile = mobile;
		return ok();
	}

	/** Multipart userId, imageName, headImage (JPEG): kept as a new image the profile's headImage names. */
	static Object uploadHeadImage(StandInServer.Call c) {
		State.Account a = c.user();
		byte[] image = c.parts.get("headImage");
		if (a == null) return fail(0, "用户不存在");
		if (image == null || image.length == 0) return fail(0, "没有收到图片");
		String name = a.id + "_" + c.state.nextId() + ".jpg";
		c.state.images.put(name, image);
		a.headImage = "upload/head/" + name;
		return ok("imgUrl", a.headImage);
	}
}
