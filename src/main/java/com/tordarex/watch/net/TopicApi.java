/*
 * Sends forum topic requests (listing topics, listing a topic's replies and posting a reply)
 * through a lazily created shared client, with results going to the caller's HttpCallback.
 */
package com.tordarex.watch.net;

import android.content.Context;

/**
 * 话题接口：回复
 */
public class TopicApi extends ApiClient {

	private static TopicApi sInstance;

	private TopicApi() {
		super("topic");
	}

	public static synchronized TopicApi getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new TopicApi();
		}
		return sInstance;
	}

	/** 论坛的话题，result 为 Topic 数组 */
	public void getTopicList(HttpCallback callback) {
		// Takes no request parameters, only the action name and the callback.
		post("getTopicList", callback);
	}

	/** 话题的回复，result 为 Reply 数组 */
	public void getReplyList(String topic_id, HttpCallback callback) {
		post("getReplyList", callback, "topic_id", topic_id);
	}

	/** 回复话题，to_person_id、to_reply_id 为被回复的人和回复 */
	public void addReply(String content, String topic_id, String person_id, String to_person_id, String to_reply_id,
			HttpCallback callback) {
		// All five values are sent as given. Whether to_person_id and to_reply_id may be empty for
		// a top-level reply is decided by the server, not here.
		post("addReply", callback, "content", content, "topic_id", topic_id, "person_id", person_id, "to_person_id",
				to_person_id, "to_reply_id", to_reply_id);
	}
}
