/*
 * Holds an area entry with normal and selected images, a name and its list of sub-areas.
 */
package com.velvidex.travel.data;

import java.util.ArrayList;

public class AreaListItem
{
	public String img = "";
	public String selectedImg = "";
	public String name = "";

	public ArrayList<AreaSubListItem> subAreaList = new ArrayList<AreaSubListItem>();
}
