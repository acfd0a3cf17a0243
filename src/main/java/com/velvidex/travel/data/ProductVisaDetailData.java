/*
 * Holds a visa product's detail: title, price, place, image, sales count, processing time,
 * requirements, interview, validity, stay, entries, area, notice and required materials.
 */
package com.velvidex.travel.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductVisaDetailData implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String id = ""; //产品Id
	public String title = "";
	public double salesPrice = 0;
	public String place = "";
	public String img = "";
	public int saleNum = 0; //销售数量
	public String subTitle = "";
	public String processTime = "";
	public String requirement = "";
	public String interview = "";
	public String validPeriod = "";
	public String stayDays = "";
	public String entryNum = "";
	public String area = "";
	public String notice = "";

	/**
	 * Starts as an empty list of material items.
	 */
	public ArrayList<VisaMaterialseListItem> visaMaterials = new ArrayList<VisaMaterialseListItem>();
}
