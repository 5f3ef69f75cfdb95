package com.tordarex.watch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.R;

/**
 * 通用对话框：标题、标题下画线、消息（或自定义内容）和最多两个按钮。
 * 按钮点击只回调监听器（which为0、1），是否关闭由调用者决定。
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

	protected Context mContext;
	private TextView mTitleTv;
	private View mTitleLine;
	private LinearLayout mContentLayout;
	private TextView mMessageTv;
	private Button mButton1;
	private Button mButton2;
	private DialogInterface.OnClickListener mOnClickListener1;
	private DialogInterface.OnClickListener mOnClickListener2;

	public BaseDialog(Context context) {
		super(context, R.style.Theme_Light_BaseDialog);
		mContext = context;
		setContentView(R.layout.dialog_base);
		mTitleTv = (TextView) findViewById(R.id.dialog_title_tv);
		mTitleLine = findViewById(R.id.dialog_title_line);
		mContentLayout = (LinearLayout) findViewById(R.id.dialog_content_layout);
		mMessageTv = (TextView) findViewById(R.id.dialog_message_tv);
		mButton1 = (Button) findViewById(R.id.dialog_button1);
		mButton2 = (Button) findViewById(R.id.dialog_button2);
		mButton1.setOnClickListener(this);
		mButton2.setOnClickListener(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitleTv.setText(title);
		mTitleTv.setVisibility(View.VISIBLE);
	}

	public void setTitleLineVisibility(int visibility) {
		mTitleLine.setVisibility(visibility);
	}

	public void setMessage(CharSequence message) {
		mMessageTv.setText(message);
	}

	public void setMessageGravity(int gravity) {
		mMessageTv.setGravity(gravity);
	}

	/**
	 * 用自定义内容替换消息区
	 */
	public void setDialogContentView(int layoutResId) {
		setDialogContentView(LayoutInflater.from(mContext).inflate(layoutResId, mContentLayout, false));
	}

	public void setDialogContentView(View view) {
		mContentLayout.removeAllViews();
		mContentLayout.addView(view);
	}

	public void setButton1(CharSequence text, DialogInterface.OnClickListener listener) {
		mButton1.setText(text);
		mButton1.setVisibility(View.VISIBLE);
		mOnClickListener1 = listener;
	}

	public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
		mButton2.setText(text);
		mButton2.setVisibility(View.VISIBLE);
		mOnClickListener2 = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_button1:
			if (mOnClickListener1 != null) {
				mOnClickListener1.onClick(this, 0);
			}
			break;
		case R.id.dialog_button2:
			if (mOnClickListener2 != null) {
				mOnClickListener2.onClick(this, 1);
			}
			break;
		}
	}
}
