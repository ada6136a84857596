package com.belnemex.sdk.net.model;

/**
 * 登录密码的形式: 明文或已做 MD5(32 位)
 */
public enum EncryptType {
	PLAIN, MD5
}
