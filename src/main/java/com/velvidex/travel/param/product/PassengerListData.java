/*
 * Serializable holder for one traveller entry in OrderFillRouteParam's passenger list. Its string
 * fields start empty, so none is null unless reassigned.
 */
package com.velvidex.travel.param.product;

import java.io.Serializable;

public class PassengerListData implements Serializable
{

    private static final long serialVersionUID = 1L;
    
    public String name = "";// 姓名
    public String idType = "";// 证件类型
    public String idNo = "";//证件号码
    public String contactNo = "";// 联系电话
    
}
