package com.velvidex.travel.ali;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝（移动支付）订单串的拼装与签名。
 * 商户号、收款账号和 RSA 私钥由商户提供，这里没有私钥：sign 返回空串，支付宝不会受理此单。
 */
public class AlipayUtils {

	// 合作身份者ID
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	// 收款支付宝账号
	public static final String SELLER = "YOUR_ALIPAY_SELLER_ID";
	// 商户私钥，PKCS8 格式、Base64 编码；未配置
	public static final String RSA_PRIVATE = "";

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * 拼装订单信息。
	 *
	 * @param price     金额（元）
	 * @param tradeNo   商户订单号
	 * @param notifyUrl 服务器异步通知地址
	 */
	public static String getOrderInfo(String price, String tradeNo, String notifyUrl) {
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		orderInfo += "&out_trade_no=" + "\"" + tradeNo + "\"";
		orderInfo += "&subject=" + "\"" + "旅行订单" + "\"";
		orderInfo += "&body=" + "\"" + "旅行订单" + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		orderInfo += "&it_b_pay=\"30m\"";
		return orderInfo;
	}

	/**
	 * 用商户私钥对订单信息做 RSA 签名；没有私钥或签名失败时返回空串。
	 */
	public static String sign(String content) {
		if (TextUtils.isEmpty(RSA_PRIVATE)) {
			return "";
		}
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
					Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
			PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(privateKey);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 签名方式。
	 */
	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
