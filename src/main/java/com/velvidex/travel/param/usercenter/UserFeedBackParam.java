/*
 * Collects three string fields and serializes them with fastjson into a JSON string, which the
 * second method wraps as the lone "bparam" pair.
 */
package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * <Pre>
 *  用户反馈参数类:
 * 
 */
public class UserFeedBackParam extends BaseParam {

	private static final long serialVersionUID = 1L;

	/**
	 * 用户留言
	 */
	public String message = "";
	/**
	 * 电话
	 */
	public String mobile = "";
	/**
	 * 邮箱
	 */
	public String email = "";	

	/**
	 * All three fields default to "", so the message, mobile and email keys always appear in the
	 * output, empty when nothing was filled in.
	 */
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
