/*
 * Gives fragments the same loading dialog, single-button tips dialog and activity launching as
 * BaseActivity. The loading dialog is built in onAttach from the host activity, so
 * showLoadingDialog and dismissLoadingDialog work only after the fragment is attached.
 */
package com.tordarex.watch.bj;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;

import com.tordarex.watch.dialog.BaseDialog;
import com.tordarex.watch.dialog.LoadingDialog;

/**
 * fragment基类：与BaseActivity相同的加载框、提示框和跳转
 */
public class BaseFragment extends Fragment {
	protected Context mContext;
	protected LoadingDialog mLoadingDialog;
	protected BaseDialog mTipsDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// A fresh dialog is built on every attach, so it is always bound to the current host
		// activity.
		mLoadingDialog = new LoadingDialog(activity, "加载中...");
		mLoadingDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 跳转Activity
	 */
	public void redirectToActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * 显示loadingDialog，如果需要显示其他文字，则传入text；否则为null
	 */
	public void showLoadingDialog(String text) {
		// Passing null keeps whatever text the dialog showed last, starting with the default set
		// in onAttach.
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	/**
	 * 隐藏loadingDialog
	 */
	public void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * 显示提示对话框
	 */
	public void showTipsDialog(String message) {
		// Only one tips dialog is kept: one that is still showing is dismissed before the field is
		// replaced, so repeated calls don't stack dialogs.
		if (mTipsDialog != null && mTipsDialog.isShowing()) {
			mTipsDialog.dismiss();
		}
		mTipsDialog = new BaseDialog(mContext);
		mTipsDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
		mTipsDialog.setMessage(message);
		mTipsDialog.setTitleLineVisibility(View.INVISIBLE);
		mTipsDialog.setButton2("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mTipsDialog.dismiss();
			}
		});
		mTipsDialog.show();
	}
}
