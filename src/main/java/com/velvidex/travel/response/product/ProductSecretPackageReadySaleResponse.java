/*
 * Response body describing one package offer: route id, area, day and night counts, image list,
 * grouped property strings, three price figures, and reminder and buy counts.
 */
package com.velvidex.travel.response.product;

import com.velvidex.travel.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class ProductSecretPackageReadySaleResponse extends BaseResponse {
	
	private static final long serialVersionUID = 1L;
	public String routeId = "";
	public int id;
	public String area = "";
	public int days;
	public int nights;
	public List<String> imgs;
	public List<ArrayList<String>> properties;
	public double totalPrice;
	public double minPrice;
	public double maxPrice;
	public int reminderCount;
	public int buyCount;

}
