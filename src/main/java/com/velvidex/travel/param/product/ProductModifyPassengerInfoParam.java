/*
 * Holds the same passenger fields as ProductAddPassengerInfoParam plus an integer id. They go to
 * the server as JSON, plain or in a bparam pair.
 */
package com.velvidex.travel.param.product;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ProductModifyPassengerInfoParam extends BaseParam 
{

    private static final long serialVersionUID = 1L;
    
    /**
     * This is the only field missing from the add variant. Being a primitive int, it is sent as 0
     * if left unset.
     */
    public int id;
    
    public String name = "";
    public String cardNo = "";
    public String cardType = "";
    public String mobile = "";
    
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
