/*
 * Holds one route entry, as listed in TypeSearchData: image, name, depart time, sale and list
 * price, type, end time, payment flag, red envelope amount, subtitle and tag images.
 */
package com.velvidex.travel.data;

import java.util.ArrayList;

public class ProductRouteListItem
{
	public String id = "";             		//路线id
	public String routeImg = "";       		//路线图片
	public String routeName = "";      		//路线名称
	public String routeDepartDate = "";    //发车时间
	public double routeSalePrice = 0;		//路线销售价
	public double routePrimePrice = 0;		//路线门市价
	public int routeType = 0;           	//路线类型
	public long routeEndtime = 0;			//路线截止时间
	public int isPayedSMT = 0;				//是否使用勾兑支付
	public double redEnvelopes = 0;			//红包金额
	public String subTitle = "";
	public ArrayList<String> tagImgs = new ArrayList<String>();	
}
