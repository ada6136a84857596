/*
 * Process-wide holder of the current login token: ZtAPI stores successful logins, clears the token
 * on logout, and reads it before paying or reporting.
 */
package com.belnemex.game.sdk;

import com.belnemex.game.sdk.verify.ZTToken;

/**
 * 保存当前登录得到的令牌, 未登录或已登出时为 null
 */
public class ZTSDK {
	private static final ZTSDK INSTANCE = new ZTSDK();
	private volatile ZTToken uToken;

	public static ZTSDK getInstance() {
		return INSTANCE;
	}

	public ZTToken getUToken() {
		return uToken;
	}

	public void setUToken(ZTToken uToken) {
		this.uToken = uToken;
	}
}
