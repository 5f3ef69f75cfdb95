/*
 * Callback contract that hands a single untyped result object back to a caller.
 */
package com.tordarex.watch.update;

public interface ICallbackResult {
	void OnBackResult(Object result);
}
