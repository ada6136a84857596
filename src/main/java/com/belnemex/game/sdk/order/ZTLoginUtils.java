/*
 * Sends the stored token's userID and token as a POST form to a game-server URL on the calling
 * thread, and parses a 200 reply into a ZTAccount.
 */
package com.belnemex.game.sdk.order;

import com.belnemex.game.sdk.verify.ZTToken;
import com.belnemex.mobile.log.Log;
import com.belnemex.sdk.net.HttpCallResult;
import com.belnemex.sdk.net.HttpUtility;
import com.belnemex.sdk.net.utilss.json.JsonUtility;
import com.belnemex.sdk.net.utilss.reflection.ReflectionUtils;

import org.apache.http.HttpStatus;

/**
 * 用 SDK 的登录令牌登录游戏服
 */
public class ZTLoginUtils {

	/**
	 * @return 游戏服账号; 没有令牌、游戏服拒绝或网络失败时为 null
	 */
	public static ZTAccount login(String url, ZTToken token) {
		if (token == null) {
			Log.i("belnemex", "未登录, 没有令牌");
			return null;
		}
		String params = "userID=" + token.getUserID() + "&token=" + token.getToken();
		HttpCallResult result = new HttpUtility().callHttpRequestAndResponse(url, "utf8", params,
				HttpUtility.HttpMethod.POST);
		// HttpUtility never throws, so state 0 or 408 from a failed call lands here too, as does
		// any success code other than 200.
		if (result.state != HttpStatus.SC_OK) {
			Log.i("belnemex", "游戏服登录失败: " + result.state + "|" + result.result);
			return null;
		}
		return (ZTAccount) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(ZTAccount.class),
				result.result);
	}
}
