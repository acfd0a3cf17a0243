/*
 * Turns raw server bytes into strings, cached bitmaps and typed response objects. A binary reply
 * is read by byte offsets: getResponseHead reads the byte after an eight-byte header,
 * getResponseBody extracts a plain or decompressed body from a start index, and getResponseString
 * can pass an optional resource block to setResource before reading a length-prefixed UTF-8 JSON
 * string. dealWithResponse logs that JSON and maps it to a BaseResponse subclass chosen by the
 * request's ServiceMap key.
 */
package com.velvidex.travel.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvidex.travel.response.BaseResponse;
import com.velvidex.travel.response.order.OrderPayInfoResponse;
import com.velvidex.travel.response.usercenter.UserWeiboUserInfoResponse;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.utils.MyConvert;
import com.velvidex.travel.utils.MyLog;

import java.io.UnsupportedEncodingException;

public final class Response {

	private Response() {
	}

	/**
	 * bytes不需要解密，得到原始数据时使用
	 */
	public static String parseResponse(byte[] bytes) throws Exception {
		String jstr = new String(bytes, 0, bytes.length, "utf-8");
		if ((jstr == null) || (jstr.length() <= 0)) {
			jstr = "";
		}
		return jstr;
	}

	/**
	 * Returns null when bytes is null or when any step throws; exceptions are logged and
	 * swallowed, so callers must handle a null result.
	 */
	public static BaseResponse dealWithResponse(byte[] bytes, NetworkParam param) {
		BaseResponse result = null;
		if (bytes == null) {
			result = null;
		} else {
			try {
				String str = null;

				ServiceMap serviceType = param.key;
				// Codes 0 and 1 both decode the bytes as UTF-8; any other code leaves str null.
				switch (serviceType.getCode()) {
				case 0:
					str = parseResponse(bytes);
					break;
				case 1:
					str = new String(bytes, 0, bytes.length, "utf-8");
					break;
				}
				MyLog.v("response", "API=" + serviceType.name());
				JSONObject obj = null;
				try {
					obj = JSON.parseObject(str);
				} catch (Exception e) {
					MyLog.v("response", str + "");
				}
				String parseOut = JSONObject.toJSONString(obj, true);
				// The pretty-printed JSON spans many lines, so each line is logged on its own.
				String[] strs = parseOut.split("\n");
				for (String s : strs) {
					MyLog.v("response", s);
				}

				// Two keys are parsed by their own parseJson methods; every other key is bound by
				// fastjson to the class its ServiceMap entry supplies.
				switch (serviceType) {
				case ORDER_PREPAY:
					OrderPayInfoResponse infoRes = new OrderPayInfoResponse();
					infoRes.parseJson(str);
					result = infoRes;
					break;
					
				case USER_WEIBO_USERINFO:
					UserWeiboUserInfoResponse userweibo = new UserWeiboUserInfoResponse();
					userweibo.parseJson(str);
					result = userweibo;
					break;
					
				default:
					result = JSON.parseObject(str, serviceType.getClazz());
					break;
				}

			} catch (Exception e) {
				MyLog.e("", e.getMessage() + '\n' + Log.getStackTraceString(e));
			}
		}
		return result;
	}

	public static String getResponseString(byte[] btdata) throws Exception {
		String jstr = null;
		try {
			jstr = new String(btdata, "utf-8");
			jstr = jstr + new Object() {
				public String toString() {
					return "";
				}
			}.toString();
		} catch (Exception e) {
			MyLog.e("error", "");
		}
		return jstr;
	}

	/**
	 * btdata 服务器返回的原始数据
	 * resIndex 起始位置，之后依次为资源标志(1字节，为1时带资源)和body
	 */
	public static String getResponseString(byte[] btdata, int resIndex)
			throws Exception {
		String jstr = null;
		try {
			// After the flag byte comes an optional resource block, then a 4-byte length and that
			// many UTF-8 bytes. With resIndex 10 and flag 0, the length is read at 11 and the text
			// starts at 15. Any failure leaves the result null.
			int hasResource = MyConvert
					.convertbytetoint(btdata[resIndex]);
			resIndex++;
			if (hasResource == 1) {
				resIndex = setResource(btdata, resIndex);
			}
			try {
				int jlen = MyConvert.getInt(btdata, resIndex);
				resIndex += 4;

				jstr = new String(btdata, resIndex, jlen, "utf-8");
				jstr = jstr + new Object() {
					public String toString() {
						return "";
					}
				}.toString();
				resIndex = resIndex + jlen;
			} catch (Exception e) {
				MyLog.e("error", "");
			}

		} catch (Exception e) {
			MyLog.e("error", "");
		}
		return jstr;
	}

