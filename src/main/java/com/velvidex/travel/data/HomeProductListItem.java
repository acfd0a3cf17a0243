/*
 * Holds a route product for the home list: names, places, nights and days, upgrade type, list and
 * sale prices, sale window and detail images.
 */
package com.velvidex.travel.data;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeProductListItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String id = "";
	public String name = "";             	//路线名字
	public String mainImg = "";          	//路线图片
	public String subTitle = "";
	public String departure = "";
	public String destination = "";
	public int nights = 0;
	public int days = 0;
	
	public int type = 0;                 	//路线升级类型，0：不升级；1：升级
	public String pCategory = "";
	public String homePageIntro = "";
	public double primePrice = 0;           //路线门市价
	public double salesPrice = 0;        	//路线售卖价
	/**
	 * Both sale times are long values that start at 0 when not filled.
	 */
	public long	onSaleDate = 0;
	public long offSaleDate = 0;
	/**
	 * Starts as an empty list, so it is not null unless reassigned.
	 */
	public ArrayList<String> detailImgList = new ArrayList<String>();	
}
