/*
 * Holds one related product: id, name, whole-number price, subtitle, image and sales count.
 */
package com.velvidex.travel.data;

import java.io.Serializable;

public class TravelRelatedListItemChild implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String id = ""; //产品Id
	public String name = "";
	public int salesPrice;
	public String subTitle = "";
	public String img = "";
	public int saleNum;
}
