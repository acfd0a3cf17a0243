/*
 * Store home response holding a hot goods list and a general goods list, each with its own count,
 * plus a list of goods types. All three lists start empty, and both counts default to 0.
 */
package com.velvidex.travel.response;

import com.velvidex.travel.data.GoodsDetailInfo;
import com.velvidex.travel.data.GoodsTypes;

import java.util.ArrayList;

public class StoreHomeResponse extends BaseResponse {
    
    private static final long serialVersionUID = 1L;
    
    public ArrayList<GoodsDetailInfo> hotExchanges = new ArrayList<GoodsDetailInfo>();
    
    public ArrayList<GoodsDetailInfo> exchangeList = new ArrayList<GoodsDetailInfo>();
    
    public int exchangeCount;
    
    public int hotExchangeCount;
    
    public ArrayList<GoodsTypes> exchangeTypes = new ArrayList<GoodsTypes>();
    
}
