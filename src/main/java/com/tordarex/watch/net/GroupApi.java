/*
 * Group calls on the group path segment, shared as one lazily created instance; each method is a
 * single post to the server method of the same name.
 */
package com.tordarex.watch.net;

import java.io.File;

import android.content.Context;

/**
 * 管理圈接口：成员、圈主、圈内消息（语音）
 */
public class GroupApi extends ApiClient {

	private static GroupApi sInstance;

	private GroupApi() {
		super("group");
	}

	public static synchronized GroupApi getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GroupApi();
		}
		return sInstance;
	}

	/** 管理圈成员，result 为 Member4Show 数组 */
	public void getMemberList(String group_id, HttpCallback callback) {
		post("getMemberList", callback, "group_id", group_id);
	}

	/** 把圈主转给一个成员 */
	public void changeOwner(String group_id, String member_id, HttpCallback callback) {
		post("changeOwner", callback, "group_id", group_id, "member_id", member_id);
	}

	/** 分页的圈内消息，result 为 Page 数组（带 _type），带 page */
	public void getPageList(int rows_per_page, int page, String group_id, String type, HttpCallback callback) {
		// Parse the reply with getResultList("Page") so that each element's _type picks its
		// subclass.
		post("getPageList", callback, "rows_per_page", rows_per_page, "page", page, "group_id", group_id, "type",
				type);
	}

	/** 发一条圈内消息：文字 content 或语音文件 media */
	public void newPage(String group_id, String title, String content, File media, HttpCallback callback) {
		// A non-null media switches the body to multipart with a part named media; a null content
		// or media is simply omitted.
		post("newPage", callback, "group_id", group_id, "title", title, "content", content, "media", media);
	}

	/** 删除一条圈内消息 */
	public void deletePage(String page_id, HttpCallback callback) {
		post("deletePage", callback, "page_id", page_id);
	}
}
