// Stand-in for xUtils 2 (not served): a failed request (no connection, or an HTTP status other than 2xx).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
