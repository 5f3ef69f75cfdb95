/*
 * Both values stay strings as received. With no setters, only reflection fills them.
 */
package com.tordarex.watch.model;

/**
 * 周报中一天的平均心率（heartDate为yyyy-MM-dd）
 */
public class Heart_weekly {

	private String heartDate;
	private String averageHeartRate;

	public String getHeartDate() {
		return heartDate;
	}

	public String getAverageHeartRate() {
		return averageHeartRate;
	}
}
