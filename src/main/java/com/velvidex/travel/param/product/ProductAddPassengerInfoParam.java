/*
 * Carries the name, card number, card type and mobile number of a passenger being added. They are
 * serialized to JSON and sent as bare text or as the bparam pair.
 */
package com.velvidex.travel.param.product;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ProductAddPassengerInfoParam extends BaseParam 
{

    private static final long serialVersionUID = 1L;
    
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
        // The string defaults are empty, not null, so all four keys appear in this JSON even when
        // unset.
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();;
        params.add(new BasicNameValuePair("bparam", JSON.toJSONString(this)));
        return params;
    }

}
