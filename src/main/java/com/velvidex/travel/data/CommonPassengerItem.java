package com.velvidex.travel.data;

import java.io.Serializable;

public class CommonPassengerItem implements Serializable
{

	/**
	 * Kept at 1L so serialized copies stay readable after compatible changes such as added fields.
	 */
	private static final long serialVersionUID = 1L;

	public int id = 0; // 常用联系人ID

	public int userId = 0; // 用户Id

	public String name = ""; // 联系人姓名

	public String cardType = ""; // 证件类型

	public String cardTypeName = ""; // 证件类型中文名

	public String cardNo = ""; // 证件号码

	public String mobile = ""; // 联系人手机号

	public int status = 0; // 联系人状态

	public int isDefault = 0; // 是否默认

	public String createTime = ""; // 添加时间

}
