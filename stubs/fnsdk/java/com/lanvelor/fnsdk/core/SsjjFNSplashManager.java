/*
 * Stand-in for the fusion SDK core (the host program that loads channel adapters); it is not
 * served anywhere, so only the members that FNAdapter1377 calls are here.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

/**
 * The host's splash screen; the stand-in has no art, so it only logs.
 */
public class SsjjFNSplashManager {
	public static void showSplash(Activity activity) {
		LogUtil.i("showSplash");
	}
}
