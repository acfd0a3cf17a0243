/*
 * Response body listing a user's addresses; the list starts empty rather than null, so callers can
 * iterate without a null check.
 */
package com.velvidex.travel.response.usercenter;

import com.velvidex.travel.data.UserAddressListItem;
import com.velvidex.travel.response.BaseResponse;

import java.util.ArrayList;

public class UserAddressListResponse extends BaseResponse {
	
	private static final long serialVersionUID = 1L;
	public ArrayList<UserAddressListItem> addresses = new ArrayList<UserAddressListItem>();
}
