package com.velvidex.travel.data;

/**
 * id is private with no accessor here, so only this class reaches it.
 */
public class AreaSubListItem
{
	//当前实体类的唯一标识
	private int id = 0;
	//图片
	public String img = "";
	//地区名称
	public String placeName = "";
	//版本号
	public int ver = 0;
	//是否热门:0,非热门;1,热门
	public int isHot = 0;
	//首页图片
	public String homepageImg = "";
	//是否在首页展示:0,不显示;1,显示
	public int isHomepage = 0;
}
