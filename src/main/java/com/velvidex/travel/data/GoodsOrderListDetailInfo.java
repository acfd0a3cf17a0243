package com.velvidex.travel.data;

import java.io.Serializable;
import java.util.List;

public class GoodsOrderListDetailInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int id;	//主键id
	public int userId;	//用户Id
	public int number;	//商品数量
	public double annualPoint;	//订单金额
	public String productId = "";	//产品ID
	public int productType;	//产品类型, 6:商品(兑吧)
	public String listImg = "";	//商品列表图
	public String productName = "";	//产品名称
	public String contactName = "";	//联系人名称
	public String contactPhone = "";	//联系人电话
	/**
	 * No initializer, so this list is null until assigned; check it before iterating.
	 */
	public List<String> exchangeCode;	//兑换码
	public String other = "";	//邮寄地址补充信息等
	/**
	 * Same mode codes as GoodsOrderDetailData: 0 for pickup, 1 for post, 2 for virtual.
	 */
	public int mode;	//取货方式, 0:自提, 1:邮递, 2:虚拟品
	public long createdDate;	//创建日期
	public String address = "";	//配送地址
	public double orderAmount;
	public long deadline;

	public int isReal;	//是否需要邮寄,0否1是
}
