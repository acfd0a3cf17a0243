/*
 * Serializes one userId string with fastjson, as bare JSON or as the only "bparam" pair in a new
 * list.
 */
package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserGetProfileParam extends BaseParam {

	private static final long serialVersionUID = 1L;
	/**
	 * A null userId is skipped by fastjson, leaving the JSON without a userId key.
	 */
	public String userId;

	@Override
	public String toGetParam() {
		return JSON.toJSONString(this);
	}

	@Override
	public ArrayList<BasicNameValuePair> toGetParamPair() {
		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("bparam", JSON.toJSONString(this)));
		return pairs;
	}

}
