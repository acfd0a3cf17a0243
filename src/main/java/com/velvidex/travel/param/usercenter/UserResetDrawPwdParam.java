/*
 * Carries the same paypw and vcode strings as UserModifyAndForgetDrawPwdParam and serializes them
 * the same way, as JSON or as the lone "bparam" pair.
 */
package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserResetDrawPwdParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String paypw;
    public String vcode;

    @Override
    public String toGetParam() {
        return JSON.toJSONString(this);
    }

    @Override
    public ArrayList<BasicNameValuePair> toGetParamPair() {
        // Each call builds a new list, so changes a caller makes to one result do not carry into
        // the next.
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("bparam", JSON.toJSONString(this)));
        return pairs;
    }

}
