/*
 * Process-wide singleton with public mutable fields that ZtAPI.ztInitSDK fills with the ANDROID_ID
 * and the parsed RSA key.
 */
package com.belnemex.sdk.net.context;

import java.security.PrivateKey;

/**
 * SDK 的运行上下文: 设备编号与加密设备编号用的私钥, 由 ZtAPI 初始化时设置
 */
public class ApplicationContext {
	private static final ApplicationContext INSTANCE = new ApplicationContext();

	public PrivateKey privateKey;
	public String UDID;

	public static ApplicationContext shareContext() {
		return INSTANCE;
	}
}
