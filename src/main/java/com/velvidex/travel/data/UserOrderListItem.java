package com.velvidex.travel.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单列表项（order/list.json 的 orderList 元素）。
 * payStatus：1 未支付，2 已付定金，3 已支付；productType：1 线路，2 秘境套餐，3 签证，4 WiFi，5 门票，6 商品。
 */
public class UserOrderListItem implements Serializable
{

	private static final long serialVersionUID = 1L;

	public int productType = 0; // 产品类型

	public String productTitle = ""; // 产品名称

	public String productIntro = ""; // 产品简介

	public String orderImage = ""; // 订单图片

	public long departureDate = 0l; // 出发日期

	public long payDate = 0l; // 支付时间

	public double orderAmount = 0; // 订单金额

	public int payStatus = 0; // 支付状态

	public String orderId = ""; // 订单号

	public double subsidy = 0; // 补贴

	public double fanxian = 0; // 返现

	public double userBalance = 0; // 用户余额

	public int routeType = 0; // 线路类型

	public String productId = ""; // 产品ID

	public int orderInfoId = 0; // 订单详情ID

	public ArrayList<GoodsOrderListItem> orderInfoList = new ArrayList<GoodsOrderListItem>(); // 商品订单明细
}
