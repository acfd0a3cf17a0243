/*
 * Pairs a ticket category ID with a number, which starts at 0.
 */
package com.velvidex.travel.data;

public class TicketOrderCategoryItem
{
	public String ticketCategoryId = "";
	public int number;
}
