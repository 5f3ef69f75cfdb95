/*
 * Gson fills mId from "id" and the rest by name. is_cleared is the only field with a setter, so a
 * message can be marked locally without reparsing. Its value stays a string.
 */
package com.tordarex.watch.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 消息（告警通知）：type为种类代码（sos、fence、fall、env），is_cleared为是否已读
 */
public class Notification implements Serializable {

	@SerializedName("id")
	public String mId;
	private String type;
	private String title;
	private String content;
	private String is_cleared;

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getIs_cleared() {
		return is_cleared;
	}

	public void setIs_cleared(String is_cleared) {
		this.is_cleared = is_cleared;
	}
}
