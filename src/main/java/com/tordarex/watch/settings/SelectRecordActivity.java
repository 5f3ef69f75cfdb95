/*
 * Offers a small menu that opens the current device's ambient sound, posture-alert or geofence
 * record lists; the screen holds no data itself.
 */
package com.tordarex.watch.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;

/**
 * 记录：选择查看当前设备的环境音、姿态异常或电子围栏记录
 */
public class SelectRecordActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_record);

		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);

		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("记录");
		mBackLayout.setOnClickListener(this);
		// These three rows are not kept in fields, because they only need click handling.
		findViewById(R.id.select_record_envvoice_tv).setOnClickListener(this);
		findViewById(R.id.select_record_fall_tv).setOnClickListener(this);
		findViewById(R.id.select_record_fence_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each row opens its list screen with no extras. The back layout closes this screen.
		switch (v.getId()) {
		case R.id.select_record_envvoice_tv:
			redirectToActivity(mContext, ListRecordActivity.class, null);
			break;
		case R.id.select_record_fall_tv:
			redirectToActivity(mContext, ListFallActivity.class, null);
			break;
		case R.id.select_record_fence_tv:
			redirectToActivity(mContext, ListFenceDataActivity.class, null);
			break;
		case R.id.lay_go_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
