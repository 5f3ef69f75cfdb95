package com.tordarex.watch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.R;

/**
 * 仿iOS底部菜单：new ActionSheetDialog(context).builder().addSheetItem(...)...show()。
 * 点击一项先关闭菜单，再回调它的监听（which为该项的序号，从1起）；"取消"只关闭。
 */
public class ActionSheetDialog {

	public enum SheetItemColor {
		Blue(0xFF037BFF);

		private final int color;

		SheetItemColor(int color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private Context mContext;
	private Dialog mDialog;
	private LinearLayout mItemsLayout;

	public ActionSheetDialog(Context context) {
		mContext = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_action_sheet, null);
		mItemsLayout = (LinearLayout) view.findViewById(R.id.action_sheet_items_layout);
		view.findViewById(R.id.action_sheet_cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog = new Dialog(mContext, R.style.Theme_Light_BaseDialog);
		mDialog.setContentView(view);
		Window window = mDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		mDialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String name, SheetItemColor color, final OnSheetItemClickListener listener) {
		final int which = mItemsLayout.getChildCount() + 1;
		TextView itemTv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_action_sheet, mItemsLayout, false);
		itemTv.setText(name);
		itemTv.setTextColor(color.color);
		itemTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if (listener != null) {
					listener.onClick(which);
				}
			}
		});
		mItemsLayout.addView(itemTv);
		return this;
	}

	public void show() {
		mDialog.show();
	}
}
