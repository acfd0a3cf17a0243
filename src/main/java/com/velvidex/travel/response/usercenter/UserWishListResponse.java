package com.velvidex.travel.response.usercenter;

import com.velvidex.travel.data.UserWishListItem;
import com.velvidex.travel.response.BaseResponse;

import java.util.ArrayList;

public class UserWishListResponse extends BaseResponse {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty, so a fresh response can be iterated without a null check.
	 */
	public ArrayList<UserWishListItem> wishLists =new ArrayList<UserWishListItem>(); 
}
