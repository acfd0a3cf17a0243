/*
 * Request parameters for a paged, typed list filtered by city, serialized whole by fastjson and
 * sent as the single bparam value.
 */
package com.velvidex.travel.param;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class HomeParam extends BaseParam {

	private static final long serialVersionUID = 1L;
	
	public int page = 1; // 0 表示无效
	public int type;
	public int count;// 数量
	/**
	 * Hides BaseParam.userId, so a value set through a HomeParam reference lands in this field,
	 * not in the inherited one.
	 */
	public int userId;
	public String city;//""、北京 、 西安......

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
