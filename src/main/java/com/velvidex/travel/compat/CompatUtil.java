/*
 * Reads the running Android API level and compares it with fixed version codes, so callers can
 * branch on platform features.
 */
package com.velvidex.travel.compat;

import android.os.Build;

/**
 * 系统版本判断
 */
public final class CompatUtil {

	private CompatUtil() {
	}

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** API 8 及以上 */
	public static boolean hasFroyo() {
		return getSDKVersion() >= Build.VERSION_CODES.FROYO;
	}

	/** API 9 及以上 */
	public static boolean hasGingerbread() {
		return getSDKVersion() >= Build.VERSION_CODES.GINGERBREAD;
	}
}
