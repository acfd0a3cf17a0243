package com.velvidex.travel.business;

import android.content.Context;

import com.velvidex.travel.utils.DataUtils;

import java.util.UUID;

/**
 * 全局变量: guid 为本机安装的标识, 随每个请求的 imei 字段发出.
 */
public class MainVariables {

	private static MainVariables instance;

	/** 首次生成后存在偏好 guid 里, 以后沿用 */
	public String guid;

	private MainVariables() {
		Context context = BaseApplication.getContext();
		if (context != null) {
			guid = DataUtils.getInstance().getPreferences("guid", null);
		}
		if (guid == null || guid.length() == 0) {
			guid = UUID.randomUUID().toString();
			if (context != null) {
				DataUtils.getInstance().putPreferences("guid", guid);
			}
		}
	}

	public static synchronized MainVariables getInstance() {
		if (instance == null) {
			instance = new MainVariables();
		}
		return instance;
	}
}
