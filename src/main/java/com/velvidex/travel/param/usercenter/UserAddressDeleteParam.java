/*
 * Serializes a single int id with fastjson, returning the JSON text directly or as the value of
 * the only "bparam" pair in a freshly built list.
 */
package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserAddressDeleteParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public int id;

    @Override
    public String toGetParam() {
        return JSON.toJSONString(this);
    }

    @Override
    public ArrayList<BasicNameValuePair> toGetParamPair() {
        ArrayList<BasicNameValuePair> pairs = new ArrayList<>();
        // For id 7 the pair's value includes "id":7; an id never assigned still goes out as
        // "id":0.
        pairs.add(new BasicNameValuePair("bparam", JSON.toJSONString(this)));
        return pairs;
    }
}
