/*
 * Response for a cart query, with a list of cart entries that starts empty, a list count and a
 * summed item count.
 */
package com.velvidex.travel.response;

import com.velvidex.travel.data.ShoppingCartData;

import java.util.ArrayList;

public class ShoppingCartQueryResponse extends BaseResponse {
    
    private static final long serialVersionUID = 1L;
    
    public ArrayList<ShoppingCartData> cart = new ArrayList<ShoppingCartData>();
    
    public int listCount = 0;
    
    public int sumItemCount = 0;
    
}
