/*
 * Holds a string id and four passenger strings and serializes them with fastjson, either as JSON
 * or as the one "bparam" pair.
 */
package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserPassengerUpdateParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    /**
     * Unlike the int id of the add and delete classes, this id is a String, so it goes out quoted
     * ("id":"4") and is dropped while null.
     */
    public String id;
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
