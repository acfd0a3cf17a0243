/*
 * Pairs a carousel picture URL with a link URL, both empty by default.
 */
package com.velvidex.travel.data;

public class CarouselFlowItem
{
	public String pictureUrl = "";
	public String linkUrl = "";
}
