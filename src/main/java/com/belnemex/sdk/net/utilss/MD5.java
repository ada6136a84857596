/*
 * Hashes a string's UTF-8 bytes with MessageDigest and renders the 16-byte digest as hex.
 */
package com.belnemex.sdk.net.utilss;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/**
	 * 字符串(UTF-8)的 MD5, 32 位小写十六进制
	 */
	public static String getMD5String(String source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking keeps each byte in 0..255, so -1 prints as ff and the result is always
				// 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
