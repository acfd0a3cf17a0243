package com.velvidex.travel.data;

/**
 * Holds the same fields as ProductRouteDetailData but is a separate type.
 */
public class ProductRouteTripDetailData
{
	public int days = 0;      		//多少天
	public String id = "";       	//主排程ID
	public String serviceContains = "";    //服务包含
	public String serviceNotContains = "";  //服务不包含
	public String specialDesc = "";	//特殊说明
	public String relatedService = "";	//相关服务
	public String phoneNumber = "";    //联系人号码
}
