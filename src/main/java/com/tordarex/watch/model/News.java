/*
 * Only title and content are mapped, and with no setters parsing is the only way to fill them.
 */
package com.tordarex.watch.model;

import java.io.Serializable;

/**
 * 资讯
 */
public class News implements Serializable {

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
