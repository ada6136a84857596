/*
 * ZtAPI.login reads only ret and msg: ret 1 goes on to login, and any other value ends with a
 * failed token.
 */
package com.belnemex.sdk.net.model;

/**
 * 注册结果: ret 为 1 表示成功
 */
public class RegisterModel {
	private int ret;
	private String msg;
	private int uid;
	private String uname;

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
}
