/*
 * Checked exception with a fixed message and no cause or status code.
 */
package com.belnemex.sdk.net.exception;

/**
 * 请求超时(408)
 */
public class TimeoutException extends Exception {
	private static final long serialVersionUID = 1L;

	public TimeoutException() {
		super("请求超时");
	}
}
