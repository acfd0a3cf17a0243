/*
 * Holds one home banner's ID, image and URL as strings.
 */
package com.velvidex.travel.data;

public class HomeBannerListItem
{
	public String bannerId = "";
	public String bannerImg = "";
	public String bannerUrl = "";
}
