/*
 * Groups related products of one type under a name, title and sales unit, with a total count and
 * child entries.
 */
package com.velvidex.travel.data;

import java.io.Serializable;
import java.util.ArrayList;

public class TravelRelatedListItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public int type = 0;
	public String name = "";
	public String title = "";
	public String salesUnit = "";
	public int totalCount = 0;
	public ArrayList<TravelRelatedListItemChild> list = new ArrayList<TravelRelatedListItemChild>();
}
