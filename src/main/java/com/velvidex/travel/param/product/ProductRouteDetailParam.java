/*
 * Holds an id, a type code and a user id for a route detail request. They are serialized to JSON
 * and returned as text or as a bparam form pair.
 */
package com.velvidex.travel.param.product;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ProductRouteDetailParam extends BaseParam 
{

    private static final long serialVersionUID = 1L;

    /**
     * id has no initializer and stays null until set, so fastjson's default output leaves the key
     * out. type and userId still appear as 0.
     */
    public String id;//自助游/定制游id
    public int type;//线路id   1  自助游产品  2  定制游产品 
    public int userId = 0;
    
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
