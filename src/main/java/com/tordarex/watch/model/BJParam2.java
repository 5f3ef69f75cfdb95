/*
 * Adds a bar field beside the three inherited ones, again settable only.
 */
package com.tordarex.watch.model;

/**
 * 提交告警设置的请求体：BJParam加上要设的上下限
 */
public class BJParam2 extends BJParam {

	private Bar bar;

	public void setBar(Bar bar) {
		this.bar = bar;
	}
}
