/*
 * Holds the vcode and paypw strings and serializes them with fastjson, either as JSON text or
 * wrapped as the single "bparam" pair.
 */
package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserModifyAndForgetDrawPwdParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String vcode;
    public String paypw;

    @Override
    public String toGetParam() {
        return JSON.toJSONString(this);
    }

    @Override
    public ArrayList<BasicNameValuePair> toGetParamPair() {
        // Builds a new one-element list on each call, so callers may add further pairs without
        // affecting later calls.
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("bparam", JSON.toJSONString(this)));
        return pairs;
    }
}
