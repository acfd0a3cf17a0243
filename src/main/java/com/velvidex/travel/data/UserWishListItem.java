package com.velvidex.travel.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 旅游意向列表项（wishList/list.json 的 wishLists 元素）。
 */
public class UserWishListItem implements Serializable
{

	private static final long serialVersionUID = 1L;

	public int id = 0; // 意向ID

	public String name = ""; // 意向名称

	public int days = 0; // 行程天数

	public int minPrice = 0; // 最低预算

	public int maxPrice = 0; // 最高预算

	public ArrayList<String> departDate = new ArrayList<String>(); // 出发日期

	public String departure = ""; // 出发城市

	public String arrived = ""; // 目的地
}
