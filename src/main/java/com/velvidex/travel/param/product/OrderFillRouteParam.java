/*
 * Collects what is needed to place a route order: product, price, date, contact, room and head
 * counts, a daily price id and a list of passengers. It sends all of this as one JSON document.
 */
package com.velvidex.travel.param.product;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.param.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class OrderFillRouteParam extends BaseParam 
{

    private static final long serialVersionUID = 1L;
    
    public String productId = "";
    /**
     * These numeric fields have no initializer, so any field the caller skips goes out as zero.
     */
    public double price;
    public long departDate;
    public int productType;
    
    public String contactName = "";//联系人名称
    public String contactPhone = "";//联系电话
    
    public int roomNum;
    public int adultNum;
    public int childNum;
    public int dailyPriceId;
    /**
     * The list starts empty, not null. So passengerList appears in the JSON as [] until passengers
     * are added, unless it is set to null.
     */
    public List<PassengerListData> passengerList = new ArrayList<PassengerListData>();
    
    @Override
    public String toGetParam() 
    {
        return JSON.toJSONString(this);
    }

    @Override
    public ArrayList<BasicNameValuePair> toGetParamPair() 
    {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();;
        params.add(new BasicNameValuePair("bparam", JSON.toJSONString(this)));
        return params;
    }

}
