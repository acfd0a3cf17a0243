/*
 * Holds a ticket product's detail: titles, image, price, text for detail and notice, sales and
 * like counts as strings, dates, status and its ticket categories.
 */
package com.velvidex.travel.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductTicketDetailData implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String id = "";
	public String title = "";
	public String subTitle = "";
	public String img = "";
	public double salesPrice = 0d;
	public String priority = ""; // 保留字段
	public String saleNum = ""; // 销售量
	public String detail = ""; // 产品详情介绍，可直接用于展现
	public String notice = ""; // 产品须知
	public String weChatLikeNum = ""; // 微信点赞数
	public String qqLikeNum = ""; // QQ点赞数
	public String weiBoLikeNum = ""; // 微博点赞数
	public long createdDate = 0l; // 创建日期
	public long updatedDate = 0l; // 最后修改日期
	public int status = 0; // 产品状态
	/**
	 * Unlike saleNum, this count is an int with no initializer, so it starts at 0.
	 */
	public int remainderCount;
	public ArrayList<TicketCategoryItem> categoryList = new ArrayList<TicketCategoryItem>();
}
