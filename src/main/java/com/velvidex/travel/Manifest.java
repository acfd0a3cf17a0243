/*
 * Holds the custom push permission name as a compile-time string constant.
 */
package com.velvidex.travel;

public final class Manifest { 
	public static final class permission {
		public static final String travel = "getui.permission.GetuiService.com.lkk.travel";
	}
}
