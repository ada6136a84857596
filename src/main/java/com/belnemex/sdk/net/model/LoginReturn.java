/*
 * ZtAPI.login treats getRet() == 1 as success, then builds a ZTToken from uid, uname and
 * phpsessid; msg is only logged.
 */
package com.belnemex.sdk.net.model;

/**
 * 登录结果: ret 为 1 表示成功, phpsessid 为本次登录的会话(即登录令牌)
 */
public class LoginReturn {
	private int ret;
	private String msg;
	private int uid;
	private String uname;
	private String phpsessid;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public int getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getPhpsessid() {
		return phpsessid;
	}
}
