/*
 * Response carrying one route display object, which stays null until assigned.
 */
package com.velvidex.travel.response;

import com.velvidex.travel.data.RouteDisplayData;

public class ProductRouteDetailResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    
    public RouteDisplayData routeDisplay;

}
