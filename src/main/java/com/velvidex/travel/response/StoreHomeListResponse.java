/*
 * Response with a list of goods entries that starts empty, and an exchange count that defaults to
 * 0.
 */
package com.velvidex.travel.response;

import com.velvidex.travel.data.GoodsDetailInfo;

import java.util.ArrayList;

public class StoreHomeListResponse extends BaseResponse {
    
    private static final long serialVersionUID = 1L;
    
    public ArrayList<GoodsDetailInfo> exchangeList = new ArrayList<GoodsDetailInfo>();
    
    public int exchangeCount;
    
}
