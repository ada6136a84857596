package com.lanvelor.fnsdk.platform;

/**
 * These values are copied into FNConfig by FNAdapter1377's constructor.
 */
public class FNConfig1377 {
	public static String fn_gameId = "1524041496901130"; // 融合中提供的gameId
	public static String fn_platformId = "650"; // 对接业务的平台id
	public static String fn_platformTag = "1377"; // 渠道tag
	/**
	 * In init only 1 selects landscape; any other value selects portrait.
	 */
	public static int orientation = 1; // 1横 2竖屏 ; 融合里配了的不用该
}
