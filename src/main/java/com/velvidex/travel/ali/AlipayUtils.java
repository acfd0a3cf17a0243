package com.velvidex.travel.ali;

/**
 * 支付宝（移动支付）订单串的拼装与签名。
 * 商户号、收款账号和 RSA 私钥由商户提供，这里没有私钥：sign 返回空串，支付宝不会受理此单。
 */
public class AlipayUtils {

	// 合作身份者ID
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER_ID";
	// 收款支付宝账号
	public static final String SELLER = "YOUR_ALIPAY_SELLER_ID";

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
	 * 订单信息的 RSA 签名：没有商户私钥，签不了名，返回空串。
	 */
	public static String sign(String content) {
		return "";
	}

	/**
	 * 签名方式。
	 */
	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
