/*
 * Builds a filtered, paged route list query: type, keyword, price and day ranges, a flight flag,
 * city, category, page and page size. The query is sent as a single JSON document, as text or as
 * the bparam pair.
 */
package com.velvidex.travel.param.product;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ProductRouteListParam extends BaseParam {

    private static final long serialVersionUID = 1L;

    public int type = 0;               //线路类型   
                                       //1  自助游产品  
                                       //2  定制游产品 
    public String keyword = "";            //关键字搜索目的地
    /**
     * 0f is a float literal widened to double. While unset, both price bounds and both day bounds
     * go out as 0.
     */
    public double priceStart = 0f;         //价格开始
    public double priceStop = 0f;          //价格结束
    public int daysStart = 0;              //天数开始
    public int daysStop = 0;               //天数结束
    public int flightInclude = 0;          //机票状态
                                       //0为不需要包含
                                       //1为需要包含
    public String city = "";
    /**
     * Paging starts at page 1 with count 10 per page. A caller moving to the next page changes
     * only page.
     */
    public int page = 1;              //页码
    public String category = "";           //产品类型  空为全部 guonei=国内  guoji=国际
    public int count = 10;
    public int isTypeSearch = 0;

    @Override
    public String toGetParam() {
        return JSON.toJSONString(this);
    }

    @Override
    public ArrayList<BasicNameValuePair> toGetParamPair() {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        ;
        // All twelve instance fields, including the empty keyword, city and category strings, go
        // into this one JSON value.
        params.add(new BasicNameValuePair("bparam", JSON.toJSONString(this)));
        return params;
    }

}
