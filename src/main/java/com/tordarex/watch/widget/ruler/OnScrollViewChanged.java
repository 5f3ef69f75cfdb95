/*
 * Callback contract for a scroll change, giving the new and the previous offsets.
 */
package com.tordarex.watch.widget.ruler;

/**
 * 滚动变化回调接口
 */
public interface OnScrollViewChanged {
	void onScrollChanged(int l, int t, int old_l, int old_t);
}
