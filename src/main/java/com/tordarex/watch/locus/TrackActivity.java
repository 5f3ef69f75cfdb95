/*
 * Shows where the current device was on a chosen day, both as a list of location records and as a
 * single marker on an AMap map. onCreate looks up the device flagged current in the local
 * database, then requests today's records and the device's server-side info. Picking a date in the
 * calendar dialog re-runs the record request for that day. The first record returned, or any list
 * row tapped, is drawn as the only marker. The device-info reply can prompt the user to switch on
 * track collection, and confirming sends that change to the server. mLocationDatas is the same
 * list object the adapter displays, so every change to it is followed by notifyDataSetChanged.
 */
package com.tordarex.watch.locus;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.tordarex.watch.adapter.TrackAdapter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.device.DeviceSeniorSettingsActivity;
import com.tordarex.watch.dialog.BaseDialog;
import com.tordarex.watch.dialog.CalendarDialog;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Locationdata;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;
import com.tordarex.watch.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class TrackActivity extends BaseActivity implements View.OnClickListener {

	/** 导航栏后退 **/
	private LinearLayout mBackLayout;
	/** 导航栏设置 **/
	private LinearLayout mSettingsLayout;
	private TextView mSettingsTv;
	/** 导航栏标题 **/
	private TextView mTitleTv;

	private MapView mMapView;
	private AMap mAMap;
	private UiSettings mUiSettings;

	private CalendarDialog mCalendarDialog;
	private BaseDialog mTrackEnableDialog;

	/** 历史位置信息 **/
	private List<Locationdata> mLocationDatas = new ArrayList<Locationdata>();
	/** 当前位置信息 **/
	private Locationdata mCurrentLocationdata = null;

	/**
	 * Starts as the local record with iscurrent = 1 and may be replaced by the server copy in
	 * getDeviceInfo; when it is null or has no id, the requests are skipped.
	 */
	private Device mDevice;

	private TrackAdapter mAdapter;
	private ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track);
		initView(savedInstanceState);
		initData();
		setListener();
		// The request takes dates as yyyyMMdd, the same form the calendar dialog delivers, while
		// the title shows yyyy-M-dd.
		getDeviceLocationData(TimeUtils.getDateStr("yyyyMMdd"));
		// Runs alongside the location request; the two callbacks do not depend on each other.
		getDeviceInfo();
	}

	private void initView(Bundle savedInstanceState) {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mSettingsLayout = (LinearLayout) findViewById(R.id.lay_btn_set);
		mSettingsTv = (TextView) findViewById(R.id.tv_set);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);

		Drawable calendarIcon = getResources().getDrawable(
				R.drawable.icon_track_calendar);
		Drawable calendarDownIcon = getResources().getDrawable(
				R.drawable.icon_track_calendar_down);

		// setCompoundDrawables only draws drawables whose bounds are set, so bounds are required
		// before use.
		calendarIcon.setBounds(0, 0, calendarIcon.getMinimumWidth(),
				calendarIcon.getMinimumHeight());
		// Both icons get calendarIcon's size so they line up; only calendarDownIcon is actually
		// shown.
		calendarDownIcon.setBounds(0, 0, calendarIcon.getMinimumWidth(),
				calendarIcon.getMinimumHeight());

		mTitleTv.setCompoundDrawablePadding(5);
		mTitleTv.setCompoundDrawables(null, null, calendarDownIcon, null);

		mListView = (ListView) findViewById(R.id.track_listView);
		mMapView = (MapView) findViewById(R.id.track_bmapView);
		// MapView needs its own lifecycle calls, starting with onCreate before getMap; onResume,
		// onPause, onDestroy and onSaveInstanceState below forward the rest.
		mMapView.onCreate(savedInstanceState);
		initMapView();
	}

	private void initMapView() {
		// Guard so the map settings and starting camera are applied only once.
		if (mAMap == null) {
			mAMap = mMapView.getMap();
			mUiSettings = mAMap.getUiSettings();
			mUiSettings.setScaleControlsEnabled(true);
			mUiSettings.setZoomControlsEnabled(true);
			mUiSettings.setTiltGesturesEnabled(false);
			mUiSettings.setRotateGesturesEnabled(false);
			// Zoom level 18 and a fixed centre are used until a record is shown.
			mAMap.moveCamera(CameraUpdateFactory.zoomTo(18f));
			mAMap.moveCamera(CameraUpdateFactory
					.changeLatLng(new LatLng(29.563761, 106.550464)));
		}
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mSettingsLayout.setVisibility(View.VISIBLE);
		mSettingsTv.setText("设置");
		mTitleTv.setText(TimeUtils.getDateStr("yyyy-M-dd"));
		// Selects the device row whose iscurrent column is "1".
		mDevice = MyApplication.getInstance().getDeviceDaoInface()
				.viewDevice("iscurrent = ?", new String[] { "1" });
		mAdapter = new TrackAdapter(mContext, mLocationDatas);
		mListView.setAdapter(mAdapter);
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mTitleTv.setOnClickListener(this);
		mSettingsLayout.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mLocationDatas directly, which matches the rows on screen
				// because the adapter shares that list.
				showLocation(mLocationDatas.get(position));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 导航栏后退按钮
		case R.id.lay_go_back:
			onBackPressed();
			break;
		// 设置
		case R.id.lay_btn_set:
			redirectToActivity(mContext, DeviceSeniorSettingsActivity.class, null);
			break;
		// 选择日期
		case R.id.navigation_bar_title:
			showCalendarDialog();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 移动地图镜头
	 * 
	 * @param animate
	 */
	private void changeCamera(CameraUpdate update, boolean animate,
			AMap.CancelableCallback callback) {
		// Animated moves take 500 ms and invoke the callback; otherwise the camera jumps at once.
		if (animate) {
			mAMap.animateCamera(update, 500, callback);
		} else {
			mAMap.moveCamera(update);
		}
	}

	/**
	 * 获取设备位置信息
	 */
	private void getDeviceLocationData(String date) {
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
			// Clearing the map and list before the request keeps the previous day's track from
			// showing while loading or after an error.
			mAMap.clear();
			mLocationDatas.clear();
			mAdapter.notifyDataSetChanged();
			showLoadingDialog("请求中...");
			DeviceApi.getInstance(this).getDeviceLocationData(mDevice.mId,
					date, new HttpCallback() {

						@Override
						public void onError(String error) {
							dismissLoadingDialog();
						}

						@Override
						public void onComplete(BaseMessage result) {
							dismissLoadingDialog();
							List<Locationdata> locationdataList = result
									.getResultList("Locationdata");
							mLocationDatas.clear();
							mLocationDatas.addAll(locationdataList);
							mAdapter.notifyDataSetChanged();
							if (!mLocationDatas.isEmpty()) {
								// The first record in server order becomes the current one and is
								// drawn; an empty reply only shows a toast.
								mCurrentLocationdata = mLocationDatas.get(0);
								showLocation(mCurrentLocationdata);
							} else {
								ActivityUtil.showToast(mContext, "没有当日的轨迹数据！");
							}
						}
					});
		}
	}

	protected void showLocation(Locationdata locationData) {
		// Clearing first keeps at most one marker on the map at a time.
		mAMap.clear();
		// A record without a point or coordinates has no position: the map stays unmarked.
		LatLng latLng = change2LatLng(locationData);
		if (latLng == null) {
			return;
		}
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latLng);
		markerOption.draggable(true);// 设置Marker可拖动
		markerOption.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_location2));
		mAMap.addMarker(markerOption).showInfoWindow();
		// CameraPosition(latLng, 18, 0, 0) is zoom 18 with no tilt or bearing, animated over 500
		// ms.
		changeCamera(
				CameraUpdateFactory.newCameraPosition(new CameraPosition(
						latLng, 18, 0, 0)), true, null);
	}

	/**
	 * 转成LatLon
	 * 
	 * @param locationdata
	 * @return
	 */
	private LatLng change2LatLng(Locationdata locationdata) {
		if (locationdata == null) {
			return null;
		}

		Double latitude = null;
		Double longitude = null;

		try {
			// Coordinates are read as index 1 for latitude and index 0 for longitude; a null
			// point, a list that is too short or a failed parse throws, and the catch below turns
			// that into null.
			latitude = StringUtils.string2Double(locationdata.mPoint.mCoordinates
					.get(1));
			longitude = StringUtils.string2Double(locationdata.mPoint.mCoordinates
					.get(0));
		} catch (Exception e) {
			return null;
		}

		return new LatLng(latitude, longitude);
	}

	/**
	 * 从服务器获取设备信息，未开启历史轨迹收集时提示开启
	 */
	private void getDeviceInfo() {
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
			DeviceApi.getInstance(mContext).getDeviceInfo(mDevice.mId,
					new HttpCallback() {

						@Override
						public void onError(String error) {
						}

						@Override
						public void onComplete(BaseMessage result) {
							if (result.isSuccess()) {
								// The server copy replaces the local device, so editDevice later
								// works on this object.
								mDevice = (Device) result.getResult("Device");
								// Any track_enable value other than the exact string "true",
								// including null, triggers the prompt.
								if (mDevice != null
										&& !"true".equals(mDevice
												.getTrack_enable())) {
									showTrackEnableDialog("您尚未开启历史轨迹收集开关，是否现在开启？");
								}
							} else {
								ActivityUtil.showToast(mContext,
										result.getError_desc());
							}
						}
					});
		}
	}

	public void showTrackEnableDialog(String msg) {
		// Dismissing an earlier dialog keeps two prompts from stacking.
		if (mTrackEnableDialog != null && mTrackEnableDialog.isShowing())
			mTrackEnableDialog.dismiss();
		mTrackEnableDialog = new BaseDialog(mContext);
		mTrackEnableDialog
				.setMessageGravity(android.view.Gravity.CENTER_HORIZONTAL);
		mTrackEnableDialog.setMessage(msg);
		mTrackEnableDialog
				.setTitleLineVisibility(android.view.View.INVISIBLE);
		mTrackEnableDialog.setButton1("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mTrackEnableDialog.cancel();
			}
		});
		mTrackEnableDialog.setButton2("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Confirming sends the enable request first, then closes the dialog without
				// waiting for the reply.
				editDevice();
				mTrackEnableDialog.dismiss();
			}
		});
		mTrackEnableDialog.show();
	}

	/**
	 * 显示日历对话框
	 */
	private void showCalendarDialog() {
		// Each tap builds a new calendar dialog after closing any previous one.
		if (mCalendarDialog != null)
			mCalendarDialog.dismiss();
		mCalendarDialog = new CalendarDialog(mContext);
		mCalendarDialog.setOnDateSelected(new CalendarDialog.OnDateSelected() {
			@Override
			public void onDateSelected(String dateStr) {
				// Converts the picked yyyyMMdd string into the yyyy-M-dd title form, then reloads
				// the records for that day.
				mTitleTv.setText(TimeUtils.date2Str(TimeUtils.string2Date(
						dateStr, "yyyyMMdd"), "yyyy-M-dd"));
				getDeviceLocationData(dateStr);
			}
		});
		mCalendarDialog.show();
	}

	/**
	 * 请求修改设备接口，track_enable设为1开启历史轨迹收集
	 */
	private void editDevice() {
		if (mDevice != null) {
			showLoadingDialog("处理中...");
			DeviceApi.getInstance(mContext).editDevice(mDevice.mId,
					"track_enable", "1", new HttpCallback() {

						@Override
						public void onError(String error) {
							dismissLoadingDialog();
						}

						@Override
						public void onComplete(BaseMessage result) {
							dismissLoadingDialog();
							if (result.isSuccess()) {
								// The local copy is set to "true", the value getDeviceInfo checks
								// for, even though "1" was what was sent.
								mDevice.setTrack_enable("true");
								ActivityUtil.showToast(mContext, "修改成功");
							} else {
								ActivityUtil.showToast(mContext,
										result.getError_desc());
							}
						}
					});
		}
	}

}
