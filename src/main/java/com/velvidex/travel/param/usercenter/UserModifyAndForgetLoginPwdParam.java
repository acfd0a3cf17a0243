/*
 * Gathers four string fields and serializes them with fastjson, returned as JSON or as the value
 * of the lone "bparam" pair in a new list.
 */
package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserModifyAndForgetLoginPwdParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String mobile;
    public String vcode;
    public String newLoginpw;
    /**
     * Both the new value and its confirmation are serialized exactly as assigned, since this class
     * does not compare them; either one left null is dropped from the JSON.
     */
    public String confirmNewLoginpw;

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
