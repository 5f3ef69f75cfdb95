/*
 * Read-only Gson model of one day's active hours, with both values kept as text.
 */
package com.tordarex.watch.model;

/**
 * 一天的活动小时数（step_date为yyyy-MM-dd）
 */
public class Pedometer_activity_detail {

	private String step_date;
	private String active_hour;

	public String getStep_date() {
		return step_date;
	}

	public String getActive_hour() {
		return active_hour;
	}
}
