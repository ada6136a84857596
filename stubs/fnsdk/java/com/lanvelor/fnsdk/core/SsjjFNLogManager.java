/*
 * Stand-in for the fusion SDK core (the host program that loads channel adapters); it is not
 * served anywhere, so only the members that FNAdapter1377 calls are here.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The host's event log: each call is written to the Android log; getOrderId hands out order ids.
 */
public class SsjjFNLogManager {
	private static final SsjjFNLogManager INSTANCE = new SsjjFNLogManager();
	private final AtomicLong orderSeq = new AtomicLong(System.currentTimeMillis());

	public static SsjjFNLogManager getInstance() {
		return INSTANCE;
	}

	public void logAppOpen(Activity activity) {
		LogUtil.i("logAppOpen " + activity.getClass().getName());
	}

	public void logBeforeLogin() {
		LogUtil.i("logBeforeLogin");
	}

	public void logLoginFinish(String userId) {
		LogUtil.i("logLoginFinish " + userId);
	}

	public void logSelectServer(String roleLevel, String uid, String userId, String serverId) {
		LogUtil.i("logSelectServer " + roleLevel + " " + uid + " " + userId + " " + serverId);
	}

	public void logCreateRole(String roleName, String uid, String serverId) {
		LogUtil.i("logCreateRole " + roleName + " " + uid + " " + serverId);
	}

	public void logRoleLevel(String roleLevel, String uid, String serverId) {
		LogUtil.i("logRoleLevel " + roleLevel + " " + uid + " " + serverId);
	}

	/**
	 * A fresh id of the form id_productId; a product that cannot be ordered is reported through
	 * onException and gets an empty id.
	 */
	public String getOrderId(SsjjFNProduct product, String ext, SsjjFNOrderListener listener) {
		if (product.productId == null || product.productId.length() == 0) {
			listener.onException(new SsjjFNException("no productId"));
			return "";
		}
		String orderId = orderSeq.incrementAndGet() + "_" + product.productId;
		LogUtil.i("getOrderId " + orderId + " " + ext);
		return orderId;
	}
}
