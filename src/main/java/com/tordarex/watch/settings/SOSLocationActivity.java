package com.tordarex.watch.settings;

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
import com.tordarex.watch.model.Locationdata;
import com.tordarex.watch.model.Notification;
import com.tordarex.watch.utils.StringUtils;
import com.tordarex.watch.utils.TimeUtils;

/**
 * 告警位置：在地图上显示紧急呼救（"sosdata"）或姿态异常（"falldata"）发生时的位置、地址和时间，
 * 标题为随附消息（"notification"）的标题
 */
public class SOSLocationActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private MapView mMapView;
	private AMap mAMap;
	private TextView mAddressTv;
	private TextView mTimeTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sos_location);
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mAddressTv = (TextView) findViewById(R.id.sos_address_tv);
		mTimeTv = (TextView) findViewById(R.id.sos_time_tv);
		mMapView = (MapView) findViewById(R.id.sos_mapView);
		mMapView.onCreate(savedInstanceState);
		mAMap = mMapView.getMap();
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(17));

		mBackLayout.setVisibility(View.VISIBLE);
		mBackLayout.setOnClickListener(this);
		Notification notification = getNotification();
		mTitleTv.setText(notification != null ? notification.getTitle() : "位置");
		showLocation(getLocationdata());
	}

	protected Notification getNotification() {
		return (Notification) getIntent().getSerializableExtra("notification");
	}

	protected Locationdata getLocationdata() {
		Locationdata locationdata = (Locationdata) getIntent().getSerializableExtra("sosdata");
		if (locationdata == null) {
			locationdata = (Locationdata) getIntent().getSerializableExtra("falldata");
		}
		return locationdata;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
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

	private void showLocation(Locationdata locationdata) {
		LatLng latLng = null;
		try {
			latLng = new LatLng(StringUtils.string2Double(locationdata.mPoint.mCoordinates.get(1)),
					StringUtils.string2Double(locationdata.mPoint.mCoordinates.get(0)));
		} catch (Exception e) {
		}
		if (latLng == null) {
			mAddressTv.setText("无位置信息");
			return;
		}
		mAddressTv.setText(locationdata.getAddress());
		mTimeTv.setText(TimeUtils.date2Str(TimeUtils.jsonStr2StrDate(locationdata.getTime_begin()), "yyyy-MM-dd HH:mm"));
		mAMap.addMarker(new MarkerOptions().position(latLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location2)));
		mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
	}
}
