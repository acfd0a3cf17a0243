/*
 * Holds one goods order's detail: contact, amounts, delivery mode and address, dates, both order
 * IDs and its goods lines.
 */
package com.velvidex.travel.data;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsOrderDetailData implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public int productType = 6; // 兑吧类型
	/**
	 * This starts at 1, while refundStatus and the other numeric fields start at 0.
	 */
	public int payStatus = 1;
	public int refundStatus = 0;
	public String contactName = "";
	public String contactPhone = "";
	public double orderAmount = 0;
	public String other = "";
	public int mode = 2; // 0-自提；1-快递；2-虚拟
	public String address = "";
	public long createdDate = 0;
	
	/**
	 * Starts empty; each entry is one goods line with its quantity, exchange codes and unit price.
	 */
	public ArrayList<GoodsOrderListItem> exchangeDetails = new ArrayList<GoodsOrderListItem>();
	
	public int orderInfoId = 0; // 主键Id
	public String orderId = ""; // 订单Id

	public double userBalance = 0;
	public double subsidy = 0;
	public double fanxian = 0;
	public long payDate = 0;
}
