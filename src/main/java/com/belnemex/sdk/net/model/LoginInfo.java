/*
 * Read-only account entry; with no setters, its fields are filled only by reflection.
 */
package com.belnemex.sdk.net.model;

/**
 * 设备上登录过的账号, pwd 为密码的 MD5
 */
public class LoginInfo {
	private String uname;
	private String pwd;

	public String getUname() {
		return uname;
	}

	public String getPwd() {
		return pwd;
	}
}
