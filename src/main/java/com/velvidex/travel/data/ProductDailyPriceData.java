/*
 * Holds one departure date's prices and remaining count, with all prices as whole ints.
 */
package com.velvidex.travel.data;

import java.io.Serializable;

public class ProductDailyPriceData implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public int id;
	public int version;
	public long departDate;
	public int singlePrice;
	public int salesPrice;
	public int childPrice;
	public int remainderCount;
}
