/*
 * Gathers a route's display and pricing data with its schedule, images, daily prices, vehicles,
 * hotels, day plans and videos.
 */
package com.velvidex.travel.data;

import java.io.Serializable;
import java.util.ArrayList;

public class RouteDisplayData implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	//路线信息
	public String id = "";     	//路线Id
	public String pCategory = "";
	public String name = "";
	public int nights = 0;  	//天数
	public int days = 0;
	public String tripBrief = "";
	public String priceUnit = "";
	/**
	 * Price text fields such as promotionPrice are strings, while primePrice and salePrice below
	 * are doubles.
	 */
	public String promotionPrice = "";
	public String priceRemark = "";
	public String departDate = "";	//出发日期
	/**
	 * offSaleTime and onSaleTime are longs with no initializer, so they start at 0.
	 */
	public long offSaleTime;
	public long onSaleTime;
	public double primePrice;	//路线门市价
	public double hotelFlightPrice;
	public double avgPrice;
	public String departCity = "";       	//出发城市名称	出发城市名称@出发城市Id	如“上海@2”
	public String destCity = "";				//目的地城市名称	目的地城市id1@目的地地区名称2@目的地城市id2@目的地地区名称1
	public int routeType = 0;			//路线类型：0：普通路线；1：私密路线；3，知心私家路线
	public double salePrice;	//路线销售价
	public double childPrice;	//儿童价格
	public double priceGap;	//成人与儿童间价格差
	
	//立即支付需要的数据
	public double shenmituanFirstPay = 0;	//立刻支付每人预付金额
	
	/**
	 * This field and the lists below have no initializer, so each is null until assigned; check
	 * before use.
	 */
	public ProductRouteDetailData routeDetail;	//主排期
	public ArrayList<String> detailImgList;
	public ArrayList<ProductDailyPriceData> dailyPrice;
	public ArrayList<ProductRouteVehicleDetailData> vehicleList;
	public ArrayList<ProductRouteHotelDetailData> tripHotelList;
	public ArrayList<ProductRouteDailyTripData> routeDailyTripList;
	public ArrayList<ProductVideoListData> videoList;
}
