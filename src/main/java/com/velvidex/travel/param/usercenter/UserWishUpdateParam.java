/*
 * Holds the same wish fields as UserWishAddParam except name and serializes them with fastjson, as
 * JSON text or as the single "bparam" pair.
 */
package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserWishUpdateParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    /**
     * Since this class declares no name field, no "name" key is produced from here; the int fields
     * still go out as 0 when unset, and null strings are dropped.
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
