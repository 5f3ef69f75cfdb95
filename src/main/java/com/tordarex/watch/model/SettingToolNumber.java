/*
 * Editable convenience number: the app sets its fields, and DeviceApi.editToolNumber sends the
 * whole object, which ApiClient serializes to JSON text under the tool_number key.
 */
package com.tordarex.watch.model;

import java.io.Serializable;

/**
 * 设备的便民号码：seqid为位置（1、2邻居，3物业，4外卖，5药店）
 */
public class SettingToolNumber implements Serializable {

	private String seqid;
	private String name;
	private String num;

	public String getSeqid() {
		return seqid;
	}

	public void setSeqid(String seqid) {
		this.seqid = seqid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
