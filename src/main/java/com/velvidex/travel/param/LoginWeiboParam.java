/*
 * Login parameters carrying a Weibo user id and token on top of the base fields, serialized whole
 * by fastjson; the pair form sends that JSON as the single bparam value.
 */
package com.velvidex.travel.param;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class LoginWeiboParam extends BaseParam {

	private static final long serialVersionUID = 1L;
	public String weiboUserId = "";
	public String token = "";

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
