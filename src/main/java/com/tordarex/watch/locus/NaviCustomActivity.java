package com.tordarex.watch.locus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.DisplayLocationData;
import com.tordarex.watch.utils.StringUtils;

/**
 * 导航：以设备位置（"displayLocationData"）为终点标在地图上。导航设置由NaviSettingActivity编辑，
 * 它带着同样的键回到这里（onNewIntent），下次设置时再原样传给它；未设置过时不传，由它用默认值。
 */
public class NaviCustomActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private LinearLayout mSettingsLayout;
	private MapView mMapView;
	private AMap mAMap;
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
		mMapView = (MapView) findViewById(R.id.navi_mapView);
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(17));

		mBackLayout.setVisibility(View.VISIBLE);
		mSettingsLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("导航");
		mBackLayout.setOnClickListener(this);
		mSettingsLayout.setOnClickListener(this);
		showDestination((DisplayLocationData) getIntent().getSerializableExtra("displayLocationData"));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// NaviSettingActivity hands its settings back here.
		if (intent.getExtras() != null) {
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
			redictToActivity(mContext, NaviSettingActivity.class, mNaviSettings);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	private void showDestination(DisplayLocationData displayLocationData) {
		LatLng latLng = null;
		try {
			latLng = new LatLng(
					StringUtils.string2Double(displayLocationData.mLocationdata.mPoint.mCoordinates.get(1)),
					StringUtils.string2Double(displayLocationData.mLocationdata.mPoint.mCoordinates.get(0)));
		} catch (Exception e) {
		}
		if (latLng == null) {
			mAddressTv.setText("设备位置暂没确认");
			return;
		}
		mAddressTv.setText(displayLocationData.mLocationdata.getAddress());
		mAMap.addMarker(new MarkerOptions().position(latLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location2)));
		mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
	}
}
