/*
 * Sends a single route id as JSON, either as plain text or as the value of the bparam form pair.
 */
package com.velvidex.travel.param.product;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ProductSecretPackageListParam extends BaseParam 
{

    private static final long serialVersionUID = 1L;
    
    /**
     * This empty-string default means the key is always present in the JSON, even before a route
     * id is assigned.
     */
    public String routeId = "";//线路id
    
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
