package com.velvidex.travel.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetailForDisplay implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String id = ""; // 商品主键
	public int sequence = 0; // 商品序号,商品排序
	public String title = ""; // 商品标题
	public List<String> tag = new ArrayList<String>(); // 商品标签
	/**
	 * Paired by index with tag, so tagImg entry i is the icon for tag entry i; keep both lists the
	 * same size.
	 */
	public List<String> tagImg = new ArrayList<String>(); // 商品标签,对应上面每个标签的小图标
	public double price = 0d; // 所需积分
	public long deadline = 0l; // 截止日期
	public int totalCount = 0; // 总数量
	public int limitPerDay = 0; // 每天单笔订单数量上限
	public String listImg = ""; // 列表图
	public String detail = ""; // 详情
	public List<String> detailImgs = new ArrayList<String>(); // 详情图
	public int isHot = 0; // 是否热销
	public int isReal = 0; // 是否需要邮寄 0否 1是
	public String type = ""; // 商品类型
	public int exchangeNum = 0; // 已兑换商品数量
	public int supplier = 0; // 供应商
	public int shareCount = 0;
	/**
	 * Stored apart from totalCount and exchangeNum; nothing here keeps the three consistent.
	 */
	public int surplusCount = 0; //剩余数量
}
