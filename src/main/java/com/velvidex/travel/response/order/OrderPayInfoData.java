/*
 * Holds payment parameters read from a JSON string; each field starts as an empty string and is
 * overwritten only when its key is present.
 */
package com.velvidex.travel.response.order;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayInfoData {
	
	public String sign = "";
	
	public String appId = "";
	
	public String timeStamp = "";
	
	public String packageValue = "";
	
	public String partnerId = "";
	
	public String nonceStr = "";
	
	public String prepayId = "";
	
	public String tn = "";
	
	/**
	 * Reads each key on its own, so for {"sign":"a","tn":"b"} only sign and tn change and the
	 * other six fields keep their prior values. Malformed JSON raises JSONException, which is
	 * printed and swallowed, leaving all fields as they were.
	 */
	public void parseJson(String jsonStr) {
		try {
			JSONObject jObj = new JSONObject(jsonStr);
			if (jObj.has("sign")) {
				sign = jObj.getString("sign");
			}
			if (jObj.has("appId")) {
				appId = jObj.getString("appId");
			}
			if (jObj.has("timeStamp")) {
				timeStamp = jObj.getString("timeStamp");
			}
			if (jObj.has("packageValue")) {
				packageValue = jObj.getString("packageValue");
			}
			if (jObj.has("partnerId")) {
				partnerId = jObj.getString("partnerId");
			}
			if (jObj.has("nonceStr")) {
				nonceStr = jObj.getString("nonceStr");
			}
			if (jObj.has("prepayId")) {
				prepayId = jObj.getString("prepayId");
			}
			if (jObj.has("tn")) {
				tn = jObj.getString("tn");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
