/*
 * Holds a video id and cover, plus a two-level string map that starts null.
 */
package com.velvidex.travel.data;

import java.io.Serializable;
import java.util.Map;

public class ProductVideoListData implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public int videoId = 0;
	public String videoCover = "";
	public Map<String, Map<String, String>> videoDataMap;
}
