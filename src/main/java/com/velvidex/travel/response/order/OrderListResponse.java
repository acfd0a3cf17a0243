/*
 * Response listing a user's orders; the list starts empty rather than null.
 */
package com.velvidex.travel.response.order;

import com.velvidex.travel.data.UserOrderListItem;
import com.velvidex.travel.response.BaseResponse;

import java.util.ArrayList;

public class OrderListResponse extends BaseResponse {
    
    private static final long serialVersionUID = 1L;
    
    public ArrayList<UserOrderListItem> orderList = new ArrayList<UserOrderListItem>();

}
