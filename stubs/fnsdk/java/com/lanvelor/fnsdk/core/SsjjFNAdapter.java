/*
 * Stand-in for the fusion SDK core (the host program that loads channel adapters); it is not
 * served anywhere, so only the members that FNAdapter1377 calls are here.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

/**
 * What the host calls on a channel adapter.
 */
public abstract class SsjjFNAdapter {

	public abstract void init(Activity activity, SsjjFNInitListener initListener);

	public abstract void login(Activity activity);

	public abstract void logout(Activity activity);

	public abstract void switchUser(Activity activity);

	public abstract void setUserListener(SsjjFNUserListener userListener);

	public abstract void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener payListener);

	public abstract void showPlatformExitDialog(SsjjFNExitDialogListener exitDialogListener);

	public abstract void exit(SsjjFNExitListener exitListener);

	public abstract boolean isSurportFunc(String func);

	public abstract void logLoginFinish(String userId);

	public abstract void logSelectServer(String roleLevel, String userId, String serverId);

	public abstract void logCreateRole(String roleId, String roleName, String serverId, String serverName);

	public abstract void logRoleLevel(String roleLevel, String serverId);

	public abstract void logEnterGame(String roleId, String roleName, String roleLevel, String serverId,
			String serverName);

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onRestart() {
	}

	public void onStart() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Whether func is one of funcs.
	 */
	protected boolean isIn(String func, String... funcs) {
		for (String f : funcs) {
			if (f.equals(func)) {
				return true;
			}
		}
		return false;
	}
}
