/*
 * Holds an int id and four passenger strings and serializes them with fastjson, as plain JSON or
 * as the single "bparam" pair in a new list.
 */
package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserPassengerAddParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    /**
     * The int id always appears, as 0 when unset, while any of the four strings left null is
     * dropped from the JSON.
     */
    public int id;
    public String name;
    public String cardNo;
    public String cardType;
    public String mobile;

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
