package com.belnemex.game.sdk.order;

/**
 * 游戏服返回的账号: userID 为 SDK 用户ID, token 为游戏服自己的令牌
 */
public class ZTAccount {
	private int userID;
	private String username;
	private String token;

	@Override
	public String toString() {
		return "ZTAccount [userID=" + userID + ", username=" + username + ", token=" + token + "]";
	}
}
