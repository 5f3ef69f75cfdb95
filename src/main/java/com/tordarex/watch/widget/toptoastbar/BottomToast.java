/*
 * Inflates a bar that shows a message, adds it as the last child of the given parent on show, and
 * removes it after the given number of milliseconds through a delayed post on the bar itself.
 */
package com.tordarex.watch.widget.toptoastbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordarex.watch.bj.R;

/**
 * 底部提示条：显示在parent底部，showDuration毫秒后移除
 */
public class BottomToast {
	private ViewGroup mParent;
	private View mView;
	private long mDuration;

	private BottomToast(ViewGroup parent, Context context, String msg, long duration) {
		mParent = parent;
		mDuration = duration;
		// Inflating against the parent without attaching it gives the bar layout params that suit
		// that parent; show attaches it later.
		mView = LayoutInflater.from(context).inflate(R.layout.toast_bottom_bar, parent, false);
		((TextView) mView.findViewById(R.id.toast_bar_msg_tv)).setText(msg);
	}

	public static BottomToast make(ViewGroup parent, Context context, String msg, long duration) {
		return new BottomToast(parent, context, msg, duration);
	}

	public void show() {
		mParent.addView(mView);
		// The removal runs on the bar view's own message queue, mDuration ms after show.
		mView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mParent.removeView(mView);
			}
		}, mDuration);
	}
}
