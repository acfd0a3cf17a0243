/*
 * Holds one domestic city: id, version, departure and arrival flags, and its Chinese name with
 * full and short pinyin.
 */
package com.velvidex.travel.data;

import java.io.Serializable;

public class DomesticCityListItem implements Serializable
{
	private static final long		serialVersionUID	= 1L;
	
	/**
	 * There is no initializer, so the id starts at 0 like the flags.
	 */
	public int	id;				// 城市id
	public int	ver			= 0;	// 版本号
	public int	departure	= 0;	// 是否作为出发地
	public int	arrival		= 0;	// 是否作为目的地
	
	public String	cn	= "";		// 中文名
	public String	qp	= "";		// 全拼
	public String	jp	= "";		// 简拼
}
