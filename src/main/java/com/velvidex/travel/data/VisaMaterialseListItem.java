/*
 * Serializable pair of applicant and materials strings for one entry of required visa materials,
 * both empty by default.
 */
package com.velvidex.travel.data;

import java.io.Serializable;

/**
 * 所需资料
 *
 */
public class VisaMaterialseListItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 申请人
	 */
	public String people = "";
	/**
	 * 材料
	 */
	public String materials = "";
}
