package com.velvidex.travel.data;

/**
 * 常用旅客列表项（usercomm/passenger/list.json 的 passengers 元素）。
 * 字段与 CommonPassengerItem 相同，故直接继承。
 */
public class UserPassengerListItem extends CommonPassengerItem
{

	private static final long serialVersionUID = 1L;

}
