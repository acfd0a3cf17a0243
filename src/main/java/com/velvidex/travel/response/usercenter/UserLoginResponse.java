/*
 * Login response wrapping the user's profile, which starts as an empty UserProfile instead of
 * null.
 */
package com.velvidex.travel.response.usercenter;

import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.response.BaseResponse;

public class UserLoginResponse extends BaseResponse {
	
	private static final long serialVersionUID = 1L;
	public UserProfile user  = new UserProfile();
}
