/*
 * Read-only Gson model of one topic reply; both fields are filled by field name.
 */
package com.tordarex.watch.model;

/**
 * 话题的一条回复：内容和回复人头像
 */
public class Reply {

	private String replyContent;
	private String userImageUrl;

	public String getReplyContent() {
		return replyContent;
	}

	public String getUserImageUrl() {
		return userImageUrl;
	}
}
