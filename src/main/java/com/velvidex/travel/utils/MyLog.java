/*
 * Static wrappers around android.util.Log that log only while PRINT_LOG is true and otherwise
 * return 0. The formatted variants call String.format only when arguments are passed. Other
 * helpers read the current thread's stack trace to report the calling file, line or class.
 * getSecond measures whole seconds elapsed since a calendar, by default the fixed startCalendar
 * set up in the static block.
 */
package com.velvidex.travel.utils;

import android.util.Log;

import java.util.Calendar;

/**
 * 
 * <p>Title: MyLog.java</p>
 * <p>Description: log工具</p> 
 *	v(调试Verbose) d(调试Debug) i(信息Info) w(警告Warning) e(错误Error)
 */
public final class MyLog {
    /**
     * Private and assigned nowhere in this class, so as written every logging method here skips
     * android.util.Log and returns 0.
     */
    private static boolean PRINT_LOG = false;
    
    private static final Calendar startCalendar = Calendar.getInstance();		//指定开始时间
	static{
        // Month 0 is January, and the lenient calendar normalizes day 0 to the day before the
        // first. Milliseconds are not touched by this call and keep their getInstance() value.
        startCalendar.set(2012, 0, 0, 0, 0, 0);
	}
     
    /**
     * Level: VERBOSE
     */
    public static int v(String tag, String format, Object... args) {
        // With no arguments the format is logged as is, so a stray '%' is harmless; with
        // arguments, String.format can throw on a mismatched pattern.
        return PRINT_LOG ? (args == null || args.length == 0 ? Log.v(tag, format)
                : Log.v(tag, String.format(format, args))) : 0;
    }
 
    /**
     * Level: DEBUG
     */
    public static int d(String tag, String format, Object... args) {
        return PRINT_LOG ? (args == null || args.length == 0 ? Log.d(tag, format)
                : Log.d(tag, String.format(format, args))) : 0;
    }
 
    /**
     * Level: INFO
     */
    public static int i(String tag, String format, Object... args) {
        return PRINT_LOG ? (args == null || args.length == 0 ? Log.i(tag, format)
                : Log.i(tag, String.format(format, args))) : 0;
    }
 
    /**
     * Level: WARN
     */
    public static int w(String tag, String format, Object... args) {
        return PRINT_LOG ? (args == null || args.length == 0 ? Log.w(tag, format)
                : Log.w(tag, String.format(format, args))) : 0;
    }
 
    public static int w(String tag, Throwable tr) {
        return PRINT_LOG ? Log.w(tag, tr) : 0;
    }
    
    /**
     * Level: ERROR
     */
    public static int e(String tag, String format, Object... args) {
        return PRINT_LOG ? (args == null || args.length == 0 ? Log.e(tag, format)
                : Log.e(tag, String.format(format, args))) : 0;
    }
 
    public static int println(int priority, String tag, String msg) {
        return PRINT_LOG ? Log.println(priority, tag, msg) : 0;
    }
    
    /** 调试性能 */
    public static long debugDuration(long cur){
        long temp = System.currentTimeMillis();
        // Index 3 is taken as the frame of whoever called debugDuration. The result chains: cur
        // 1000 and now 1250 logs "File.java_42:250" and returns 1250 for the next call.
        final StackTraceElement _findViewHierarchy = Thread.currentThread().getStackTrace()[3];
        MyLog.d("Performance", _findViewHierarchy.getFileName() + "_" + _findViewHierarchy.getLineNumber()+":"+(temp - cur));
        return temp;
    }
    
    /** 输出log位置 */
    public static int printLogPos(String tag){
        final StackTraceElement _findViewHierarchy = Thread.currentThread().getStackTrace()[3];
        return MyLog.d(tag,  _findViewHierarchy.getClassName()+":" +_findViewHierarchy.getLineNumber() + "::" + _findViewHierarchy.getMethodName());
    }
    
    /**
     * 返回log位置
     * @param index 调用栈中的位置
     * @return String 类名
     */
    public static String getLogPos(int index) {
        final StackTraceElement _findViewHierarchy = Thread.currentThread().getStackTrace()[index];
        return _findViewHierarchy.getClassName();
    }
    
    /**
     * 返回log位置，公共方法。
     * @return String 类名
     */
    public static String getLogPos() {
    	// Uses one frame deeper than printLogPos, because this call adds a frame before
    	// getLogPos(int) captures the stack.
    	return getLogPos(4);
    }
    
    /**
     *	本次开始时间距开始时刻秒数
     *	@return 秒
     */
    public static long getSecond(Calendar calen){
    	// Gives whole seconds, truncated: a calendar 90,500 ms in the past gives 90.
    	return (System.currentTimeMillis() - calen.getTimeInMillis()) / 1000;
    }
    /**
     *	本次开始时间距开始时刻秒数
     *	@return 秒
     */
    public static long getSecond(){
    	return getSecond(startCalendar);
    }
}
