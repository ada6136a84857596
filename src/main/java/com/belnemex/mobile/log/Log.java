/*
 * Thin wrapper over android.util.Log; String.valueOf turns a null message into the text "null".
 */
package com.belnemex.mobile.log;

/**
 * SDK 日志, 转发给 android.util.Log
 */
public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, String.valueOf(msg), tr);
	}
}
