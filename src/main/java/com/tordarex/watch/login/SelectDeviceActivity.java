/*
 * Shows the device-selection screen with a title and a back button. Three seconds after creation,
 * it pops up a full-screen guide dialog. The delayed task is posted on a Handler field, and
 * onDestroy clears that Handler so the dialog cannot appear after the activity is gone.
 */
package com.tordarex.watch.login;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;

public class SelectDeviceActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity, the
	 * main thread, and posted tasks run there.
	 */
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_device);
		initView();
		initData();
		setListener();
		//延迟3秒显示引导对话框
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showGuideDialog();
			}
		}, 3000);
	}
	@Override
	protected void onDestroy() {
		// 离开页面时取消未显示的引导对话框
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
	}
	private void initData() {
		mTitleTv.setText("选择设备");
	}
	private void setListener() {
		mBackLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lay_go_back:
				SelectDeviceActivity.this.onBackPressed();
				break;
		default:
			break;
		}
	}
	private void showGuideDialog(){
			//dialog参数设置
			DisplayMetrics  dm = new DisplayMetrics();
		 	// The display size is read so the dialog content can fill the screen, e.g. 1080 by
		 	// 1920 pixels.
		 	getWindowManager().getDefaultDisplay().getMetrics(dm);
			View view = getLayoutInflater().inflate(R.layout.dialog_device_guide, null);
			final Dialog guideDialog = new Dialog(this);
			android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dm.widthPixels,dm.heightPixels);
			// ColorDrawable(0) is fully transparent, so only the inflated guide layout's own
			// background shows.
			guideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			guideDialog.setContentView(view, layoutParams);
			// A touch outside the dialog does not close it.
			guideDialog.setCanceledOnTouchOutside(false);
			guideDialog.show();
	}
}
