/*
 * Time helpers that format and parse dates with SimpleDateFormat in the device's default time
 * zone, turn server timestamps into Dates, describe how long ago something was, and give a month's
 * length and first weekday for calendar grids.
 */
package com.tordarex.watch.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtils {

	/**
	 * 当前时间按format格式化
	 */
	public static String getDateStr(String format) {
		return date2Str(new Date(), format);
	}

	public static String date2Str(Date date, String format) {
		if (date == null) {
			return "";
		}
		// A new SimpleDateFormat is built on every call, so nothing is shared between threads.
		return new SimpleDateFormat(format).format(date);
	}

	public static String long2StrDate(long time, String format) {
		return date2Str(new Date(time), format);
	}

	/**
	 * 按format解析，失败返回null
	 */
	public static Date string2Date(String str, String format) {
		try {
			return new SimpleDateFormat(format).parse(str);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 服务器JSON中的时间，如"2016-05-20T08:30:00.000Z"：取前19位"yyyy-MM-dd'T'HH:mm:ss"，按本机时区解析；失败返回null
	 */
	public static Date jsonStr2StrDate(String jsonStr) {
		// Anything shorter than 19 characters cannot hold the full date and time part, so null is
		// returned.
		if (jsonStr == null || jsonStr.length() < 19) {
			return null;
		}
		// Cutting at 19 characters drops the milliseconds and the trailing "Z", so the time is
		// read as local time, not UTC.
		return string2Date(jsonStr.substring(0, 19), "yyyy-MM-dd'T'HH:mm:ss");
	}

	/**
	 * 距现在多久：刚刚、N分钟前、N小时前，一天以上显示日期时间
	 */
	public static String intervalTime3(Date date) {
		if (date == null) {
			return "";
		}
		// Whole minutes, rounded down: 59 seconds gives 0 and "刚刚", 90 minutes gives "1小时前"; a
		// future date gives a negative count and also "刚刚".
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return date2Str(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 某年某月（1-12）的天数
	 */
	public static int getCurrentMonthDay(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Calendar months start at 0, hence month - 1; clear() first resets the time fields left
		// by getInstance.
		calendar.set(year, month - 1, 1);
		// February 2016 gives 29, February 2015 gives 28.
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 某年某月（1-12）的1号是星期几：周一至周六为1-6，周日为7
	 */
	public static int getCurrentMonthStart(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting 1 gives Monday 1 …
		// Saturday 6 and Sunday 0, which is then mapped to 7.
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return week == 0 ? 7 : week;
	}
}
