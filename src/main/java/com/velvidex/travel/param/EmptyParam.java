/*
 * Request parameters with no fields of their own; both methods serialize only the inherited
 * BaseParam fields to JSON with fastjson, and the pair form wraps that JSON under the single name
 * bparam.
 */
package com.velvidex.travel.param;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class EmptyParam extends BaseParam {

	private static final long serialVersionUID = 1L;
	
	@Override
	public String toGetParam() {
		return JSON.toJSONString(this);
	}

	@Override
	public ArrayList<BasicNameValuePair> toGetParamPair() {
		ArrayList<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("bparam", JSON.toJSONString(this)));
		return parameters;
	}

}
