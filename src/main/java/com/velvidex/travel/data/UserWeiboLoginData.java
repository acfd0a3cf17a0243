package com.velvidex.travel.data;

import java.io.Serializable;

/**
 * Holds the same fields as UserQQLoginData, in the same order; serialVersionUID is fixed at 1L.
 */
public class UserWeiboLoginData implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public int id = 0;		// 表主键
	public int userId = 0;	// 用户ID
	public String mobile = "";	// 手机号
	public String nickName = "";	// 用户昵称
	public String realName = "";	// RealName
	public int gender = 0;	// 性别
	public String birthday = "";	// 生日
	public String email = "";	// Email
	public String paypw = "";	// 支付密码
	public String regTime = "";	// 注册时间
	public int source = 0;	// 用户来源，0：app，1：网站...
	public String headImage = "";	// 头像
	public double balance = 0d;	// 用户积分
	public double redEnvelopes = 0d;	// 用户红包
	public int isPerfectInfo = 0; //判断用户是否已经填写过个人信息
}
