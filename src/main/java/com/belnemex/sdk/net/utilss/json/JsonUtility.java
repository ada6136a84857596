/*
 * Converts between JSON text and objects through a single shared Gson instance, in both
 * directions.
 */
package com.belnemex.sdk.net.utilss.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 服务端 JSON 与模型类之间的转换, 字段名与 JSON 中的名称一致
 */
public class JsonUtility {
	/**
	 * Gson instances are thread-safe, so one static instance can serve all calls.
	 */
	private static final Gson GSON = new Gson();

	public static Object createStrongObjectFromJSON(Type type, String json) {
		return GSON.fromJson(json, type);
	}

	public static String createJSONFromObject(Object object) {
		return GSON.toJson(object);
	}
}
