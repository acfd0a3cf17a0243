package com.velvidex.travel.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 线路订单详情（order/routeOrderDetail.json 的 routeOrderInfo），fastjson 经 getter/setter 绑定。
 */
public class OrderDetail implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String main_img = ""; // 主图
	private String productTitle = ""; // 产品名称
	private String productIntro = ""; // 产品简介
	private String productName = ""; // 线路名称
	private String departure = ""; // 出发城市
	private long departDate = 0l; // 出发日期
	private long returnDate = 0l; // 返回日期
	private int payStatus = 0; // 支付状态 1 未支付，2 已付定金，3 已支付
	private double amountPay = 0; // 应付金额
	private double price = 0; // 订单总价
	private String orderNo = ""; // 订单号
	private String number = ""; // 订单编号（详情页显示）
	private double subsidy = 0; // 补贴
	private double fanxian = 0; // 返现
	private int productType = 0; // 产品类型
	private int routeType = 0; // 线路类型
	private double userBalance = 0; // 用户余额
	private String productId = ""; // 产品ID
	private String contactName = ""; // 联系人
	private String contactPhone = ""; // 联系电话
	private ArrayList<OrderPassenger> passengers = new ArrayList<OrderPassenger>(); // 旅客

	public String getMain_img() {
		return main_img;
	}

	public void setMain_img(String main_img) {
		this.main_img = main_img;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	public String getProductIntro() {
		return productIntro;
	}

	public void setProductIntro(String productIntro) {
		this.productIntro = productIntro;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getDeparture() {
		return departure;
	}

	public void setDeparture(String departure) {
		this.departure = departure;
	}

	public long getDepartDate() {
		return departDate;
	}

	public void setDepartDate(long departDate) {
		this.departDate = departDate;
	}

	public long getReturnDate() {
		return returnDate;
	}

	public void setReturnDate(long returnDate) {
		this.returnDate = returnDate;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public double getAmountPay() {
		return amountPay;
	}

	public void setAmountPay(double amountPay) {
		this.amountPay = amountPay;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public double getSubsidy() {
		return subsidy;
	}

	public void setSubsidy(double subsidy) {
		this.subsidy = subsidy;
	}

	public double getFanxian() {
		return fanxian;
	}

	public void setFanxian(double fanxian) {
		this.fanxian = fanxian;
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public int getRouteType() {
		return routeType;
	}

	public void setRouteType(int routeType) {
		this.routeType = routeType;
	}

	public double getUserBalance() {
		return userBalance;
	}

	public void setUserBalance(double userBalance) {
		this.userBalance = userBalance;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public ArrayList<OrderPassenger> getPassengers() {
		return passengers;
	}

	public void setPassengers(ArrayList<OrderPassenger> passengers) {
		this.passengers = passengers;
	}
}
