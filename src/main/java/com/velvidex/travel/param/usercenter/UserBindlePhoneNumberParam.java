/*
 * Gathers five string fields and serializes them with fastjson, returning that JSON or a new list
 * holding it as the one "bparam" pair.
 */
package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserBindlePhoneNumberParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    /**
     * Each field starts as "" rather than null, so every key is present in the JSON even before it
     * is set, since fastjson by default leaves out only null values.
     */
    public String thirdLoginMethod = "";
    public String mobile = "";
    public String loginpw = "";
    public String vcode = "";
    public String cid = "";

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
