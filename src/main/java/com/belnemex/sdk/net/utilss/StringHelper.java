/*
 * Counts null, empty and whitespace-only strings alike as blank.
 */
package com.belnemex.sdk.net.utilss;

public class StringHelper {
	public static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}
}
