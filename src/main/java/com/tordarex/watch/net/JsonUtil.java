/*
 * Wraps one shared Gson instance for the network classes; the parsing helpers return null on
 * failure instead of throwing, while toJson serializes any model.
 */
package com.tordarex.watch.net;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON与实体类的转换（Gson）
 */
public class JsonUtil {

	private static final Gson GSON = new Gson();

	/**
	 * JSON对象转成实体类，className为完整类名，失败返回null
	 */
	public static Object json2model(String className, JSONObject jo) {
		try {
			// The JSONObject is written back to text for Gson; an unknown class name or JSON that
			// does not fit yields null.
			return GSON.fromJson(jo.toString(), Class.forName(className));
		} catch (ClassNotFoundException e) {
			return null;
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * JSON文本转成实体类，失败返回null
	 */
	public static <T> T fromJson(String json, Class<T> classOfT) {
		try {
			return GSON.fromJson(json, classOfT);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * 实体类转成JSON文本
	 */
	public static String toJson(Object model) {
		return GSON.toJson(model);
	}
}
