/*
 * Response body holding a Weibo login data object in its user field, null until assigned.
 */
package com.velvidex.travel.response.usercenter;

import com.velvidex.travel.data.UserWeiboLoginData;
import com.velvidex.travel.response.BaseResponse;

public class UserWeiboInfoResponse extends BaseResponse {
	
	private static final long serialVersionUID = 1L;
	public UserWeiboLoginData user;

}
