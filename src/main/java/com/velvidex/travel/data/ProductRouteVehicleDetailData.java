/*
 * Describes one transport leg: type, number, cities, depart and arrive times, cabin, price,
 * carrier, status and a journey id.
 */
package com.velvidex.travel.data;

import java.io.Serializable;

public class ProductRouteVehicleDetailData implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public int id;
	public long arriveTime;
	public String type = "";
	public int status;
	public long departTime;
	public String vehicleNo = "";
	public String departCity = "";
	public String arriveCity = "";
	public String cabin = "";
	public int primaryPrice;
	public String flightCompany = "";
	public int journeyId;
}
