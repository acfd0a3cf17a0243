/*
 * Holds a visa order's product, dates, head count, contact and invoice fields, plus mode and
 * address. It serializes them to JSON for the request, as bare text or as a bparam form pair.
 */
package com.velvidex.travel.param.order;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class OrderPayVisaInfoParam extends BaseParam 
{
    private static final long serialVersionUID = 1L;

    public String productId = "";
    /**
     * The dates are longs and go out as plain JSON numbers. While unset they are 0, not absent.
     */
    public long departDate = 0;
    public double price = 0;
    public int number = 0;
    public String name = "";
    public String phoneNum = "";
    public String other = "";
    public int receiptNeed = 0;//是否需要发票，1：需要，2，不需要
    public String receiptTitle = "";
    
    public int mode = 0;
    public String address = "";
    public long returnDate = 0;
    
    @Override
    public String toGetParam() 
    {
        return JSON.toJSONString(this);
    }

    @Override
    public ArrayList<BasicNameValuePair> toGetParamPair() 
    {
        // Every public field, unset ones included, ends up in this single bparam value.
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();;
        params.add(new BasicNameValuePair("bparam", JSON.toJSONString(this)));
        return params;
    }

    
}
