/*
 * Reuses the first-time binding screen to add another device. It shows the back button and
 * retitles the bar, and back simply finishes this screen instead of using the inherited back
 * handling.
 */
package com.tordarex.watch.add;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.login.BindDeviceActivity;

/**
 * 添加设备：与首次绑定相同的两种方式（绑定腕表、被邀请加入），但可以返回
 */
public class AddActivity extends BindDeviceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.lay_go_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.navigation_bar_title)).setText("添加设备");
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
