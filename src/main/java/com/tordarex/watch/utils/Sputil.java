/*
 * Reads and writes string and int values in one private preferences file, whose name is chosen at
 * construction.
 */
package com.tordarex.watch.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写工具，name为偏好文件名
 */
public class Sputil {

	private SharedPreferences mSharedPreferences;

	public Sputil(Context context, String name) {
		mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void setValue(String key, String value) {
		// commit writes the change to disk on the calling thread before returning.
		mSharedPreferences.edit().putString(key, value).commit();
	}

	public void setValue(String key, int value) {
		mSharedPreferences.edit().putInt(key, value).commit();
	}

	public String getValue(String key, String defValue) {
		// If the key was stored with the int setter, getString throws ClassCastException instead
		// of returning the default.
		return mSharedPreferences.getString(key, defValue);
	}

	public int getValue(String key, int defValue) {
		return mSharedPreferences.getInt(key, defValue);
	}
}
