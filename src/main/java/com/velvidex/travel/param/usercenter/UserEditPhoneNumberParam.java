/*
 * Serializes three string fields with fastjson; the second method puts the same JSON text,
 * unchanged, under the single key "bparam" in a new list.
 */
package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserEditPhoneNumberParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    /**
     * 新手机号码
     */
    public String mobile;
    /**
     * 验证码
     */
    public String vcode;
    /**
     * 登录密码 
     */
    public String loginpw;
    
    
    /**
     * None of the fields has a default, so any left null is absent from the JSON rather than sent
     * as an empty value.
     */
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
