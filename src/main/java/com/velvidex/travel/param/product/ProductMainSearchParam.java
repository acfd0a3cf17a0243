/*
 * Sends a count code and a user id as a JSON request body. It is returned as text or as one bparam
 * form pair.
 */
package com.velvidex.travel.param.product;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ProductMainSearchParam extends BaseParam 
{

    private static final long serialVersionUID = 1L;
    
    /**
     * Despite its name, count holds a mode code, not a size. As an unset int it is sent as 0.
     */
    public int count;//1 表⽰示热⻔门搜索  2  推荐搜索 
    public int userId;//用户id
    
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
