/*
 * Response holding a list of red envelope items, which stays null until assigned.
 */
package com.velvidex.travel.response;

import com.velvidex.travel.data.UserRedEnvelopesItem;

import java.util.ArrayList;

public class UserRedEnvelopesRespose extends BaseResponse {
	
	private static final long serialVersionUID = 1L;

	public ArrayList<UserRedEnvelopesItem> hongbaoList;

}
