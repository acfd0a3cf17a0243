/*
 * Holds one ticket category: its id, its ticket id, name, detail and price.
 */
package com.velvidex.travel.data;

import java.io.Serializable;

public class TicketCategoryItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int id = 0;

	public String ticketId = "";

	public String name = "";

	public String detail = "";

	public double salesPrice = 0d;
}
