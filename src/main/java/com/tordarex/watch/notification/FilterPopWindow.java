/*
 * Builds a drop-down filter menu from a layout with four rows and reports which row was tapped, as
 * an index from 0 to 3, to a single OnItemClicked listener, dismissing itself after each tap. The
 * owner creates it and shows it under an anchor view with showPopupWindow. The listener must be
 * set before a row is tapped, because the click handlers call it directly.
 */
package com.tordarex.watch.notification;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.tordarex.watch.bj.R;

public class FilterPopWindow extends PopupWindow {

	private View contentView;

	/**
	 * Needs an Activity rather than a plain Context so it can read the display size through the
	 * window manager.
	 */
	public FilterPopWindow(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.filter_popup_dialog, null);
		// The window width is half the screen plus 50 pixels, e.g. a 1080 px wide display gives
		// 590.
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(w / 2 + 50);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Together with focusable and the background drawable set below, this lets a touch outside
		// the window dismiss it.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.AnimationPreview);

		// The row order fixes the indices sent to the listener: all_layout 0, read_layout 1,
		// unread_layout 2, set_read_layout 3.
		RelativeLayout allLayout = (RelativeLayout) contentView.findViewById(R.id.all_layout);
		RelativeLayout readLayout = (RelativeLayout) contentView.findViewById(R.id.read_layout);
		RelativeLayout unreadLayout = (RelativeLayout) contentView.findViewById(R.id.unread_layout);
		RelativeLayout setReadLayout = (RelativeLayout) contentView.findViewById(R.id.set_read_layout);

		allLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onItemClicked(0);
				dismiss();
			}
		});
		readLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onItemClicked(1);
				dismiss();
			}
		});
		unreadLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onItemClicked(2);
				dismiss();
			}
		});
		setReadLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onItemClicked(3);
				dismiss();
			}
		});

	}

	/**
	 * Toggles the window: a call while it is showing closes it instead of reopening it. When it
	 * opens, it sits directly below parent with no offset.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAsDropDown(parent, 0, 0);
		} else {
			this.dismiss();
		}
	}

	/**
	 * Single receiver of row taps; setOnItemClicked replaces any earlier one.
	 */
	private OnItemClicked listener;

	public void setOnItemClicked(OnItemClicked onItemClicked) {
		listener = onItemClicked;
	}

	public interface OnItemClicked {
		public void onItemClicked(int position);
	}
}
