/*
 * Describes one goods line of an order, including its exchange codes and unit price.
 */
package com.velvidex.travel.data;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsOrderListItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String listImage = "";	//商品列表图
	public String productTitle = "";	//商品名称
	public String productId = "";
	public int isReal = 0;	//是否需要邮寄 0-否，1-是
	public int number = 0;	//商品数量
	/**
	 * Starts as an empty list rather than null.
	 */
	public ArrayList<String> exchangeCodes = new ArrayList<String>();
	public double singlePrice = 0;
}
