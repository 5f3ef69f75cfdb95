package com.tordarex.watch.net;

/**
 * 网络请求回调，在主线程执行
 */
public abstract class HttpCallback {

	/**
	 * 服务器有应答（成功与否看 result.isSuccess()）
	 */
	public abstract void onComplete(BaseMessage result);

	/**
	 * 网络连接失败等，error 为可读的提示
	 */
	public abstract void onError(String error);
}
