/*
 * Gson fills mId from "id" and the other two fields by name. Being Serializable, it lets a
 * Msg_notification holding it be passed whole.
 */
package com.tordarex.watch.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 设备的环境录音（听周边）：media_file为录音文件地址
 */
public class Deviceenvvoice implements Serializable {

	@SerializedName("id")
	public String mId;
	private String media_file;
	private String created_at;

	public String getMedia_file() {
		return media_file;
	}

	public String getCreated_at() {
		return created_at;
	}
}
