/*
 * Response for filling a goods order, with product type, price, balance, subsidy and fanxian
 * amounts, an order number, today's exchange count and a list of order response entries.
 */
package com.velvidex.travel.response;

import com.velvidex.travel.data.ExchangeOrderRespData;

import java.util.ArrayList;

public class GoodsOrderFillResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    
    public int productType = 0;
    
    public double price = 0;
    
    public double balance = 0;
    
    public double subsidy = 0;
    
    public double fanxian = 0;
    
    public String orderNo = "";
    
    public int exchangeCountOfToday = 0;
    
    /**
     * Starts as an empty list rather than null.
     */
    public ArrayList<ExchangeOrderRespData> exchangeOrderRespInfoList = 
            new ArrayList<ExchangeOrderRespData>();

}
