/*
 * Request parameters adding tag, cid and alias to the base fields; the whole object, base fields
 * included, is serialized to JSON with fastjson and, in the pair form, sent as the single bparam
 * value.
 */
package com.velvidex.travel.param;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class GetuiBindParam extends BaseParam {

	private static final long serialVersionUID = 1L;
	
	public int tag;
	public String cid = "";
	public String alias = "";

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
