/*
 * Inflates a message bar, inserts it as the first child of the given parent on show, and removes
 * it after the given number of milliseconds by posting a delayed removal on the bar.
 */
package com.tordarex.watch.widget.toptoastbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordarex.watch.bj.R;

/**
 * 顶部提示条：显示在parent顶部，showDuration毫秒后移除
 */
public class TopToast {
	private ViewGroup mParent;
	private View mView;
	private long mDuration;

	private TopToast(ViewGroup parent, Context context, String msg, long duration) {
		mParent = parent;
		mDuration = duration;
		// The bar is inflated with the parent's layout params but not attached until show.
		mView = LayoutInflater.from(context).inflate(R.layout.toast_top_bar, parent, false);
		((TextView) mView.findViewById(R.id.toast_bar_msg_tv)).setText(msg);
	}

	public static TopToast make(ViewGroup parent, Context context, String msg, long duration) {
		return new TopToast(parent, context, msg, duration);
	}

	public void show() {
		// Index 0 puts the bar before every existing child, which places it at the top of a
		// vertically stacked parent.
		mParent.addView(mView, 0);
		mView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mParent.removeView(mView);
			}
		}, mDuration);
	}
}
