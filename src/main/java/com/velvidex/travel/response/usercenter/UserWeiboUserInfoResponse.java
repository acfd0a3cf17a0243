/*
 * Fills a set of string fields from a Weibo user JSON string, and each field keeps its empty
 * default when its key is absent. The one-argument constructor parses at once, while the
 * no-argument one leaves every field empty for a later parseJson call.
 */
package com.velvidex.travel.response.usercenter;

import com.velvidex.travel.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UserWeiboUserInfoResponse extends BaseResponse {
	
	private static final long serialVersionUID = 1L;
	public String weiboId = "";
	public String avatarHD = "";
	public String screenName = "";
	public String name = "";
	public String location = "";
	public String gender = "";
	public String profileImageUrl = "";
	public String avatarLarge = "";
	
	public UserWeiboUserInfoResponse () {
		
	}
	
	public UserWeiboUserInfoResponse (String userInfo) {
		parseJson(userInfo);
	}
	
	/**
	 * Malformed input throws in the JSONObject constructor and is only printed, so no field
	 * changes and the caller gets no error. A later call overwrites only the keys present in the
	 * new JSON.
	 */
	public void parseJson(String userInfo) {
		try {
			JSONObject jObj = new JSONObject(userInfo);
			if(jObj.has("avatar_hd")) {
				avatarHD = jObj.getString("avatar_hd");
			}
			
			if(jObj.has("screen_name")) {
				screenName = jObj.getString("screen_name");
			}
			
			if(jObj.has("name")) {
				name = jObj.getString("name");
			}
			
			if(jObj.has("profile_image_url")) {
				profileImageUrl = jObj.getString("profile_image_url");
			}
			
			if(jObj.has("avatar_large")) {
				avatarLarge = jObj.getString("avatar_large");
			}
			
			if(jObj.has("location")) {
				location = jObj.getString("location");
			}
			
			if(jObj.has("gender")) {
				gender = jObj.getString("gender");
			}
			
			// The id is taken from the string key idstr, so weiboId holds text rather than a
			// parsed number.
			if(jObj.has("idstr")) {
				weiboId = jObj.getString("idstr");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
