package com.velvidex.travel.ali;

/**
 * 支付宝支付结果，原文形如 resultStatus={9000};memo={...};result={...}。
 */
public class Result {

	// 结果码：9000 成功，8000 处理中，其他为失败或取消
	public String resultStatus = "";
	// 结果说明
	public String memo = "";

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
	}

	/**
	 * 取 key={...} 花括号里的值，没有该项时返回空串。
	 */
	private static String getValue(String rawResult, String key) {
		String prefix = key + "={";
		int start = rawResult.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		// 值以 "};" 结束，最后一项以末尾的 "}" 结束
		int end = rawResult.indexOf("};", start);
		if (end < 0) {
			end = rawResult.lastIndexOf("}");
		}
		if (end < start) {
			return "";
		}
		return rawResult.substring(start, end);
	}
}
