/*
 * Text message subclass of Page, chosen when a parsed object's _type names it.
 */
package com.tordarex.watch.model;

/**
 * 文字消息
 */
public class Textpage extends Page {

	private String content;

	public String getContent() {
		return content;
	}
}
