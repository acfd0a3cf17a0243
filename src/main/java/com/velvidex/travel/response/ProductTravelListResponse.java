/*
 * Response holding a list of travel related category items, which starts as an empty list rather
 * than null.
 */
package com.velvidex.travel.response;

import com.velvidex.travel.data.TravelRelatedListItem;

import java.util.ArrayList;

public class ProductTravelListResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    
    public ArrayList<TravelRelatedListItem> travelRelatedCategoryList 
            = new ArrayList<TravelRelatedListItem>();

}
