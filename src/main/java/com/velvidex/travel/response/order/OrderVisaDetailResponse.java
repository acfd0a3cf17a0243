/*
 * Response carrying one visa order detail object, which stays null until assigned.
 */
package com.velvidex.travel.response.order;

import com.velvidex.travel.data.OrderVisaDetail;
import com.velvidex.travel.response.BaseResponse;

public class OrderVisaDetailResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    
    public OrderVisaDetail visaOrderDetail;

}
