/*
 * Splits a reply into error fields, the raw result text and optional paging, and waits to parse
 * models until a caller names one with getResult or getResultList. toModel resolves that short
 * name in the model package and switches to the class named by _type only when that class extends
 * the requested one. JsonUtil then fills the object.
 */
package com.tordarex.watch.net;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tordarex.watch.model.Pagemodel;

/**
 * 服务器的应答：{"error_code":"0","error_desc":"","result":对象或数组,"page":{...}}
 * error_code 为 "0" 表示成功；result 按实体类名（com.tordarex.watch.model 下）解析，
 * 对象带 "_type" 时解析成该名字的子类（如 Page 列表里的 Mediapage、Textpage）。
 */
public class BaseMessage {

	private static final String MODEL_PACKAGE = "com.tordarex.watch.model.";

	private String error_code;
	private String error_desc;
	private String resultSrc;
	private Pagemodel page;

	/**
	 * 解析应答文本，不是JSON对象时抛出JSONException
	 */
	public static BaseMessage parse(String json) throws JSONException {
		JSONObject jo = new JSONObject(json);
		BaseMessage message = new BaseMessage();
		// A missing error_code stays null, so isSuccess is false; a missing error_desc becomes an
		// empty string.
		message.error_code = jo.optString("error_code", null);
		message.error_desc = jo.optString("error_desc", "");
		Object result = jo.opt("result");
		// Only objects and arrays are kept; a string, a number or an absent result leaves
		// resultSrc null.
		if (result instanceof JSONObject || result instanceof JSONArray) {
			message.resultSrc = result.toString();
		}
		JSONObject pageJo = jo.optJSONObject("page");
		if (pageJo != null) {
			message.page = JsonUtil.fromJson(pageJo.toString(), Pagemodel.class);
		}
		return message;
	}

	public boolean isSuccess() {
		return "0".equals(error_code);
	}

	public String getError_code() {
		return error_code;
	}

	public String getError_desc() {
		return error_desc;
	}

	/**
	 * result 的原始JSON文本，没有时为null
	 */
	public String getResultSrc() {
		return resultSrc;
	}

	/**
	 * 分页信息，应答没有 page 时为null
	 */
	public Pagemodel getPage() {
		return page;
	}

	/**
	 * result 对象解析成实体类 key（如 "Device"），没有或解析失败时为null
	 */
	public Object getResult(String key) {
		try {
			// A null resultSrc, an array result or an unknown class all end as null.
			return toModel(key, new JSONObject(resultSrc));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * result 数组解析成实体类 key 的列表（ArrayList），没有时为空列表
	 */
	public List getResultList(String key) {
		ArrayList list = new ArrayList();
		try {
			// Elements that map to null are dropped, and a failure midway keeps what was already
			// added: [a, b, "x"] yields two models.
			JSONArray ja = new JSONArray(resultSrc);
			for (int i = 0; i < ja.length(); i++) {
				Object model = toModel(key, ja.getJSONObject(i));
				if (model != null) {
					list.add(model);
				}
			}
		} catch (Exception e) {
		}
		return list;
	}

	private static Object toModel(String key, JSONObject jo) {
		// Example: key "Page" with _type "Textpage" parses a Textpage; an unknown or unrelated
		// _type keeps Page.
		String type = jo.optString("_type", "");
		if (type.length() > 0) {
			try {
				Class<?> base = Class.forName(MODEL_PACKAGE + key);
				Class<?> sub = Class.forName(MODEL_PACKAGE + type);
				if (base.isAssignableFrom(sub)) {
					key = type;
				}
			} catch (ClassNotFoundException e) {
			}
		}
		return JsonUtil.json2model(MODEL_PACKAGE + key, jo);
	}

	@Override
	public String toString() {
		return "BaseMessage [error_code=" + error_code + ", error_desc=" + error_desc + ", result=" + resultSrc + "]";
	}
}
