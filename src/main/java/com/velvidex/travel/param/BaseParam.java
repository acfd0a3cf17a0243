/*
 * Common base for request parameter objects. It carries the device, version, language and user
 * fields every request sends, and leaves subclasses to turn themselves into a string and into
 * name-value pairs.
 */
package com.velvidex.travel.param;

import com.velvidex.travel.business.MainVariables;
import com.velvidex.travel.utils.JsonParseable;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

abstract public class BaseParam implements JsonParseable {

	private static final long serialVersionUID = 1L;
	public int requesttype = 0;
	public String sys = "android";
	public String osvers;
	public String model;
	/**
	 * Read from MainVariables when the object is constructed, so a guid set afterwards is not
	 * picked up.
	 */
	public String imei = MainVariables.getInstance().guid;
	public String ip;
	public String uri = "";
	public String vid = "1_0_0";
	public int cp = 0;
	public int re = 0;
	public String lang = "cn";
	public int userId = 0;

	abstract public String toGetParam();
	
	@Deprecated
	public void parse(JSONObject jobj) throws Exception {
		
	}
	
	
	abstract public ArrayList<BasicNameValuePair> toGetParamPair();
	
	
}
