/*
 * Serializable response body holding route list items, plus an integer type and a total count that
 * both start at zero until set.
 */
package com.velvidex.travel.response.product;

import com.velvidex.travel.data.ProductRouteListItem;
import com.velvidex.travel.response.BaseResponse;

import java.util.ArrayList;

public class ProductRouteListResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public int type = 0;
	public int totalCount = 0;
	public ArrayList<ProductRouteListItem> routeList;
}
