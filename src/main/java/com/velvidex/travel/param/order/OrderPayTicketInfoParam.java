/*
 * Gathers a ticket order's product, contact, invoice and category list, and serializes them with
 * fastjson. The JSON is returned either as plain text or as the one bparam form pair.
 */
package com.velvidex.travel.param.order;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.data.TicketOrderCategoryItem;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class OrderPayTicketInfoParam extends BaseParam 
{

    private static final long serialVersionUID = 1L;
    public String productId = "";
    public double price = 0;
    public String contactName = "";// 联系人名称
    public String contactPhone = "";// 联系电话
    public String address = "";
    public String other = "";
    
    public String receiptTitle = "";//发票抬头
    public int receiptNeed = 0;//是否需要发票，1：需要，2，不需要

    /**
     * This list starts as null. With fastjson's default settings a null field is left out, so the
     * key is missing from the JSON until a list is assigned.
     */
    public ArrayList<TicketOrderCategoryItem> ticketOrderCategoryList;
    @Override
    public String toGetParam() 
    {
        return JSON.toJSONString(this);
    }

    @Override
    public ArrayList<BasicNameValuePair> toGetParamPair() 
    {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();;
        // The request body is this one pair; its value is the same string that toGetParam returns.
        params.add(new BasicNameValuePair("bparam", JSON.toJSONString(this)));
        return params;
    }

}
