/*
 * Login response whose user profile field stays null until assigned, unlike UserLoginResponse.
 */
package com.velvidex.travel.response.usercenter;

import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.response.BaseResponse;

public class UserThirdLoginResponse extends BaseResponse {
	
	private static final long serialVersionUID = 1L;
	public UserProfile user;
}
