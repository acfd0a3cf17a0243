/*
 * Payment info response that can fill itself from a JSON string: the string constructor runs
 * parseJson, which copies four string fields and then builds a ResponseBStatus and an
 * OrderPayInfoData from the nested bstatus and payInfo values. The inherited numeric fields are
 * not read here and keep their defaults.
 */
package com.velvidex.travel.response.order;

import android.text.TextUtils;

import com.velvidex.travel.data.ResponseBStatus;
import com.velvidex.travel.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayInfoResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    
    public String payUrl = "";
    
    public String extParams = "";
    
    public String alipayCallback = "";
    
    public String outTradeNo = "";
    
    public OrderPayInfoData payInfo;
    
    public OrderPayInfoResponse() { };
    
    public OrderPayInfoResponse(String jsonStr) {
    	super();
    	this.parseJson(jsonStr);
    }
    
	public void parseJson(String jsonStr) {
		try {
			JSONObject jObj = new JSONObject(jsonStr);
			if (jObj.has("payUrl")) {
				payUrl = jObj.getString("payUrl");
			}
			if (jObj.has("outTradeNo")) {
				outTradeNo = jObj.getString("outTradeNo");
			}
			if (jObj.has("alipayCallback")) {
				alipayCallback = jObj.getString("alipayCallback");
			}
			if (jObj.has("extParams")) {
				extParams = jObj.getString("extParams");
			}
			
			String bstatusStr = "";
			if (jObj.has("bstatus")) {
				bstatusStr = jObj.getString("bstatus");
			}
			// TextUtils.isEmpty treats null and empty alike, so a missing or empty bstatus leaves
			// the field untouched, which is null on a fresh object.
			if (!TextUtils.isEmpty(bstatusStr)) {
				bstatus = new ResponseBStatus();
				bstatus.parseJson(bstatusStr);
			}
			
			String payInfoJobjStr = "";
			if (jObj.has("payInfo")) {
				payInfoJobjStr = jObj.getString("payInfo");
			}
			// Same rule as bstatus: payInfo is built only when the value is non-empty and
			// otherwise stays as it was.
			if (!TextUtils.isEmpty(payInfoJobjStr)) {
				payInfo = new OrderPayInfoData();
				payInfo.parseJson(payInfoJobjStr);
			}
			
		} catch (JSONException e) {
			// A failure partway keeps the fields already set and skips the later ones, so payInfo
			// may stay null even when payUrl was filled.
			e.printStackTrace();
		}
	}

    
}
