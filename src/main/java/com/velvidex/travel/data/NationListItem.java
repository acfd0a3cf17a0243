/*
 * Holds one country: id, version, and its cn, qp, jp, english and eg name forms.
 */
package com.velvidex.travel.data;

import java.io.Serializable;

public class NationListItem implements Serializable
{
	private static final long		serialVersionUID	= 1L;
	
	public int	id;				// 国家id
	public int	ver			= 0;	// 版本号
	
	public String	cn		= "";	// 中文名
	public String	qp		= "";	// 全拼
	public String	jp		= "";	// 简拼
	public String	english	= "";	// 英文
	public String	eg		= "";	// 拼音
}
