/*
 * News call on the news path segment; start and rows are sent as the text given, so "0" and "10"
 * ask for the first ten items.
 */
package com.tordarex.watch.net;

import android.content.Context;

/**
 * 资讯接口
 */
public class NewsApi extends ApiClient {

	private static NewsApi sInstance;

	private NewsApi() {
		super("news");
	}

	public static synchronized NewsApi getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new NewsApi();
		}
		return sInstance;
	}

	/** 资讯列表，start 为起始行（从0起），rows 为行数，result 为 News 数组 */
	public void getNewsList(String start, String rows, HttpCallback callback) {
		post("getNewsList", callback, "start", start, "rows", rows);
	}
}
