package com.belnemex.sdk.net;

/**
 * 一次 HTTP 请求的结果: state 为 HTTP 状态码(超时为 408), result 为返回的正文或错误信息
 */
public class HttpCallResult {
	public int state;
	public String result;
}
