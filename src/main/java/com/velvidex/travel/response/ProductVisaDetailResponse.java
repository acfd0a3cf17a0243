/*
 * Response carrying one visa detail object, which stays null until assigned.
 */
package com.velvidex.travel.response;

import com.velvidex.travel.data.ProductVisaDetailData;

public class ProductVisaDetailResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    
    public ProductVisaDetailData visaDetail;

}
