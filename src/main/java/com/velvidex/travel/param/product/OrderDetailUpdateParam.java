/*
 * Sends an order id and a product type code as JSON. The JSON is returned as text or wrapped in a
 * bparam form pair.
 */
package com.velvidex.travel.param.product;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class OrderDetailUpdateParam extends BaseParam 
{

    private static final long serialVersionUID = 1L;
    
    /**
     * Both fields are primitive ints with no initializer. A fresh object therefore sends 0 for
     * each key instead of leaving it out.
     */
    public int orderInfoId;
    public int productType;
    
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
        return params;
    }

}
