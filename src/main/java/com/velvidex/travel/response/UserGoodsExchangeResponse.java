/*
 * Response listing a user's goods exchange orders with a total count; the list starts empty rather
 * than null.
 */
package com.velvidex.travel.response;

import com.velvidex.travel.data.GoodsOrderListDetailInfo;

import java.util.ArrayList;

public class UserGoodsExchangeResponse extends BaseResponse {
    
    private static final long serialVersionUID = 1L;
    
    public int totalCount;
    
    public ArrayList<GoodsOrderListDetailInfo> exchangeOrderListForDisplays 
            = new ArrayList<GoodsOrderListDetailInfo>();

}
