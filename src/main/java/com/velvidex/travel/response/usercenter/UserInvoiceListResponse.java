/*
 * Response body listing a user's invoices; the list starts empty rather than null, so iteration
 * needs no null check.
 */
package com.velvidex.travel.response.usercenter;

import com.velvidex.travel.data.UserInvoiceListItem;
import com.velvidex.travel.response.BaseResponse;

import java.util.ArrayList;

public class UserInvoiceListResponse extends BaseResponse {
	
	private static final long serialVersionUID = 1L;
	public ArrayList<UserInvoiceListItem> invoices = new ArrayList<UserInvoiceListItem>();
}
