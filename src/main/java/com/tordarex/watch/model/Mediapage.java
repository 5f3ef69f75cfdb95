/*
 * Adds only the media_file value to what Page holds.
 */
package com.tordarex.watch.model;

/**
 * 语音消息：media_file为语音文件地址
 */
public class Mediapage extends Page {

	private String media_file;

	public String getMedia_file() {
		return media_file;
	}
}
