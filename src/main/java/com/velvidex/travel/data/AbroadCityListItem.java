package com.velvidex.travel.data;

import java.io.Serializable;

/**
 * City entry for abroad places; departure and arrival are int flags that start at 0, not booleans.
 */
public class AbroadCityListItem implements Serializable
{
	private static final long		serialVersionUID	= 1L;
	
	public int	id;				// 城市id
	public int	ver			= 0;	// 版本号
	public int	departure	= 0;	// 是否作为出发地
	public int	arrival		= 0;	// 是否作为目的地
	
	public String	cn		= "";	// 中文名
	public String	qp		= "";	// 全拼
	public String	jp		= "";	// 简拼
	public String	english	= "";	// 英文
	public String	eg		= "";	// 拼音
}
