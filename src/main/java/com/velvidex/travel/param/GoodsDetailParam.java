/*
 * Request parameters carrying one exchangeId besides the base fields, serialized as a whole with
 * fastjson; toGetParamPair sends that JSON as the single bparam value.
 */
package com.velvidex.travel.param;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class GoodsDetailParam extends BaseParam {

	private static final long serialVersionUID = 1L;

	public String exchangeId = "";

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
