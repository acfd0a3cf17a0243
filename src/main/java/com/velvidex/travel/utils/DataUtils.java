/*
 * Wraps one private SharedPreferences file for string and boolean values, and keeps a static
 * in-memory map of bitmaps keyed by resource id. Every read and write fetches the preferences from
 * the application context through getSp, and each write commits synchronously. The instance is a
 * lazily created singleton.
 */
package com.velvidex.travel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.velvidex.travel.business.BaseApplication;

import java.util.HashMap;

/**
 * 本地数据: SharedPreferences 中的键值, 以及协议资源块解出的图片(内存).
 */
public class DataUtils {

	private static final String PREFS_NAME = "travel_prefs";

	private static DataUtils instance;

	/** 协议资源块中的图片, 以资源id为键 */
	private static final HashMap<String, Bitmap> resources = new HashMap<String, Bitmap>();

	private DataUtils() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized DataUtils getInstance() {
		if (instance == null) {
			instance = new DataUtils();
		}
		return instance;
	}

	/** 每次取当前 Application 的 SharedPreferences */
	private SharedPreferences getSp() {
		return BaseApplication.getContext().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	public String getPreferences(String key, String defValue) {
		// Returns defValue when the key is absent.
		return getSp().getString(key, defValue);
	}

	public boolean getPreferences(String key, boolean defValue) {
		return getSp().getBoolean(key, defValue);
	}

	public void putPreferences(String key, String value) {
		// commit writes to disk before returning, so the value is stored by the time the call
		// ends.
		getSp().edit().putString(key, value).commit();
	}

	public void putPreferences(String key, boolean value) {
		getSp().edit().putBoolean(key, value).commit();
	}

	public void removePreferences(String key) {
		// Removing a key makes later reads fall back to their default values.
		getSp().edit().remove(key).commit();
	}

	/**
	 * A later bitmap stored under the same id replaces the earlier one.
	 */
	public static void putResource(String id, Bitmap bitmap) {
		// The map is a plain HashMap, so writers lock on it.
		synchronized (resources) {
			resources.put(id, bitmap);
		}
	}
}
