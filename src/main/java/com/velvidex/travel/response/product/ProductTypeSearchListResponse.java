/*
 * Response body holding type search entries, plus an integer type and a total count that both
 * default to zero.
 */
package com.velvidex.travel.response.product;

import com.velvidex.travel.data.TypeSearchData;
import com.velvidex.travel.response.BaseResponse;

import java.util.ArrayList;

public class ProductTypeSearchListResponse extends BaseResponse {
	
	private static final long serialVersionUID = 1L;
	public int type = 0;
	public int totalCount = 0;
	public ArrayList<TypeSearchData> routeTypeLists;
}
