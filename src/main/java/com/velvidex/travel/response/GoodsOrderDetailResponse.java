/*
 * Response wrapping one goods order detail, created up front so the field is non-null by default.
 */
package com.velvidex.travel.response;

import com.velvidex.travel.data.GoodsOrderDetailData;

public class GoodsOrderDetailResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    
    public GoodsOrderDetailData exchangeOrderDetail = new GoodsOrderDetailData();

}
