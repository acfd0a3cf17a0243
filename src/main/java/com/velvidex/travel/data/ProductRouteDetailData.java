package com.velvidex.travel.data;

/**
 * Same fields as ProductRouteTripDetailData, declared in a different order.
 */
public class ProductRouteDetailData
{
	public String id = "";       	//主排程ID
	public int days = 0;      		//多少天
	public String serviceContains = "";    //服务包含
	public String serviceNotContains = "";  //服务不包含
	public String specialDesc = "";	//特殊说明
	public String relatedService = "";	//相关服务
	public String phoneNumber = "";    //联系人号码
}
