/*
 * Read-only community topic that Gson fills by field name; because it is Serializable, an instance
 * can be written whole to an object stream.
 */
package com.tordarex.watch.model;

import java.io.Serializable;

/**
 * 社区话题：内容和发帖人头像
 */
public class Topic implements Serializable {

	private String topicId;
	private String topicContent;
	private String userImageUrl;

	public String getTopicId() {
		return topicId;
	}

	public String getTopicContent() {
		return topicContent;
	}

	public String getUserImageUrl() {
		return userImageUrl;
	}
}
