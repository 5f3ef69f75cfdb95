/*
 * Moves models between objects and table rows through Gson. createTable derives columns from
 * keys(), toContentValues walks the model's Gson tree, and fromCursor rebuilds a JSON object from
 * the row for Gson to turn into the model. All three rely on keys() naming columns exactly as Gson
 * names the fields.
 */
package com.tordarex.watch.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 模型与表行的转换：列名就是模型的JSON键（id存在_id列），
 * 文本字段原样存放，对象和列表字段存为其JSON文本。
 */
class ModelRow {

	private static final Gson GSON = new Gson();

	/**
	 * 模型的JSON键及其字段类型
	 */
	private static Map<String, Class<?>> keys(Class<?> cls) {
		Map<String, Class<?>> keys = new LinkedHashMap<String, Class<?>>();
		// Only fields declared on the class itself are read, not inherited ones; static fields are
		// skipped.
		for (Field field : cls.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			SerializedName name = field.getAnnotation(SerializedName.class);
			keys.put(name != null ? name.value() : field.getName(), field.getType());
		}
		return keys;
	}

	private static String column(String key) {
		return "id".equals(key) ? "_id" : key;
	}

	static String createTable(String table, Class<?> cls, String extraColumns) {
		StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (_id TEXT" + extraColumns);
		for (String key : keys(cls).keySet()) {
			// The id key is skipped here because _id is already the first column.
			if (!"id".equals(key)) {
				sql.append(", ").append(key).append(" TEXT");
			}
		}
		return sql.append(")").toString();
	}

	static ContentValues toContentValues(Object model) {
		ContentValues cv = new ContentValues();
		for (Map.Entry<String, JsonElement> entry : GSON.toJsonTree(model).getAsJsonObject().entrySet()) {
			JsonElement value = entry.getValue();
			// Gson leaves null fields out of the tree by default, so they add no value. A field
			// holding a list of two groups is stored as its JSON array text.
			cv.put(column(entry.getKey()), value.isJsonPrimitive() ? value.getAsString() : value.toString());
		}
		return cv;
	}

	static <T> T fromCursor(Cursor cursor, Class<T> cls) {
		JsonObject json = new JsonObject();
		for (Map.Entry<String, Class<?>> entry : keys(cls).entrySet()) {
			int index = cursor.getColumnIndex(column(entry.getKey()));
			// Missing columns and NULL values are skipped, leaving the field at Gson's default for
			// it.
			if (index < 0 || cursor.isNull(index)) {
				continue;
			}
			String value = cursor.getString(index);
			// String fields are wrapped as they are, so text such as 123 stays a string; other
			// types are parsed, so a stored 5 becomes a number and stored object text becomes an
			// object.
			json.add(entry.getKey(), entry.getValue() == String.class ? new JsonPrimitive(value) : JsonParser.parseString(value));
		}
		return GSON.fromJson(json, cls);
	}
}
