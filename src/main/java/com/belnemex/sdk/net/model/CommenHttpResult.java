package com.belnemex.sdk.net.model;

/**
 * 通用返回: ret 为 1 表示成功, 否则 error 为错误码; phpsessid 为验证码等流程的会话
 */
public class CommenHttpResult {
	private int ret;
	private String msg;
	private int error;
	private String phpsessid;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public int getError() {
		return error;
	}

	public String getPhpsessid() {
		return phpsessid;
	}
}
