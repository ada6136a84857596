package com.belnemex.game.sdk.connect;

import com.belnemex.game.sdk.verify.ZTToken;

public class ZtConnectSDK {

	/**
	 * SDK 回调, 均在 UI 线程调用。支付结果: 10 成功, 11 失败, 33 取消; 登出为 -82
	 */
	public interface ZtSDKCallBack {
		void onExit();

		void onInitResult(int code);

		void onLoginResult(ZTToken authResult);

		void onLogoutResult(int code);

		void onPayResult(int resultCode);
	}
}
