/*
 * Response for the home screen, with a banner list, a product list with a total count, several
 * string fields, a refresh value and an area item list. The lists and strings start empty, not
 * null, so readers can iterate or compare them without a null check unless something assigns null.
 */
package com.velvidex.travel.response;

import com.velvidex.travel.data.AreaSubListItem;
import com.velvidex.travel.data.HomeBannerListItem;
import com.velvidex.travel.data.HomeProductListItem;

import java.util.ArrayList;

public class HomeResponse extends BaseResponse {
    
    private static final long serialVersionUID = 1L;
    
    public ArrayList<HomeBannerListItem> bannerList = 
            new ArrayList<HomeBannerListItem>();
    
    
    public ArrayList<HomeProductListItem> routeHomeList = 
            new ArrayList<HomeProductListItem>();

    public int totalCount = 0;
    
    public String alipayCallback = "";
    
    public String hongBaoUrl = "";
    
    public String contactNumber = "";

    public int refresh = 0;

    public ArrayList<AreaSubListItem> areaItemList = new ArrayList<AreaSubListItem>();

}
