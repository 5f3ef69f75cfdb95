/*
 * Parses numbers leniently: any exception from the parse, including on null, gives 0 of the target
 * type, so "2.5" read as an int also gives 0.
 */
package com.tordarex.watch.utils;

/**
 * 字符串转数字：null或无法解析时返回0
 */
public class StringUtils {

	public static int string2Int(String str) {
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			return 0;
		}
	}

	public static long string2Long(String str) {
		try {
			return Long.parseLong(str);
		} catch (Exception e) {
			return 0;
		}
	}

	public static float string2Float(String str) {
		try {
			return Float.parseFloat(str);
		} catch (Exception e) {
			return 0;
		}
	}

	public static double string2Double(String str) {
		try {
			return Double.parseDouble(str);
		} catch (Exception e) {
			return 0;
		}
	}
}
