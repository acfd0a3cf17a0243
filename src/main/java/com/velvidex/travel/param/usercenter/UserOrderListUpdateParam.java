package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 更新订单列表信息接口参数类.
 *
 */
public class UserOrderListUpdateParam extends BaseParam {

	/**
	 * Static, like the order constants, so none of them are serialized.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 订单类别: 普通订单.
	 */
	public static final int COMMON_ORDER = 1;
	
	/**
	 * 订单类别: 秘密套餐.
	 */
	public static final int SECRETPACKAGE_ORDER = 2;
	
	/**
	 * 订单类别: 全部.
	 */
	public static final int ALL_ORDER = 0;
	
	/**
	 * 订单状态类别: 全部.
	 */
	public static final int ALL_ORDER_STATE = 0;
	
	/**
	 * 订单状态类别: 未完成.
	 */
	public static final int UNFINISHED_ORDER_STATE = 1;
	
	/**
	 * 订单状态类别: 已完成.
	 */
	public static final int COMPLETED_ORDER_STATE = 2;
	
	
	/**
	 * 订单类型:  COMMON_ORDER(普通订单)：1 SECRETPACKAGE_ORDER (秘密套餐)：2
	 * ALL_ORDER(全部):0
	 */
	public int orderType;
	
	
	
	/** 
	 * 订单状态类别:
	 * ALL_ORDER_STATE(全部)：0
	 * UNFINISHED_ORDER_STATE(未完成)：1
	 * COMPLETED_ORDER_STATE(已完成)：2
	 */
	public int payStatus;
	

	/* (non-Javadoc)
	 * @see com.velvidex.travel.param.BaseParam#toGetParam()
	 */
	@Override
	public String toGetParam() {

		// orderType and payStatus default to 0, which equals ALL_ORDER and ALL_ORDER_STATE, so an
		// untouched instance asks for every order.
		return JSON.toJSONString(this);
	}

	/* (non-Javadoc)
	 * @see com.velvidex.travel.param.BaseParam#toGetParamPair()
	 */
	@Override
	public ArrayList<BasicNameValuePair> toGetParamPair() {

		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		// With orderType = 1 and payStatus = 2 the "bparam" value is
		// {"orderType":1,"payStatus":2}.
		pairs.add(new BasicNameValuePair("bparam", JSON.toJSONString(this)));
		return pairs;

	}

}
