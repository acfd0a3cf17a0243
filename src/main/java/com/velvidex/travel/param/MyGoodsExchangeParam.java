/*
 * Paging parameters, page and count, added to the base fields. Both are 0 until set, and the
 * object is serialized whole by fastjson and sent as the single bparam value.
 */
package com.velvidex.travel.param;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class MyGoodsExchangeParam extends BaseParam {

	private static final long serialVersionUID = 1L;

	public int page;
	public int count;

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
