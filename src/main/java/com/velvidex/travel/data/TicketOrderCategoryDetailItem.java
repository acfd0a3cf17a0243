/*
 * Holds a category line of a ticket order: name, price and number.
 */
package com.velvidex.travel.data;

public class TicketOrderCategoryDetailItem
{
	public String name = "";
	public double price = 0;
	public int number = 0;
}
