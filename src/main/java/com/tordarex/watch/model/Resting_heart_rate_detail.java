/*
 * One day of the seven-day resting heart rate series that getDeviceHeartRateData returns under
 * detail; both values stay text.
 */
package com.tordarex.watch.model;

/**
 * 一天的静息心率（heartDate为yyyy-MM-dd）
 */
public class Resting_heart_rate_detail {

	private String heartDate;
	private String heartRate;

	public String getHeartDate() {
		return heartDate;
	}

	public String getHeartRate() {
		return heartRate;
	}
}
