/*
 * Builds a paged WiFi list query from a type code, a page number and a page size. The query goes
 * out as JSON text or as one bparam form pair.
 */
package com.velvidex.travel.param.product;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ProductWifiListParam extends BaseParam 
{

    private static final long serialVersionUID = 1L;

    /**
     * type defaults to 0, which is outside the two codes listed. Paging starts at page 1 with 10
     * items per page.
     */
    public int type = 0;               //1  入境WiFi 2  国内WiFi
    public int page = 1;              //页码
    public int count = 10;
    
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
