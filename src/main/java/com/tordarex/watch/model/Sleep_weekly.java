/*
 * One day of the weekly sleep report, with three duration figures kept as text;
 * ParserServer.parseSleep_weekly builds the list from the sleep detail array.
 */
package com.tordarex.watch.model;

/**
 * 周报中一天的深睡、中睡和浅睡时长
 */
public class Sleep_weekly {

	private String createDate;
	private String deepSleepDuration;
	private String middleSleepDuration;
	private String lightSleepDuration;

	public String getCreateDate() {
		return createDate;
	}

	public String getDeepSleepDuration() {
		return deepSleepDuration;
	}

	public String getMiddleSleepDuration() {
		return middleSleepDuration;
	}

	public String getLightSleepDuration() {
		return lightSleepDuration;
	}
}
