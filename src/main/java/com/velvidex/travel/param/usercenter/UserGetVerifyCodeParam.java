/*
 * Holds a mobile string and a sendType code and serializes them with fastjson, as plain JSON or as
 * the single "bparam" pair. The static constants supply the sendType codes as the strings "1" to
 * "5"; being static, they, like serialVersionUID, stay out of the JSON.
 */
package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserGetVerifyCodeParam extends BaseParam {
    /**
     * 描述：验证码sendType 1：检查登录验证码
     */
    public static final String VERIFY_LOGIN = "1";
    /**
     * 描述：验证码sendType 2：检查找回登录密码验证码
     */
    public static final String VERIFY_FIND_PWD = "2";

    /**
     * 描述：验证码sendType 3：注册验证码
     */
    public static final String VERIFY_REGISTER = "3";
    /**
     * 描述：验证码sendType 4：修改手机
     */
    public static final String VERIFY_MODIFY_MOBILE = "4";

    /**
     * 描述：验证码sendType 5：修改或忘记提现密码
     */
    public static final String VERIFY_MODIFY_DRAW = "5";
    private static final long serialVersionUID = 1L;

    public String mobile;
    /**
     * 1:检查登录验证码 2：找回登录密码 3：注册 4：修改手机 5：修改或忘记提现密码
     */
    public String sendType;

    @Override
    public String toGetParam() {
        return JSON.toJSONString(this);
    }

    @Override
    public ArrayList<BasicNameValuePair> toGetParamPair() {
        // Same JSON as toGetParam, wrapped as the one "bparam" pair in a list built anew on each
        // call.
        ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("bparam", JSON.toJSONString(this)));
        return pairs;
    }

}
