/*
 * Holds one shopping cart entry with a checked flag; entries can be cloned and ordered newest
 * first.
 */
package com.velvidex.travel.data;

import java.io.Serializable;

public class ShoppingCartData implements Serializable, Cloneable, Comparable
{
	/**
	 * These are the values for the checked field.
	 */
	public static final int UNCHECKED = 0;
	public static final int CHECKED = 1;
	private static final long serialVersionUID = 1L;

	public int id = 0; // 购物车主键

	public int userId = 0; // 用户ID

	public String productId = ""; // 产品ID

	public int productType = 0;  // 产品类型 0：路线产品；1：WiFi产品；2：签证产品；3：景点门票产品；4：商品产品(预留)

	public int count = 0; // 产品数量

	public double singlePrice = 0d; // 单价

	public String productTitle = ""; // 产品标题

	public String productImg = ""; // 产品图片

	public int supplierId = 0; // 供应商

	public long createdDate = 0l; // 加入购物车时间，用于排序

	/*
	 * 该表用于标识checkbox是否被选中，取值：0、1
	 */
	public int checked = 0;

	/**
	 * Object.clone gives a shallow field copy; String fields end up shared, and Strings cannot
	 * change.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * Orders newest first: if the other entry's createdDate is 10 and this one's is 20, the result
	 * is -1, so this entry comes first. An argument that is not a ShoppingCartData throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object another)
	{
		return (((ShoppingCartData) another).createdDate > this.createdDate) ? 1 : (((ShoppingCartData) another).createdDate < this.createdDate) ? -1 : 0;
	}
}
