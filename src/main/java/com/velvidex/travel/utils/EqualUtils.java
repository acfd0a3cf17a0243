/*
 * Null-tolerant equality: two nulls match, null never matches non-null, otherwise the left value
 * decides.
 */
package com.velvidex.travel.utils;

public enum EqualUtils {
	;

	public static boolean equals(Object lhs, Object rhs) {
		return lhs == null ? rhs == null : lhs.equals(rhs);
	}

	public static boolean equalsIgnoreCase(String lhs, String rhs) {
		return lhs == null ? rhs == null : lhs.equalsIgnoreCase(rhs);
	}
}
