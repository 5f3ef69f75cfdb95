/*
 * Parsed by ParserServer.parseQRCode; success stays text, so it must be compared as a string, not
 * as a boolean.
 */
package com.tordarex.watch.model;

/**
 * 设备二维码请求的结果：success为"true"时checknum为二维码内容，否则errorResult为错误说明
 */
public class QRCode {

	private String success;
	private String checknum;
	private String errorResult;

	public String getSuccess() {
		return success;
	}

	public String getChecknum() {
		return checknum;
	}

	public String getErrorResult() {
		return errorResult;
	}
}
