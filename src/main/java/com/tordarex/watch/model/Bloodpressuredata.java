/*
 * Gson fills sbp, dbp and time_begin by field name and the two m-prefixed fields by their
 * annotated keys. All values stay strings as received.
 */
package com.tordarex.watch.model;

import com.google.gson.annotations.SerializedName;

/**
 * 血压数据：sbp收缩压、dbp舒张压；device为测量时的设备（含佩戴状态）
 */
public class Bloodpressuredata {

	@SerializedName("created_at")
	public String mCreatedAt;
	@SerializedName("device")
	public Device mDevice;
	private String sbp;
	private String dbp;
	private String time_begin;

	public String getSbp() {
		return sbp;
	}

	public String getDbp() {
		return dbp;
	}

	public String getTime_begin() {
		return time_begin;
	}

	public String getCreated_at() {
		return mCreatedAt;
	}
}
