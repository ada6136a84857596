/*
 * Stand-in for the fusion SDK core (the host program that loads channel adapters); it is not
 * served anywhere, so only the members that FNAdapter1377 calls are here.
 */
package com.lanvelor.fnsdk.core;

public class SsjjFNException extends Exception {
	private static final long serialVersionUID = 1L;

	public SsjjFNException(String message) {
		super(message);
	}
}
