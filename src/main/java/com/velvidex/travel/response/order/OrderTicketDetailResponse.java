/*
 * Response carrying one ticket order detail object, which stays null until assigned.
 */
package com.velvidex.travel.response.order;

import com.velvidex.travel.data.OrderTicketDetail;
import com.velvidex.travel.response.BaseResponse;

public class OrderTicketDetailResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    
    public OrderTicketDetail ticketOrderDetail;

}
