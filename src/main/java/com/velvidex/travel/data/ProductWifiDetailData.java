/*
 * Holds a WiFi product's detail as text fields plus a price and a sales count.
 */
package com.velvidex.travel.data;

import java.io.Serializable;

public class ProductWifiDetailData implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Unlike the other strings, id has no initializer and starts null.
	 */
	public String id;
	public String title = "";
	public String subTitle = "";
	public String img = "";
	public double salesPrice;
	public String deposit = "";
	public String reserve = "";
	public String payment = "";
	public String config = "";
	public String notice = "";
	public int saleNum;
	public String takeReturnPlace = "";
}
