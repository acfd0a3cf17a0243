/*
 * Pairs a goods category string with an id and a number.
 */
package com.velvidex.travel.data;

import java.io.Serializable;

public class GoodsTypes implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String type = "";	// 类型,与接口的商品category对应
	public int id = 0;
	public int number = 0;
}
