/*
 * Holds one route type's search result: total count, type, list name and the route entries, which
 * start empty.
 */
package com.velvidex.travel.data;

import java.io.Serializable;
import java.util.ArrayList;

public class TypeSearchData implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    public int totalCount = 0;
    public int routeType = 0;
    public String routeListName = "";
    public ArrayList<ProductRouteListItem> routeList = new ArrayList<ProductRouteListItem>();
}
