/*
 * Response for a goods exchange, with point and balance amounts, an exchange id and daily exchange
 * counts.
 */
package com.velvidex.travel.response;

public class GoodsExchangeResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
    
    public double annualPoint = 0;
	
	public double balance = 0;
	
	public String exchangeId = "";
	
	public int exchangeCountOfToday = 0;
	
	public int maxExchangeCount = 0;

}
