/*
 * Response body with a passenger list that starts empty and a separate total count, defaulting to
 * zero, which nothing here ties to the list size.
 */
package com.velvidex.travel.response.usercenter;

import com.velvidex.travel.data.UserPassengerListItem;
import com.velvidex.travel.response.BaseResponse;

import java.util.ArrayList;

public class UserPassengersListResponse extends BaseResponse {
	
	private static final long serialVersionUID = 1L;
	public int totalCount = 0;
	public ArrayList<UserPassengerListItem> passengers = new ArrayList<UserPassengerListItem>();

}
