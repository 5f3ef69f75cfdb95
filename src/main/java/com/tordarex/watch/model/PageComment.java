/*
 * Feedback comment that Gson fills: the public fields through their named keys, and the private
 * content field by its own name.
 */
package com.tordarex.watch.model;

import com.google.gson.annotations.SerializedName;

/**
 * 意见反馈的一条留言：created_at为毫秒数文本，created_by为留言人的id
 */
public class PageComment {

	@SerializedName("created_at")
	public String mCreatedAt;
	@SerializedName("created_by")
	public String mCreatedBy;
	private String content;

	public String getContent() {
		return content;
	}
}
