/*
 * Request parameters for exchanging goods: product, quantity, contact, amount, delivery mode and a
 * list of GoodsInfo items. They are serialized with the base fields by fastjson and sent as the
 * single bparam value.
 */
package com.velvidex.travel.param;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.data.GoodsInfo;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class GoodsExchangeParam extends BaseParam {

	private static final long serialVersionUID = 1L;

	public String productId = "";
	/**
	 * Defaults to 6, the productType that OrderListAdapter draws with its goods layout.
	 */
	public int productType = 6;
	public int number = 0;
	public String contactName = "";
	public String contactPhone = "";
	public double orderAmount = 0;
	public String other = "";
	public int mode = 2; // 每次必传，取值1,2; 1 代表邮寄 2代表自取
	public String address = "";// 邮寄地址，当mode为1时必填
	public ArrayList<GoodsInfo> productInfoList = new ArrayList<GoodsInfo>();
	public double annualPoint = 0;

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
