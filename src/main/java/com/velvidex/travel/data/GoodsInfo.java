/*
 * Names a product by ID, with a product type and a quantity.
 */
package com.velvidex.travel.data;

import java.io.Serializable;

public class GoodsInfo implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String productId = "";	//产品ID
	public int productType = 6;	//积分商品
	public int number = 0;	
}
