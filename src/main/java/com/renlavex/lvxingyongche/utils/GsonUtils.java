/*
 * Parses JSON through one shared Gson instance. The Type overload handles generic targets such as
 * BaseModel<T>, which a Class cannot express.
 */
package com.renlavex.lvxingyongche.utils;

import java.lang.reflect.Type;

import com.google.gson.Gson;

/**
 * Json 解析。
 */
public class GsonUtils {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}
}
