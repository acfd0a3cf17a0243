/*
 * Serializes a single int id with fastjson, returning the JSON directly or as the value of the
 * only "bparam" pair in a new list.
 */
package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserInvoiceDeleteParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public int id;

    @Override
    public String toGetParam() {
        return JSON.toJSONString(this);
    }

    @Override
    public ArrayList<BasicNameValuePair> toGetParamPair() {
        // For id 12 the pair's value includes "id":12; an id never assigned is still sent as
        // "id":0.
        ArrayList<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("bparam", JSON.toJSONString(this)));
        return pairs;
    }
}
