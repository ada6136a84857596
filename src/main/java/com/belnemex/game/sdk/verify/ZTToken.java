/*
 * Immutable login outcome built by ZtAPI: a success carries uid, name and session from
 * LoginReturn, and a failure has suc false, userID 0 and a null token.
 */
package com.belnemex.game.sdk.verify;

/**
 * 登录结果: suc 为是否成功, token 为通行证服务器的会话
 */
public class ZTToken {
	private final boolean suc;
	private final int userID;
	private final String sdkUsername;
	private final String token;

	public ZTToken(boolean suc, int userID, String sdkUsername, String token) {
		this.suc = suc;
		this.userID = userID;
		this.sdkUsername = sdkUsername;
		this.token = token;
	}

	public boolean isSuc() {
		return suc;
	}

	public int getUserID() {
		return userID;
	}

	public String getSdkUsername() {
		return sdkUsername;
	}

	public String getToken() {
		return token;
	}
}
