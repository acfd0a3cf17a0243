/*
 * Response body carrying one image URL string, empty by default.
 */
package com.velvidex.travel.response.usercenter;

import com.velvidex.travel.response.BaseResponse;

public class UserUploadHeadImageResponse extends BaseResponse {
	
	private static final long serialVersionUID = 1L;
	public String imgUrl = "";

}
