/*
 * Checked exception carrying only a message string, with no status field.
 */
package com.belnemex.sdk.net.exception;

/**
 * 服务器返回了 200 以外的状态
 */
public class NetworkException extends Exception {
	private static final long serialVersionUID = 1L;

	public NetworkException(String message) {
		super(message);
	}
}
