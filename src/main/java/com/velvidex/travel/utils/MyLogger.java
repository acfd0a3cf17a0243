/*
 * Hands out one shared logger per tag from a static map of weak references, creating a new one
 * when the tag is unseen or its logger was collected. Each instance only forwards to MyLog with
 * its stored tag, so MyLog still decides whether anything prints.
 */
package com.velvidex.travel.utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import android.util.Log;

/**
 * MyLog工具类
 * 
 */
public class MyLogger {

	/**
	 * Synchronized because the HashMap is not thread-safe. A collected entry is replaced in place,
	 * and no key is ever removed.
	 */
	public static synchronized MyLogger getLogger(String tag) {
		final WeakReference<MyLogger> loggerRef = loggerMap.get(tag);
		
		MyLogger l = null;
		final String methodPath = tag;
		if (loggerRef == null) {
			l = new MyLogger(methodPath);
			loggerMap.put(methodPath, new WeakReference<MyLogger>(l));
		} else {
			l = loggerRef.get();
			if (l == null) {
				l = new MyLogger(methodPath);
				loggerMap.put(methodPath, new WeakReference<MyLogger>(l));
			}
		}

		return l;
	}

	public static synchronized MyLogger getLogger(Class<?> targetClazz) {
		// Keyed by simple name, so classes with the same simple name in different packages share
		// one logger.
		return getLogger(targetClazz.getSimpleName());
	}

	private MyLogger(String tag) {
		this.tag = tag;
	}
	
	private MyLogger(Class<?> targetClazz) {
		this(targetClazz.getSimpleName());
	}

	public int v(final String format, final Object... args) {
		return MyLog.v(tag, format, args);
	}

	public int d(final String format, final Object... args) {
		return MyLog.d(tag, format, args);
	}

	public int i(final String format, final Object... args) {
		return MyLog.i(tag, format, args);
	}

	public int w(final String format, final Object... args) {
		return MyLog.w(tag, format, args);
	}

	public int e(final String msg) {
		return MyLog.e(tag, msg);
	}

	public int e(final String msg, final Throwable e) {
		// The throwable's stack trace follows the message after a newline, and the whole text is
		// logged at error level.
		return MyLog.e(tag, msg + '\n' + Log.getStackTraceString(e));
	}
 
	public int printLogPos(String msg) {
			// Index 3 is taken as the caller's frame. The assembled text goes to d as a format
			// with no arguments, so it is logged verbatim.
			final StackTraceElement _findViewHierarchy = Thread.currentThread().getStackTrace()[3];
			return d(_findViewHierarchy.getFileName() + ":" + _findViewHierarchy.getLineNumber() + "::" + _findViewHierarchy.getMethodName() + "\n" + msg);
	}

	public int printStackTrace(Throwable e) {
		return MyLog.w(tag, e);
	}
 
 
	private final String tag;

	private static HashMap<String, WeakReference<MyLogger>> loggerMap = new HashMap<String, WeakReference<MyLogger>>();
}
