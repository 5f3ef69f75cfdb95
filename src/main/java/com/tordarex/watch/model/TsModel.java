/*
 * Push payload that Gson fills by field name; fields missing from a message, such as url for types
 * other than openurl, stay null.
 */
package com.tordarex.watch.model;

import java.io.Serializable;

/**
 * 推送消息：type为种类（loc、pwr、sos、hea、blp、grp、env、voice、fall、openurl），imei和groupId为所属设备和群组，url供openurl打开
 */
public class TsModel implements Serializable {

	private String type;
	private String imei;
	private String groupId;
	private String url;

	public String getType() {
		return type;
	}

	public String getImei() {
		return imei;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getUrl() {
		return url;
	}
}
