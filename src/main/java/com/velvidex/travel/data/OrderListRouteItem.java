/*
 * Summarises a route order for a list; unlike the detail classes, its date and price are kept as
 * strings.
 */
package com.velvidex.travel.data;

public class OrderListRouteItem
{
	public String orderId = "";  //旅游订单id
	public String orderName = "";  //路线名称
	public String orderBrief = "";  //路线简介
	public String departDate = "";  //出发日期
	public String orderPrice = "";  //总价
    public int orderStatus = 0;      //订单状态:1:待支付,2:已取消,3:已支付,4:待衔接(已支付完成),5:已成行,6:未成行,7:待申请退款,8:已申请退款 
}
