/*
 * Lets the user draw and save a circular fence around the current device. onCreate reads the
 * device marked current in the local table and an optional location from the intent. If a location
 * came in it draws at once; otherwise it requests one. It always requests the device record to
 * pick up a saved fence. Both network replies and radio-button changes end in showFence, which
 * redraws from mFenceCenter, mDisplayLocationData and mRadius. saveFence writes those values back
 * in the same form getDeviceInfo parses.
 */
package com.tordarex.watch.locus;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.DisplayLocationData;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.ParserServer;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;

import org.json.JSONObject;

/**
 * 安全围栏：以已保存围栏的圆心（没有时为设备当前位置）、选定的半径画出围栏，保存后设备的fence设为"经度,纬度,半径"。
 * 位置由调用者以"displayLocationData"传入，没有则向服务器请求；已保存围栏的半径作为初始选择。
 */
public class FenceActivity extends BaseMapActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private LinearLayout mSaveLayout;
	private TextView mSaveTv;
	private TextView mAddressTv;
	private RadioGroup mRadiusGroup;

	/**
	 * Row of the local device table marked iscurrent = 1. It is null when no row is marked, which
	 * stops both requests and makes saving show a toast.
	 */
	private Device mDevice;
	/**
	 * Latest device location, taken from the intent or from the location request. It stays null if
	 * neither yields one.
	 */
	private DisplayLocationData mDisplayLocationData;
	/** 围栏半径（米） **/
	private int mRadius = 500;
	/** 已保存围栏的圆心，没有时为null **/
	private LatLng mFenceCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fence);
		// Views must be bound before initData writes to them and before setListener attaches
		// handlers.
		initView(savedInstanceState);
		initData();
		setListener();
		// When no location is handed over, nothing is drawn until the location reply or the
		// device-info reply arrives.
		if (mDisplayLocationData == null) {
			getDeviceLocationData();
		} else {
			showFence();
		}
		// This runs on both paths. Its reply can arrive after the first drawing and replace both
		// the center and the radius.
		getDeviceInfo();
	}

	private void initView(Bundle savedInstanceState) {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mSaveLayout = (LinearLayout) findViewById(R.id.lay_btn_set);
		mSaveTv = (TextView) findViewById(R.id.tv_set);
		mAddressTv = (TextView) findViewById(R.id.fence_address_tv);
		mRadiusGroup = (RadioGroup) findViewById(R.id.fence_radius_group);
		initMap(savedInstanceState, R.id.fence_mapView, 15);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("安全围栏");
		mSaveLayout.setVisibility(View.VISIBLE);
		mSaveTv.setText("保存");
		mDevice = MyApplication.getInstance().getDeviceDaoInface()
				.viewDevice("iscurrent = ?", new String[] { "1" });
		mDisplayLocationData = (DisplayLocationData) getIntent().getSerializableExtra("displayLocationData");
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mSaveLayout.setOnClickListener(this);
		mRadiusGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		case R.id.lay_btn_set:
			saveFence();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.fence_radius_rb1:
			mRadius = 200;
			break;
		case R.id.fence_radius_rb2:
			mRadius = 500;
			break;
		case R.id.fence_radius_rb3:
			mRadius = 1000;
			break;
		}
		// Redraws on every checked change, including the change that getDeviceInfo causes when it
		// checks the saved radius. An id outside the three buttons keeps mRadius but still
		// redraws.
		showFence();
	}

	/**
	 * 围栏圆心：已保存围栏的圆心，否则设备当前位置，都没有时为null
	 */
	private LatLng getCenter() {
		// A saved fence center wins over the device location, so once getDeviceInfo finds a fence,
		// a newer device location does not move the circle.
		if (mFenceCenter != null) {
			return mFenceCenter;
		}
		return mDisplayLocationData == null ? null : toLatLng(mDisplayLocationData.mLocationdata);
	}

	private void showFence() {
		// Clears the map first so that a new radius replaces the old circle and marker instead of
		// adding a second set.
		mAMap.clear();
		LatLng center = getCenter();
		// With no center known, the map is left empty.
		if (center == null) {
			mAddressTv.setText("无位置信息");
			return;
		}
		mAddressTv.setText(mDisplayLocationData == null ? "" : mDisplayLocationData.mLocationdata.getAddress());
		// The radius is mRadius in meters. Stroke and fill use the same color at alpha 50 and 30
		// of 255, so the area stays translucent.
		mAMap.addCircle(new CircleOptions().center(center).radius(mRadius).strokeColor(Color.argb(50, 47, 177, 166))
				.fillColor(Color.argb(30, 47, 177, 166)).strokeWidth(2));
		showMarker(center);
	}

	/**
	 * 获取设备最新位置
	 */
	private void getDeviceLocationData() {
		// getDeviceInfo stops on the same condition, so without a current device nothing is ever
		// drawn.
		if (mDevice == null || TextUtils.isEmpty(mDevice.mId)) {
			return;
		}
		showLoadingDialog("加载中...");
		DeviceApi.getInstance(mContext).getDeviceLocationData(mDevice.mId, new HttpCallback() {

			@Override
			public void onError(String error) {
				// An error only closes the dialog and does not redraw, so a fence then appears
				// only if getDeviceInfo succeeds.
				dismissLoadingDialog();
			}

			@Override
			public void onComplete(BaseMessage result) {
				dismissLoadingDialog();
				if (result.isSuccess()) {
					// A parse failure is swallowed and leaves mDisplayLocationData null. showFence
					// then falls back to the saved center or to the no-location text.
					try {
						mDisplayLocationData = ParserServer.parseDisplayLocationData(result.getResultSrc());
					} catch (Exception e) {
					}
				}
				// This also runs for unsuccessful replies, so the address line is updated either
				// way.
				showFence();
			}
		});
	}

	/**
	 * 读取已保存围栏的圆心和半径，选中对应的项
	 */
	private void getDeviceInfo() {
		if (mDevice == null || TextUtils.isEmpty(mDevice.mId)) {
			return;
		}
		DeviceApi.getInstance(mContext).getDeviceInfo(mDevice.mId, new HttpCallback() {

			@Override
			public void onError(String error) {
			}

			@Override
			public void onComplete(BaseMessage result) {
				if (result.isSuccess()) {
					String fence = "";
					try {
						// optString returns an empty string for a missing key, and a JSON failure
						// keeps the initial empty string. Either one splits into a single part and
						// is skipped below.
						fence = new JSONObject(result.getResultSrc()).optString("fence");
					} catch (Exception e) {
					}
					// The stored form is longitude,latitude,radius. For example, "116.4,39.9,200"
					// splits into three parts.
					String[] parts = fence.split(",");
					if (parts.length == 3) {
						// LatLng takes latitude first, hence parts[1] before parts[0]. In the
						// example the center becomes lat 39.9, lng 116.4.
						mFenceCenter = new LatLng(StringUtils.string2Double(parts[1]), StringUtils.string2Double(parts[0]));
						// Draws the saved center at once with the radius currently held. If the
						// check below changes the checked button, onCheckedChanged then sets
						// mRadius and redraws.
						showFence();
						int radius = StringUtils.string2Int(parts[2]);
						if (radius == 200) {
							mRadiusGroup.check(R.id.fence_radius_rb1);
						} else if (radius == 1000) {
							mRadiusGroup.check(R.id.fence_radius_rb3);
						} else {
							// Any other saved value, such as 300, is shown as 500 and is saved as
							// 500 next time.
							mRadiusGroup.check(R.id.fence_radius_rb2);
						}
					}
				} else {
					ActivityUtil.showToast(mContext, result.getError_desc());
				}
			}
		});
	}

	/**
	 * 保存围栏
	 */
	private void saveFence() {
		// Saving needs a device id, so the toast asks the user to pick a device.
		if (mDevice == null || TextUtils.isEmpty(mDevice.mId)) {
			ActivityUtil.showToast(mContext, "请选择设备");
			return;
		}
		LatLng center = getCenter();
		// Neither a saved fence center nor a device location is known here.
		if (center == null) {
			ActivityUtil.showToast(mContext, "设备位置暂没确认，无法设置");
			return;
		}
		showLoadingDialog("处理中...");
		// Uses the same longitude,latitude,radius order that getDeviceInfo reads. For example, a
		// center of lat 39.9, lng 116.4 with 1000 m sends "116.4,39.9,1000".
		DeviceApi.getInstance(mContext).editDevice(mDevice.mId, "fence",
				center.longitude + "," + center.latitude + "," + mRadius, new HttpCallback() {

					@Override
					public void onError(String error) {
						dismissLoadingDialog();
					}

					@Override
					public void onComplete(BaseMessage result) {
						dismissLoadingDialog();
						if (result.isSuccess()) {
							ActivityUtil.showToast(mContext, "设置成功");
							// The screen closes only on success. On failure the toast shows the
							// server's message and the user can try again.
							finish();
						} else {
							ActivityUtil.showToast(mContext, result.getError_desc());
						}
					}
				});
	}
}
