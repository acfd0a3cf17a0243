/*
 * Carries the result of a points exchange: its ID, today's exchange count and the daily maximum.
 */
package com.velvidex.travel.data;

import java.io.Serializable;

public class ExchangeOrderRespData implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String exchangeId = ""; // 积分兑换ID
	public int exchangeCountOfToday = 0; // 今日兑换次数
	public int maxExchangeCount = 0; //每日最大兑换次数
	
}
