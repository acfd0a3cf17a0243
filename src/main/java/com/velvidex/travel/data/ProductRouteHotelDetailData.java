/*
 * Holds a hotel's id, name, address, city, country, location, star rating as text, image, detail
 * and phone number.
 */
package com.velvidex.travel.data;

import java.io.Serializable;

public class ProductRouteHotelDetailData implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public int id;
	public String name = "";
	public String address = "";
	public String city = "";
	public String country = "";
	public String location = "";
	public String star = "";
	public String img = "";
	public String detail = "";
	public String phoneNumber = "";
}
