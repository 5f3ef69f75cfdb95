// Stand-in for xUtils 2 (not served): the answer handed to RequestCallBack.onSuccess; result is the body text.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
