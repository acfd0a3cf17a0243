/*
 * Describes one day of a route: city, hotel, vehicle, meals, summary and that day's transport
 * legs.
 */
package com.velvidex.travel.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductRouteDailyTripData implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String routeId = "";	//主排程Id，第多少天
	public int day = 0;
	public String img = "";	//酒店图片
	public String city = "";	//城市
	public String hotelName = "";	//酒店名称
	public String vehicle = "";	//交通工具
	public String meal = "";	//用餐
	public String detail = "";	//简介
	public int id;
	public int hotelId;	//酒店Id
	/**
	 * Has no initializer, so it is null until assigned.
	 */
	public ArrayList<ProductRouteVehicleDetailData> vehicleInfo;
}
