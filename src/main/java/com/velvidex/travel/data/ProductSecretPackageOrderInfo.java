/*
 * Holds a package route's order inputs: adult and child prices and their gap, user, name, depart
 * date, image and per-date prices.
 */
package com.velvidex.travel.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductSecretPackageOrderInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public long current = 0;
	public String id = "";   //旅游产品ID
	public double priceGap; // 成人组与儿童间价格差
	public double salePrice;   //成人优惠价
	public double childPrice;	//儿童价格
	public int userId = 0;	//用户id
	public String name = "";                            //名称
	public String departDate = "";						//出行日期
	public String img;
	/**
	 * Has no initializer, so it is null until assigned, as is img.
	 */
	public ArrayList<ProductDailyPriceData> dailyPrice;
}
