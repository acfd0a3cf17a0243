/*
 * Holds a WiFi order's detail, with the same fields as OrderVisaDetail except for delivery mode
 * and address.
 */
package com.velvidex.travel.data;

import java.io.Serializable;

public class OrderWifiDetail implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String orderId = "";
	public String img = "";
	public String title = "";
	public String name = "";
	/**
	 * Departure and return dates are long values that start at 0.
	 */
	public long departDate = 0l;
	public long returnDate = 0l;
	public int payStatus = 0;
	public long payDate = 0l;
	public String orderNumber = "";
	public double price = 0;
	public int number = 0;
	public String contactName = "";
	public String phoneNo = "";
	public String other = "";
	public int receiptNeed = 0;
	public String receipTitle = "";
	
	public double userBalance = 0;
}
