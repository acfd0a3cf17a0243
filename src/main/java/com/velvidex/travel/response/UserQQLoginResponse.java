/*
 * Response returned for a QQ login, carrying a user profile that is null until assigned.
 */
package com.velvidex.travel.response;

import com.velvidex.travel.data.UserProfile;

public class UserQQLoginResponse extends BaseResponse {
    
    private static final long serialVersionUID = 1L;
    
    public UserProfile user;

}
