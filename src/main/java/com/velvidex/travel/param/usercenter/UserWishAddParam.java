/*
 * Holds an int id, route and date strings, four int values and a name, and serializes them with
 * fastjson into JSON or into the single "bparam" pair built from it.
 */
package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserWishAddParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    /**
     * id, days, minPrice and maxPrice are ints and always written; with only name set, the JSON
     * still includes "id":0, "days":0, "minPrice":0 and "maxPrice":0.
     */
    public int id;
    /**
     * 出发城市
     */
    public String departure;
    /**
     * 到达城市
     */
    public String arrived;
    /**
     * 出发时间
     */
    public String departDate;
    /**
     * 旅行天数
     */
    public int days;
    /**
     * 最低价格
     */
    public int minPrice;
    /**
     * 最高价格
     */
    public int maxPrice;
    /**
     * 心愿名称
     */
    public String name;

    /**
     * String fields left null, such as departDate, are omitted from the output by fastjson's
     * default handling.
     */
    @Override
    public String toGetParam() {
        return JSON.toJSONString(this);
    }

    @Override
    public ArrayList<BasicNameValuePair> toGetParamPair() {
        ArrayList<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("bparam", JSON.toJSONString(this)));
        return pairs;
    }
}
