package com.velvidex.travel.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The numeric fields have no initializers and start at 0 or 0.0.
 */
public class GoodsDetailInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String id = "";	//商品主键
	public String title = "";	//商品标题
	public List<String> tags = new ArrayList<String>();	//商品标签
	/**
	 * Paired by index with tags.
	 */
	public List<String> tagImgs = new ArrayList<String>();	//商品标签图标
	public double price;	//商品所需积分
	//可用数量
	public int surplusCount;	//商品可使用数量
	public int limitPerDay;	//每天单笔订单数量上限
	public int isReal;	//是否需要邮寄 0否 	1是
	public String listImg = "";	//列表图片
}
