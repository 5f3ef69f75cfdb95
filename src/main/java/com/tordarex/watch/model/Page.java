/*
 * Base model of one group chat message that Gson fills from the named JSON keys;
 * BaseMessage.toModel swaps in the subclass named by the object's _type field.
 */
package com.tordarex.watch.model;

import com.google.gson.annotations.SerializedName;

/**
 * 群组聊天的一条消息（语音为Mediapage，文字为Textpage）。created_at为JSON时间文本，按文本排序即按时间先后
 */
public class Page {

	@SerializedName("id")
	public String mId;
	@SerializedName("created_at")
	public String mCreatedAt;
	@SerializedName("created_by_id")
	public String mCreatedById;
	@SerializedName("created_by")
	public Person mCreatedBy;

	public String getCreated_at() {
		return mCreatedAt;
	}
}
