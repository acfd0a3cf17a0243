/*
 * Wraps an optional click listener with a 500 ms debounce. A click that passes the debounce is
 * first logged as a statistics line and then forwarded to the wrapped listener. A click that comes
 * sooner is dropped entirely, so the wrapped listener never sees it.
 */
package com.velvidex.travel.interfaces;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.View;

import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.utils.MyLog;

/**
 * onClick 事件统计,做旋转监听式统计
 * @ClassName OnClickListener4Statistics
 */
public class OnClickListener4Statistics implements View.OnClickListener {
	// 上次点击的时间
	private long clickTime;
	// 被替换的监听器
	private final View.OnClickListener mListener;

	// 默认为空,不用故名思意
	public OnClickListener4Statistics() {
		this(null);
	}

	public OnClickListener4Statistics(View.OnClickListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// 加入最短时间判断,快速反复点击时只统计第一次,使用 SystemClock.elapsedRealtime(),
		// 该方法返回从开机至今的时间,包括休眠时间,毫秒,不受人为修改系统时间的影响
		long cur = SystemClock.elapsedRealtime();
		// clickTime starts at 0, so the first click passes. Example: clicks at 1000 ms and 1300 ms
		// both measure from the 1000 ms click, and the second is ignored.
		if (cur - clickTime >= 500L) {
			clickTime = cur;
			logUE(MyLog.getSecond(), v.getContext().getClass().getSimpleName(),
					v);
			if (mListener != null) {
				mListener.onClick(v);
			}
		}
	}

	/**
	 * Builds a line such as |second*ActivityName:onClick:Button*entryName. A view with no resource
	 * id makes the lookup throw, and its toString is logged in place of the name.
	 */
	private static void logUE(long second, String activityClass, View v) {
		StringBuilder builder = new StringBuilder("|");
		builder.append(second);
		builder.append("*");
		builder.append(activityClass);
		builder.append(":onClick:");
		builder.append(v.getClass().getSimpleName());
		builder.append("*");
		String name;
		try {
			name = BaseApplication.getContext().getResources()
					.getResourceEntryName(v.getId());
		} catch (Resources.NotFoundException e) {
			name = v.toString();
		}
		builder.append(name);
		MyLog.i("statistics", builder.toString());
	}
}
