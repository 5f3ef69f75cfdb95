/*
 * Step record that keeps every figure as the text the server sends. Only value has a setter, so
 * the step count is the one figure callers can overwrite after parsing.
 */
package com.tordarex.watch.model;


/**
 * 计步数据：一段时间（time_begin起）的步数value、增量difference和卡路里calorie
 */
public class Pedometerdata {

	private String time_begin;
	private String value;
	private String difference;
	private String calorie;

	public String getTime_begin() {
		return time_begin;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDifference() {
		return difference;
	}

	public String getCalorie() {
		return calorie;
	}
}
