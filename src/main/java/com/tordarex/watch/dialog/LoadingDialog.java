package com.tordarex.watch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.tordarex.watch.bj.R;

/**
 * 加载中对话框：转圈加文字
 */
public class LoadingDialog extends Dialog {

	private TextView mTextTv;

	public LoadingDialog(Context context, String text) {
		super(context, R.style.Theme_Light_LoadingDialog);
		setContentView(R.layout.dialog_loading);
		mTextTv = (TextView) findViewById(R.id.loading_text_tv);
		mTextTv.setText(text);
	}

	public void setText(String text) {
		mTextTv.setText(text);
	}
}
