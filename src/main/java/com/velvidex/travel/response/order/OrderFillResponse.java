/*
 * Response for filling an order: ids, product and route type codes, price, balance, subsidy and
 * fanxian amounts, and order and product identifiers as strings.
 */
package com.velvidex.travel.response.order;

import com.velvidex.travel.response.BaseResponse;

public class OrderFillResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    
    /**
     * Product type codes 1 to 5, declared out of numeric order; none of them is 0, the default of
     * productType below.
     */
    public static final int PRODUCT_TYPE_ROUTE = 1;
    
    public static final int PRODUCT_TYPE_VISA = 3;
    
    public static final int PRODUCT_TYPE_WIFI = 4;
    
    public static final int PRODUCT_TYPE_TICKET = 5;
    
    public static final int PRODUCT_TYPE_SECRET_PACKAGE = 2;
    
    public int orderInfoId = 0;
    
    public int orderFirstPay = 0;
    
    public int productType = 0;
    
    public int routeType = 0;
    
    public double price = 0;
    
    public double userBalance = 0;
    
    public double subsidy = 0;
    
    public double fanxian = 0;
    
    public String orderNo = "";
    
    public String productId = "";

}
