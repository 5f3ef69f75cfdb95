package com.tordarex.watch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tordarex.watch.bj.R;

/**
 * 仿iOS样式的提示框：new IosAlertDialog(context).builder().setTitle().setMsg()
 * .setPositiveButton().setNegativeButton()，再show()。点击按钮先回调，然后关闭。
 */
public class IosAlertDialog {
	private Context mContext;
	private Dialog mDialog;
	private TextView mTitleTv;
	private TextView mMsgTv;
	private Button mNegBtn;
	private Button mPosBtn;
	private View mBtnLine;

	public IosAlertDialog(Context context) {
		mContext = context;
	}

	public IosAlertDialog builder() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_ios_alert, null);
		mTitleTv = (TextView) view.findViewById(R.id.ios_alert_title_tv);
		mMsgTv = (TextView) view.findViewById(R.id.ios_alert_msg_tv);
		mNegBtn = (Button) view.findViewById(R.id.ios_alert_negative_btn);
		mPosBtn = (Button) view.findViewById(R.id.ios_alert_positive_btn);
		mBtnLine = view.findViewById(R.id.ios_alert_btn_line);
		mDialog = new Dialog(mContext, R.style.Theme_Light_BaseDialog);
		mDialog.setContentView(view);
		return this;
	}

	public IosAlertDialog setTitle(String title) {
		mTitleTv.setText(title);
		return this;
	}

	public IosAlertDialog setMsg(String msg) {
		mMsgTv.setText(msg);
		return this;
	}

	public IosAlertDialog setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public IosAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		mPosBtn.setText(text);
		mPosBtn.setVisibility(View.VISIBLE);
		mPosBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
		showBtnLine();
		return this;
	}

	public IosAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		mNegBtn.setText(text);
		mNegBtn.setVisibility(View.VISIBLE);
		mNegBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
		showBtnLine();
		return this;
	}

	private void showBtnLine() {
		if (mPosBtn.getVisibility() == View.VISIBLE && mNegBtn.getVisibility() == View.VISIBLE) {
			mBtnLine.setVisibility(View.VISIBLE);
		}
	}

	public void show() {
		mDialog.show();
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
