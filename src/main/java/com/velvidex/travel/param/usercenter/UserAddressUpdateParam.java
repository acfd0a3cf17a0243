/*
 * Holds a string id and an address string and serializes them with fastjson, either as plain JSON
 * or wrapped as the single "bparam" pair.
 */
package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserAddressUpdateParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    /**
     * Unlike the int id in the add and delete classes, this id is a String, so it is written
     * quoted ("id":"7") and is dropped entirely while null.
     */
    public String id;
    public String address;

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
