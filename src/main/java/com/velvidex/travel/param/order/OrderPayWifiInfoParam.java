/*
 * Holds a WiFi order's product, departure and return dates, count, contact and invoice fields. It
 * writes them out as JSON text, directly or inside one form pair keyed bparam.
 */
package com.velvidex.travel.param.order;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class OrderPayWifiInfoParam extends BaseParam 
{
    private static final long serialVersionUID = 1L;

    public String productId = "";
    public long departDate = 0;
    public double price = 0;
    public int number = 0;
    public String name = "";
    public String phoneNum = "";
    public String other = "";
    public int receiptNeed = 0;//是否需要发票，1：需要，2，不需要
    public String receiptTitle = "";
    
    /**
     * Like departDate, this is a primitive long. It is sent as 0 when the caller never sets it.
     */
    public long returnDate = 0;
    
    @Override
    public String toGetParam() 
    {
        return JSON.toJSONString(this);
    }

    @Override
    public ArrayList<BasicNameValuePair> toGetParamPair() 
    {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();;
        params.add(new BasicNameValuePair("bparam", JSON.toJSONString(this)));
        // The list always holds exactly one entry, so the server must parse the JSON to get at the
        // separate fields.
        return params;
    }

    
}
