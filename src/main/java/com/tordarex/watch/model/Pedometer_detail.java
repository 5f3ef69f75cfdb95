/*
 * Read-only model of one day's step count; ParserServer.parsePedometer_detail builds lists of it.
 */
package com.tordarex.watch.model;

/**
 * 周报中一天的步数（step_date为yyyy-MM-dd）
 */
public class Pedometer_detail {

	private String step_date;
	private String steps;

	public String getStep_date() {
		return step_date;
	}

	public String getSteps() {
		return steps;
	}
}
