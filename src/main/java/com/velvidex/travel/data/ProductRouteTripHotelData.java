/*
 * Nests a list of the same type under a tag; the list starts null.
 */
package com.velvidex.travel.data;

import java.util.ArrayList;

public class ProductRouteTripHotelData
{
	public String tag = "";	//Tag，用于区分第几天
	public ArrayList<ProductRouteTripHotelData> routeHotelList;
}
