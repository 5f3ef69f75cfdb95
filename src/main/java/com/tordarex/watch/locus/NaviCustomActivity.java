/*
 * Binds the header and map, then marks the destination once in onCreate. Later intents update only
 * mNaviSettings and never the marker. The settings button forwards that Bundle unchanged.
 */
package com.tordarex.watch.locus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.DisplayLocationData;

/**
 * 导航：以设备位置（"displayLocationData"）为终点标在地图上。导航设置由NaviSettingActivity编辑，
 * 它带着同样的键回到这里（onNewIntent），下次设置时再原样传给它；未设置过时不传，由它用默认值。
 */
public class NaviCustomActivity extends BaseMapActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private LinearLayout mSettingsLayout;
	private TextView mAddressTv;

	/** 导航设置 **/
	private Bundle mNaviSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navi_custom);
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mSettingsLayout = (LinearLayout) findViewById(R.id.lay_btn_set);
		mAddressTv = (TextView) findViewById(R.id.navi_address_tv);
		initMap(savedInstanceState, R.id.navi_mapView, 17);

		mBackLayout.setVisibility(View.VISIBLE);
		mSettingsLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("导航");
		mBackLayout.setOnClickListener(this);
		mSettingsLayout.setOnClickListener(this);
		// The destination comes only from the launching intent, and onNewIntent does not change
		// it.
		showDestination((DisplayLocationData) getIntent().getSerializableExtra("displayLocationData"));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// NaviSettingActivity hands its settings back here.
		if (intent.getExtras() != null) {
			// An intent without extras keeps the earlier settings instead of erasing them.
			mNaviSettings = intent.getExtras();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		case R.id.lay_btn_set:
			// Passes null until NaviSettingActivity has returned at least once.
			redirectToActivity(mContext, NaviSettingActivity.class, mNaviSettings);
			break;
		default:
			break;
		}
	}

	private void showDestination(DisplayLocationData displayLocationData) {
		LatLng latLng = displayLocationData == null ? null : toLatLng(displayLocationData.mLocationdata);
		// latLng is null when the extra is missing or when toLatLng yields nothing. The address
		// line then says the position is not yet confirmed.
		if (latLng == null) {
			mAddressTv.setText("设备位置暂没确认");
			return;
		}
		mAddressTv.setText(displayLocationData.mLocationdata.getAddress());
		showMarker(latLng);
	}
}
