/*
 * Holds four profile strings and an int gender and serializes them with fastjson, returning the
 * JSON or the one "bparam" pair built from it.
 */
package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserModifyProfileParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    /**
     * 昵称
     */
    public String nickName;
    /**
     * 真实姓名
     */
    public String realName;
    /**
     * 性别
     */
    public int gender;
    /**
     * 生日
     */
    public String birthday;
    /**
     * 邮箱
     */
    public String email;

    /**
     * gender is an int, so it is always written, as "gender":0 when unset, while null strings such
     * as birthday or email are left out.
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
