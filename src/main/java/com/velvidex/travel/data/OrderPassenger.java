/*
 * Adds read-only getters over fields inherited from PassengerListData, so a screen can read an
 * ordered passenger through getters, the same way it reads OrderDetail.
 */
package com.velvidex.travel.data;

import com.velvidex.travel.param.product.PassengerListData;

/**
 * 线路订单详情里的旅客（routeOrderInfo.passengers 元素），字段与下单时的 PassengerListData 相同。
 */
public class OrderPassenger extends PassengerListData
{

	private static final long serialVersionUID = 1L;

	public String getName() {
		return name;
	}

	public String getIdType() {
		return idType;
	}

	public String getIdNo() {
		return idNo;
	}

	public String getContactNo() {
		return contactNo;
	}
}
