/*
 * Response carrying one wifi order detail object, which stays null until assigned.
 */
package com.velvidex.travel.response.order;

import com.velvidex.travel.data.OrderWifiDetail;
import com.velvidex.travel.response.BaseResponse;

public class OrderWifiDetailResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    
    public OrderWifiDetail wifiOrderDetail;
    
}
