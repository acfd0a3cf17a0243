/*
 * Carries the fields of an order payment request and sends them to the server as JSON. toGetParam
 * returns that JSON text as it is. toGetParamPair wraps the same text as the value of one form
 * pair. Every instance field is a String, so amounts and flags are written as quoted text, not as
 * numbers.
 */
package com.velvidex.travel.param.order;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class OrderPayInfoParam extends BaseParam 
{

    private static final long serialVersionUID = 1L;
    
    /**
     * These are string flags, not booleans, so they can be assigned straight to isUseBalance,
     * whose default is BALANCE_UNUSE.
     */
    public static final String BALANCE_USE = "1";
    public static final String BALANCE_UNUSE = "0";
    
    /**
     * These are the values benefitType takes; its default "0" has no constant of its own here.
     */
    public static final String BENEFIT_TYPE_SUBSIDY = "1";//立减
    public static final String BENEFIT_TYPE_FANXIAN = "2";//返现
    
    /* 
     * 订单号
     */
    public String orderNo = "";
    
    /* 
     * 供应商id
     */
    public String venderId = "";
    
    /* 
     * 订单价格
     */
    public String orderAmount = "";
    
    
    /* 
     * 支付来源id
     */
    public String otaId = "1";
    
    
    /* 
     * 是否使用账户余额
     * 1 使用  
     * 0 不使用
     */
    public String isUseBalance = BALANCE_UNUSE;
    
    
    /*
     * 优惠活动类型
     * 0 无活动   
     * 1 立减   
     * 2 返现
     */
    public String benefitType = "0";
    
    /*
     * 优惠金额
     */
    public String benefitAmount = "0";
    
    
    
    @Override
    public String toGetParam() 
    {
        return JSON.toJSONString(this);
    }

    @Override
    public ArrayList<BasicNameValuePair> toGetParamPair() 
    {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();;
        // The whole object goes in as a single JSON value under the key bparam. By default
        // fastjson leaves out null fields, so the empty-string defaults are still sent.
        params.add(new BasicNameValuePair("bparam", JSON.toJSONString(this)));
        return params;
    }

}
