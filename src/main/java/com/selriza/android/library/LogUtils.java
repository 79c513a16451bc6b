/*
 * Writes error logs tagged with the calling class's simple name and method, read from a fresh
 * stack trace on each call.
 */
package com.selriza.android.library;

import android.util.Log;

/**
 * 日志，TAG 为调用处的类名
 */
public class LogUtils {

	public static void e(String msg) {
		Log.e(tag(), msg);
	}

	private static String tag() {
		// Index 0 is tag() and 1 is e(), so 2 is whoever called e(). For example,
		// com.x.LoginActivity.onCreate gives "LoginActivity.onCreate".
		StackTraceElement caller = new Throwable().getStackTrace()[2];
		String name = caller.getClassName();
		return name.substring(name.lastIndexOf('.') + 1) + "." + caller.getMethodName();
	}
}
