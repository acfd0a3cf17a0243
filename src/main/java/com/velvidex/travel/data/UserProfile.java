package com.velvidex.travel.data;

import java.io.Serializable;

public class UserProfile implements Serializable
{
	/** 提供是否完善信息的枚举值 **/
	public static final int PROFILE_COMPLETE = 1;
	public static final int PROFILE_UNCOMPLETE = 0;

	private static final long serialVersionUID = 1L;

	public int id = 0;		// 表主键
	public int userId = 0;	// 用户ID
	public String mobile = "";	// 手机号
	public String realName = "";	// 用户真实名字
	public String nickName = "";	// 用户昵称
	public int gender = 0;	// 性别
	public String birthday = "";	// 生日
	public String email = "";	// Email
	public String paypw = "";	// 支付密码
	public String headImage = "";	// 头像
	public String regTime = "";	// 注册时间
	public int source = 0;	// 用户来源，0：app，1：网站...
	public double balance = 0d;	// 用户积分
	/**
	 * This is a long here, but a double in the QQ and Weibo login data.
	 */
	public long redEnvelopes = 0l;	// 用户红包
	/**
	 * Compare with PROFILE_COMPLETE and PROFILE_UNCOMPLETE, which are 1 and 0.
	 */
	public int isPerfectInfo = 0;	//判断用户是否已经填写过个人信息
	public double annualCount;//年化总收益积分
	public double annualPoint;	//兑换使用，昨日年化收益积分
}
