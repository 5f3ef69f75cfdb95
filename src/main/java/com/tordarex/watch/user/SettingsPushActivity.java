/*
 * Lets the user switch push messages on this phone on or off. onCreate sets the toggle from the
 * push SDK's current stopped state, then onToggle maps each later change to resuming or stopping
 * push. Pressing the back area leaves through onBackPressed.
 */
package com.tordarex.watch.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.widget.toggle.ToggleButton;

/**
 * 消息推送：开关本机接收推送（极光推送的停止/恢复）
 */
public class SettingsPushActivity extends BaseActivity implements View.OnClickListener, ToggleButton.OnToggleChanged {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private ToggleButton mPushToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_push);
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mPushToggle = (ToggleButton) findViewById(R.id.push_toggle);

		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("消息推送");
		// The toggle is only switched on here; when push is stopped it keeps the state its layout
		// gives it.
		if (!JPushInterface.isPushStopped(getApplicationContext())) {
			mPushToggle.setToggleOn();
		}
		mBackLayout.setOnClickListener(this);
		// The listener is attached only after the initial setToggleOn, so that initial sync cannot
		// reach onToggle and call resumePush again.
		mPushToggle.setOnToggleChanged(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onToggle(boolean on, ToggleButton v) {
		// On calls resumePush and off calls stopPush, both with the application context.
		if (on) {
			JPushInterface.resumePush(getApplicationContext());
		} else {
			JPushInterface.stopPush(getApplicationContext());
		}
	}
}
