/*
 * Holds an address string and an int id and serializes them with fastjson, returned either as the
 * JSON text itself or as a new list whose one "bparam" pair carries that same text.
 */
package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserAddressAddParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String address;
    /**
     * As an int, id is always written, 0 when unset, while a null address is dropped by fastjson
     * and its key never appears.
     */
    public int id;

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
