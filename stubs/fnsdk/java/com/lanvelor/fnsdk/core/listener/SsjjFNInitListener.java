/*
 * Stand-in for the fusion SDK core (the host program that loads channel adapters); it is not
 * served anywhere, so only the members that FNAdapter1377 calls are here.
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNInitListener {
	void onSucceed();

	void onFailed(String msg);
}
