/*
 * Holds a festival's id, name, a date as a long, and a nation string.
 */
package com.velvidex.travel.data;

import java.io.Serializable;

public class SpecialFestivalsItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public int id = 0;
	public String name = "";
	public long date = 0l;
	public String nation = "";
}
