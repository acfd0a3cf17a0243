/*
 * Reads a status code and description from a JSON string into this object.
 */
package com.velvidex.travel.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseBStatus implements Serializable
{
	private static final long		serialVersionUID	= 1L;
	
	public int		code	= 0;	// 错误码
	public String	desc	= "";	// 状态描述
	
	/**
	 * A missing key keeps the earlier value; a JSON error is printed, and any field already set
	 * stays set.
	 */
	public void parseJson(String jsonStr)
	{
		try
		{
			JSONObject jObj = new JSONObject(jsonStr);
			
			if (jObj.has("code"))
			{	code = jObj.getInt("code");	}
			
			if (jObj.has("desc"))
			{	desc = jObj.getString("desc");	}
		}
		catch (JSONException e)
		{	e.printStackTrace();	}
	}
}
