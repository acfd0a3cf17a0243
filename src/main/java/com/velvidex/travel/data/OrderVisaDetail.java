/*
 * Holds a visa order's detail: product display, travel dates as longs, payment state, count,
 * contact, receipt request, delivery mode and address, and user balance.
 */
package com.velvidex.travel.data;

import java.io.Serializable;

public class OrderVisaDetail implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String orderId = "";
	public String img = "";
	public String title = "";
	public String name = "";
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
	/**
	 * The field name here is receipTitle, not receiptTitle as in OrderTicketDetail.
	 */
	public String receipTitle = "";
	public int mode = 0;
	public String address = "";
	
	public double userBalance = 0;
}
