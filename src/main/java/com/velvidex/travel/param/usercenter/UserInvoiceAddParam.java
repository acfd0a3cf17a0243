/*
 * Holds an int id and an invoice string and serializes them with fastjson, returned as JSON text
 * or as the single "bparam" pair.
 */
package com.velvidex.travel.param.usercenter;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UserInvoiceAddParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    /**
     * As an int, id is always written, 0 when unset, while a null invoice is omitted from the
     * JSON.
     */
    public int id;
    public String invoice;

    @Override
    public String toGetParam() {
        return JSON.toJSONString(this);
    }

    @Override
    public ArrayList<BasicNameValuePair> toGetParamPair() {
        ArrayList<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("bparam", JSON.toJSONString(this)));
        return pairs;
    }
}
