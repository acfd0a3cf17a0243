/*
 * Serializes four string fields with fastjson, returning the JSON directly or as the single
 * "bparam" pair in a freshly built list.
 */
package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserRegisterParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String cid;
    public String mobile;
    public String loginpw;
    public String vcode;
    
    
    /**
     * No field has a default, so any of cid, mobile, loginpw or vcode left null is missing from
     * the JSON instead of sent empty.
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
