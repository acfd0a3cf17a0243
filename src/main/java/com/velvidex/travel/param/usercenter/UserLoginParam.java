/*
 * Serializes three string fields with fastjson, returning the JSON or a new list holding it as the
 * one "bparam" pair.
 */
package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserLoginParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    /**
     * None of the three strings has a default, so a field left null, such as an unset cid, is
     * missing from the JSON rather than sent empty.
     */
    public String cid;
    public String mobile;
    public String loginpw;

    @Override
    public String toGetParam() {
        return JSON.toJSONString(this);
    }

    @Override
    public ArrayList<BasicNameValuePair> toGetParamPair() {
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("bparam", JSON.toJSONString(this)));
        return pairs;
    }

}
