/*
 * Response with a passenger list and a total count; passengers is null until assigned, and
 * totalCount defaults to 0.
 */
package com.velvidex.travel.response;

import com.velvidex.travel.data.CommonPassengerItem;

import java.util.ArrayList;

public class ProductCommonPassengerResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    
    public int totalCount;
    public ArrayList<CommonPassengerItem> passengers;

}
