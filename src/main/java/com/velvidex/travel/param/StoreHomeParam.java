/*
 * Paging parameters, page and count, plus an exchangeType filter that starts empty, serialized
 * whole by fastjson and sent as the single bparam value.
 */
package com.velvidex.travel.param;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class StoreHomeParam extends BaseParam {

	private static final long serialVersionUID = 1L;

	public int page;
	public int count;
	public String exchangeType = "";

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
