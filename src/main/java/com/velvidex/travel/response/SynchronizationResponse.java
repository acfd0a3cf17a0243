/*
 * Response with reference data lists (abroad cities, nations, domestic cities and special
 * festivals), withDraw text, and app update fields: a forcedUpdating value, an Android version
 * number, a download URL and an update message. Lists and strings start empty and the integers
 * start at 0.
 */
package com.velvidex.travel.response;

import com.velvidex.travel.data.AbroadCityListItem;
import com.velvidex.travel.data.DomesticCityListItem;
import com.velvidex.travel.data.NationListItem;
import com.velvidex.travel.data.SpecialFestivalsItem;

import java.util.ArrayList;

public class SynchronizationResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
	
    public ArrayList<AbroadCityListItem> abroadCityList 
    		= new ArrayList<AbroadCityListItem>();
    
    public ArrayList<NationListItem> nationList 
    		= new ArrayList<NationListItem>();
    
    public ArrayList<DomesticCityListItem> domesticCityList 
    		= new ArrayList<DomesticCityListItem>();
    
    public ArrayList<SpecialFestivalsItem> specialFestivals 
    		= new ArrayList<SpecialFestivalsItem>();
    
    public String withDraw  = "";
    
    public int forcedUpdating = 0;
    
    public int androidVersion = 0;
    
    public String androidDownloadUrl = "";
    
    public String appUpdateMessage = "";

}
