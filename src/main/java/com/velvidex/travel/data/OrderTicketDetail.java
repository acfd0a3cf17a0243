/*
 * Holds a ticket order's detail: product display, order number, payment state and date, contact,
 * pickup mode, receipt request, price, category lines and user balance.
 */
package com.velvidex.travel.data;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderTicketDetail implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String orderId = "";
	public String img = "";
	public String title = "";
	public String orderNumber = "";
	public int payStatus = 0;
	public long payDate = 0l;
	public String contactName = "";
	public String contactPhone = "";
	public int mode = 0; // 取票方式，0-邮递，1-自提
	public String address = "";
	public String other = "";
	public double price = 0;
	public int receiptNeed = 0;
	public String receiptTitle = "";
	
	/**
	 * Each entry gives a category name, price and number; the list starts empty.
	 */
	public ArrayList<TicketOrderCategoryDetailItem> ticketOrderCategoryDetailList = new ArrayList<TicketOrderCategoryDetailItem>();

	public double userBalance = 0;
}
