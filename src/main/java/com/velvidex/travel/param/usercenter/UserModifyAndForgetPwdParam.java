/*
 * Carries the same four string fields as UserModifyAndForgetLoginPwdParam and serializes them the
 * same way with fastjson, as JSON or as the single "bparam" pair.
 */
package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserModifyAndForgetPwdParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String mobile;
    /**
     * Equal field values therefore give the same JSON in both classes; each field left null is
     * omitted.
     */
    public String vcode;
    public String newLoginpw;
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
