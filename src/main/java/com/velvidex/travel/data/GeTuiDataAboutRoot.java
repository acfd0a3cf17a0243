/*
 * Holds an action type plus a route ID, title, detail and route type; every field starts at 0 or
 * empty.
 */
package com.velvidex.travel.data;

public class GeTuiDataAboutRoot
{
	/*
	 * 动作类型
	 */
	public int actionType = 0;
	/*
	 * 点击事件产品ID
	 */
	public String routeId = "";
	/*
	 * 标题
	 */
	public String title = "";
	/*
	 * 详情
	 */
	public String detail = "";
	/*
	 * 路线类型
	 */
	public int routeType = 0;
}
