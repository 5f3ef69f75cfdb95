/*
 * Plain ProgressBar subclass that adds no behaviour; both constructors only forward to the
 * superclass.
 */
package com.tordarex.watch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 加载中转圈的进度条（不定进度）
 */
public class MaterialProgressBar extends ProgressBar {

	public MaterialProgressBar(Context context) {
		super(context);
	}

	public MaterialProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