	/**
	 * Reads a 4-byte total length. If it is nonzero, reads a 4-byte entry count, and each entry
	 * holds a 1-byte id length, the id, a 1-byte type, a 4-byte data length and the data. Returns
	 * the index after the last entry read, or resIndex + 4 when the total is 0.
	 */
	public static int setResource(byte[] btdata, int resIndex) {
		int totallen = 0;
		int picnum = 0;
		int picidlen = 0;
		Bitmap bd = null;
		String id = "";
		int type = 0;
		totallen = MyConvert.getInt(btdata, resIndex);
		resIndex += 4;
		if (totallen != 0) {
			picnum = MyConvert.getInt(btdata, resIndex);
			resIndex += 4;
			int i = 0;
			for (i = 0; i < picnum; i++) {
				try {
					if (resIndex < 0 || resIndex >= btdata.length) {
						break;
					}
					picidlen = MyConvert
							.convertbytetoint(btdata[resIndex]);
					resIndex += 1;
					// The 5 reserves room for the type byte and the 4-byte data length that follow
					// the id.
					if (picidlen < 0 || picidlen > btdata.length - resIndex - 5) {
						break;
					}
					id = new String(btdata, resIndex, picidlen, "utf-8");
					resIndex = resIndex + picidlen;
					type = MyConvert
							.convertbytetoint(btdata[resIndex]);
					resIndex += 1;
					picidlen = MyConvert.getInt(btdata, resIndex);
					resIndex += 4;
					if (picidlen < 0 || picidlen > btdata.length - resIndex) {
						break;
					}
					// Only types 0 and 1 are decoded as images; other entries are skipped by their
					// length.
					if (type <= 1 && picidlen > 0) {
						bd = BitmapFactory.decodeByteArray(btdata, resIndex,
								picidlen);
					}
					resIndex += picidlen;
					if (bd != null && id != null && id.length() > 0) {
						DataUtils.putResource(id, bd);
					}
					// Cleared so that an entry that decodes nothing cannot store the previous
					// entry's bitmap.
					bd = null;
				} catch (UnsupportedEncodingException e) {
					break;
				}
			}
		}
		return resIndex;
	}

	/**
	 * The byte at the start index is a compression flag. Flag 0 means a 4-byte length and raw
	 * bytes follow: with start 8, the length is read at 9 and the copy begins at 13. Truncated
	 * input or a bad length gives null.
	 */
	public static byte[] getResponseBody(byte[] bds, int responseStartIndex) {
		byte[] rdata = null;
		if (bds != null && bds.length > responseStartIndex) {
			int compressFlag = bds[responseStartIndex];
			responseStartIndex++;
			if (0 == compressFlag) {
				if (bds.length - responseStartIndex < 4) {
					return rdata;
				}
				int len = MyConvert.getInt(bds, responseStartIndex);
				responseStartIndex += 4;
				if (len < 0 || len > bds.length - responseStartIndex) {
					return rdata;
				}
				rdata = new byte[len];
				System.arraycopy(bds, responseStartIndex, rdata, 0, len);
				return rdata;
			} else {
				// The compressed form needs two 4-byte ints, an unused length and the compressed
				// size, before its data.
				if (bds.length - responseStartIndex < 8) {
					return rdata;
				}
				int resLen = MyConvert.getInt(bds, responseStartIndex);
				responseStartIndex += 4;
				int alen = MyConvert.getInt(bds, responseStartIndex);
				if (alen < 0 || alen > bds.length - (responseStartIndex + 4)) {
					return rdata;
				}
				byte[] datas = new byte[alen];
				System.arraycopy(bds, (responseStartIndex + 4), datas, 0, alen);
				return MyConvert.decompress(datas);
			}
		}
		return rdata;
	}

	public static int getResponseHead(byte[] bds) {
		int commonHeadLen = 0;
		/* 标准协议头总长度 4 */
		commonHeadLen += 4;
		/* 返回状态 4 */
		commonHeadLen = commonHeadLen + 4;
		// The byte after the 4-byte protocol head and 4-byte status is returned widened to a
		// signed int.
		return bds[commonHeadLen];
	}

}
