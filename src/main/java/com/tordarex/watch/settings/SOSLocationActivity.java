/*
 * Shows where an emergency call or a posture alert happened. It reads a Locationdata from the
 * intent, trying "sosdata" first and then "falldata", and puts a marker on the map with the
 * address and start time. The title comes from the accompanying "notification" extra, or "位置" when
 * that is absent. The map is set up through the inherited initMap before anything is shown.
 */
package com.tordarex.watch.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.tordarex.watch.locus.BaseMapActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Locationdata;
import com.tordarex.watch.model.Notification;
import com.tordarex.watch.utils.TimeUtils;

/**
 * 告警位置：在地图上显示紧急呼救（"sosdata"）或姿态异常（"falldata"）发生时的位置、地址和时间，
 * 标题为随附消息（"notification"）的标题
 */
public class SOSLocationActivity extends BaseMapActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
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
		// The map must be initialised before showLocation runs, because showMarker draws on it.
		initMap(savedInstanceState, R.id.sos_mapView, 17);

		mBackLayout.setVisibility(View.VISIBLE);
		mBackLayout.setOnClickListener(this);
		Notification notification = getNotification();
		// Falls back to "位置" when no notification was passed.
		mTitleTv.setText(notification != null ? notification.getTitle() : "位置");
		showLocation(getLocationdata());
	}

	protected Notification getNotification() {
		return (Notification) getIntent().getSerializableExtra("notification");
	}

	/**
	 * If both extras are present, "sosdata" wins. If neither is present, the method returns null.
	 */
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

	private void showLocation(Locationdata locationdata) {
		// When toLatLng yields null, the method returns early, so no time is set and no marker is
		// placed.
		LatLng latLng = toLatLng(locationdata);
		if (latLng == null) {
			mAddressTv.setText("无位置信息");
			return;
		}
		mAddressTv.setText(locationdata.getAddress());
		// time_begin is reformatted as "yyyy-MM-dd HH:mm".
		mTimeTv.setText(TimeUtils.date2Str(TimeUtils.jsonStr2StrDate(locationdata.getTime_begin()), "yyyy-MM-dd HH:mm"));
		showMarker(latLng);
	}
}
