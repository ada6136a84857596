/*
 * Forwards a debug message to Android's log under the given tag.
 */
package com.belnemex.sdk.net.utilss;

import android.util.Log;

public class RuntimeContext {
	public static void writeDebugMsg(String tag, String msg) {
		Log.d(tag, msg);
	}
}
