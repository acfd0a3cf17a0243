/*
 * Holds one route order's detail as public fields with default values, so a field missing from the
 * JSON keeps an empty string, a zero or an empty passenger list rather than null. Each getter
 * returns its field directly, with no conversion or copying, so the live passenger list is handed
 * out as is. The class is Serializable with a fixed serialVersionUID.
 */
package com.velvidex.travel.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 线路订单详情（order/routeOrderDetail.json 的 routeOrderInfo），fastjson 按字段绑定，界面读 getter。
 */
public class OrderDetail implements Serializable
{

	/**
	 * Kept fixed, so serialized objects stay readable as long as the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String main_img = ""; // 主图
	public String productTitle = ""; // 产品名称
	public String productIntro = ""; // 产品简介
	public String productName = ""; // 线路名称
	public String departure = ""; // 出发城市
	/**
	 * Read back unchanged through getDepartDate and getReturnDate; 0 is the default when the JSON
	 * omits them.
	 */
	public long departDate = 0l; // 出发日期
	public long returnDate = 0l; // 返回日期
	public int payStatus = 0; // 支付状态 1 未支付，2 已付定金，3 已支付
	/**
	 * Stays 0 when absent, as do price, subsidy, fanxian and userBalance, so screens can show them
	 * without a null check.
	 */
	public double amountPay = 0; // 应付金额
	public double price = 0; // 订单总价
	public String orderNo = ""; // 订单号
	public String number = ""; // 订单编号（详情页显示）
	public double subsidy = 0; // 补贴
	public double fanxian = 0; // 返现
	public int productType = 0; // 产品类型
	public int routeType = 0; // 线路类型
	public double userBalance = 0; // 用户余额
	public String productId = ""; // 产品ID
	public String contactName = ""; // 联系人
	public String contactPhone = ""; // 联系电话
	/**
	 * Stays an empty list when the JSON has no passengers key, so callers can iterate it without a
	 * null check.
	 */
	public ArrayList<OrderPassenger> passengers = new ArrayList<OrderPassenger>(); // 旅客

	public String getMain_img() {
		return main_img;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public String getProductIntro() {
		return productIntro;
	}

	public String getProductName() {
		return productName;
	}

	public String getDeparture() {
		return departure;
	}

	public long getDepartDate() {
		return departDate;
	}

	public long getReturnDate() {
		return returnDate;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public double getAmountPay() {
		return amountPay;
	}

	public double getPrice() {
		return price;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getNumber() {
		return number;
	}

	public double getSubsidy() {
		return subsidy;
	}

	public double getFanxian() {
		return fanxian;
	}

	public int getProductType() {
		return productType;
	}

	public int getRouteType() {
		return routeType;
	}

	public double getUserBalance() {
		return userBalance;
	}

	public String getProductId() {
		return productId;
	}

	public String getContactName() {
		return contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	/**
	 * Returns the same list instance, so changes made through it alter this object.
	 */
	public ArrayList<OrderPassenger> getPassengers() {
		return passengers;
	}
}
