/*
 * Holds an id, a type code and a user id for a WiFi detail request. They are turned into JSON and
 * returned as text or wrapped in a bparam pair.
 */
package com.velvidex.travel.param.product;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ProductWifiDetailParam extends BaseParam 
{

    private static final long serialVersionUID = 1L;

    /**
     * id starts as null, so fastjson's default output omits it until a value is set. type and
     * userId still appear as 0.
     */
    public String id;//WiFi
    public int type;//1  入境WiFi 2  国内WiFi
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
