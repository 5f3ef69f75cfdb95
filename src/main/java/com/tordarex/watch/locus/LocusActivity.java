/*
 * Shows the current device's latest position on a map and leads to the track, fence and navigation
 * screens. The device is read once from the local table in onCreate, but the location is fetched
 * again on every onResume, so returning from another screen redraws with fresh data. The fetched
 * DisplayLocationData is kept in a field and handed to the fence and navigation screens as the
 * "displayLocationData" extra.
 */
package com.tordarex.watch.locus;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.DisplayLocationData;
import com.tordarex.watch.model.Locationdata;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.ParserServer;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.TimeUtils;

/**
 * 定位：在地图上显示当前设备最新的位置、地址和更新时间，并可进入轨迹、安全围栏和导航
 */
public class LocusActivity extends BaseMapActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private TextView mAddressTv;
	private TextView mTimeTv;
	private Button mTrackBtn;
	private Button mFenceBtn;
	private Button mNaviBtn;

	/**
	 * Current device from the local table. When it is null, every refresh only shows a toast.
	 */
	private Device mDevice;
	/** 当前定位数据 **/
	private DisplayLocationData mDisplayLocationData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locus);
		initView(savedInstanceState);
		initData();
		setListener();
	}

	private void initView(Bundle savedInstanceState) {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mAddressTv = (TextView) findViewById(R.id.locus_address_tv);
		mTimeTv = (TextView) findViewById(R.id.locus_time_tv);
		mTrackBtn = (Button) findViewById(R.id.locus_track_btn);
		mFenceBtn = (Button) findViewById(R.id.locus_fence_btn);
		mNaviBtn = (Button) findViewById(R.id.locus_navi_btn);
		initMap(savedInstanceState, R.id.locus_mapView, 17);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("定位");
		mDevice = MyApplication.getInstance().getDeviceDaoInface()
				.viewDevice("iscurrent = ?", new String[] { "1" });
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mTrackBtn.setOnClickListener(this);
		mFenceBtn.setOnClickListener(this);
		mNaviBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		case R.id.locus_track_btn:
			redirectToActivity(mContext, TrackActivity.class, null);
			break;
		case R.id.locus_fence_btn:
			Bundle fenceBundle = new Bundle();
			// This may still be null if no location has arrived yet, in which case the next screen
			// receives a null extra.
			fenceBundle.putSerializable("displayLocationData", mDisplayLocationData);
			redirectToActivity(mContext, SelectFenceActivity.class, fenceBundle);
			break;
		case R.id.locus_navi_btn:
			Bundle naviBundle = new Bundle();
			naviBundle.putSerializable("displayLocationData", mDisplayLocationData);
			redirectToActivity(mContext, NaviCustomActivity.class, naviBundle);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes on each return to the screen, so this data can be newer than what was passed
		// on earlier.
		getDeviceLocationData();
	}

	/**
	 * 获取设备最新位置
	 */
	private void getDeviceLocationData() {
		if (mDevice == null || TextUtils.isEmpty(mDevice.mId)) {
			ActivityUtil.showToast(mContext, "请选择设备");
			return;
		}
		showLoadingDialog("加载中...");
		DeviceApi.getInstance(mContext).getDeviceLocationData(mDevice.mId, new HttpCallback() {

			@Override
			public void onError(String error) {
				// A network error closes the dialog and leaves the previous drawing in place.
				dismissLoadingDialog();
			}

			@Override
			public void onComplete(BaseMessage result) {
				dismissLoadingDialog();
				if (result.isSuccess()) {
					// A parse exception keeps the location loaded on an earlier resume, and that
					// location is drawn again.
					try {
						mDisplayLocationData = ParserServer.parseDisplayLocationData(result.getResultSrc());
					} catch (Exception e) {
					}
					// showLocation receives null both when nothing was parsed and when the wrapper
					// has no location data.
					showLocation(mDisplayLocationData == null ? null : mDisplayLocationData.mLocationdata);
				} else {
					ActivityUtil.showToast(mContext, result.getError_desc());
				}
			}
		});
	}

	/**
	 * 标出位置：卫星定位误差圈50米，其他100米
	 */
	private void showLocation(Locationdata locationdata) {
		// Clears the previous circle and marker so that repeated refreshes do not stack overlays.
		mAMap.clear();
		LatLng latLng = toLatLng(locationdata);
		if (latLng == null) {
			mAddressTv.setText("无位置信息");
			// The time is cleared too, so an old timestamp never sits beside the no-location text.
			mTimeTv.setText("");
			return;
		}
		mAddressTv.setText(locationdata.getAddress());
		mTimeTv.setText("更新于:" + TimeUtils.intervalTime3(TimeUtils.jsonStr2StrDate(locationdata.getTime_begin())));
		// Type "0" gets a 50 m circle, and any other value, including null, gets 100 m. Putting
		// the constant first in equals avoids a null check.
		mAMap.addCircle(new CircleOptions().center(latLng).radius("0".equals(locationdata.getType()) ? 50 : 100)
				.strokeColor(Color.argb(50, 250, 83, 4)).fillColor(Color.argb(30, 250, 83, 4)).strokeWidth(2));
		showMarker(latLng);
	}
}
