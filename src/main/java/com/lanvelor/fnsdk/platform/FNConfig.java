package com.lanvelor.fnsdk.platform;

/**
 * 融合的渠道配置, 由 FNAdapter1377 的构造方法从 FNConfig1377 复制而来
 */
public class FNConfig {
	public static String fn_gameId; // 融合中提供的gameId
	public static String fn_platformId; // 对接业务的平台id
	public static String fn_platformTag; // 渠道tag
}
