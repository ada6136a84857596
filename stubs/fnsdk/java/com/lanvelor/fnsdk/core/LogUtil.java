/*
 * Stand-in for the fusion SDK core (the host program that loads channel adapters); it is not
 * served anywhere, so only the members that FNAdapter1377 calls are here.
 */
package com.lanvelor.fnsdk.core;

import android.util.Log;

public class LogUtil {
	public static void i(String msg) {
		Log.i("fnsdk", msg);
	}
}
