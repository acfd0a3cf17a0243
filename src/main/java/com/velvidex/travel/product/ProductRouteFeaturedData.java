package com.velvidex.travel.product;

/**
 *  线路筛选过滤数据
 */
public class ProductRouteFeaturedData
{
	/**
	 * Each range is a start/stop pair, and every field defaults to 0 until set.
	 */
	public int priceStart;	//价格范围开始
	public int priceStop;		//价格范围结束
	
	public int daysStart;			//出行天数开始
	public int daysStop;			//出行天数结束
	
	public int pCategory; //产品类型
	
	public int flightInclude;  //是否包含机票

	
}
