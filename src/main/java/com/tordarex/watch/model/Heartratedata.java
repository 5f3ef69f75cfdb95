/*
 * Heart rate and time_begin stay strings. There are no setters, so only parsing fills them.
 */
package com.tordarex.watch.model;

/**
 * 心率数据
 */
public class Heartratedata {

	private String heartrate;
	private String time_begin;

	public String getHeartrate() {
		return heartrate;
	}

	public String getTime_begin() {
		return time_begin;
	}
}
