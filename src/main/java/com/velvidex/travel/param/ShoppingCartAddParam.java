/*
 * Request parameters carrying a list of ShoppingCartData entries in cart, serialized with the base
 * fields by fastjson; toGetParamPair sends that JSON as the single bparam value.
 */
package com.velvidex.travel.param;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.data.ShoppingCartData;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ShoppingCartAddParam extends BaseParam {

	public ArrayList<ShoppingCartData> cart = new ArrayList<ShoppingCartData>();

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
