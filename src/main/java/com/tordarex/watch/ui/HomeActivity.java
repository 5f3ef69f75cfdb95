/*
 * Drives the home screen for the watch marked current in the local device table, showing its name,
 * avatar, battery, weather, latest notification, and either today's health figures or a map of its
 * last position. Each resume or pull-to-refresh re-reads the current device, then starts three
 * independent requests: main data, weather and device info. Each callback writes straight into the
 * views bound in initView. If no device is marked current, the server's device list is fetched
 * first, stored locally, and its first row is made current before the same three requests run. The
 * embedded AMap MapView must get every lifecycle call forwarded from this activity.
 */
package com.tordarex.watch.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.tordarex.watch.add.AddActivity;
import com.tordarex.watch.bj.AppManager;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.data.BloodPressureActivity;
import com.tordarex.watch.data.CalorieActivity;
import com.tordarex.watch.data.CalorieSettingsActivity2;
import com.tordarex.watch.data.FallActivity;
import com.tordarex.watch.data.HeartRateActivity;
import com.tordarex.watch.data.PedometerActivity;
import com.tordarex.watch.data.SleepActivity;
import com.tordarex.watch.device.ListDeviceActivity;
import com.tordarex.watch.dialog.BaseDialog;
import com.tordarex.watch.dialog.IosAlertDialog;
import com.tordarex.watch.locus.LocusActivity;
import com.tordarex.watch.model.Bloodpressuredata;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Group4Show;
import com.tordarex.watch.model.Heartratedata;
import com.tordarex.watch.model.Locationdata;
import com.tordarex.watch.model.Notification;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.model.Posturedata;
import com.tordarex.watch.model.Sleepdata;
import com.tordarex.watch.model.Sleepdatasleep;
import com.tordarex.watch.model.Weather;
import com.tordarex.watch.net.AuthApi;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.JsonUtil;
import com.tordarex.watch.net.ParserServer;
import com.tordarex.watch.net.PersonApi;
import com.tordarex.watch.notification.NotificationListActivity;
import com.tordarex.watch.renew.ServiceRecordActivity;
import com.tordarex.watch.settings.SettingsActivity;
import com.tordarex.watch.signin.SignInActivity2;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;
import com.tordarex.watch.utils.TimeUtils;
import com.tordarex.watch.widget.BatteryView;
import com.tordarex.watch.widget.CircleImageView;
import com.tordarex.watch.widget.MarkerIconView;
import com.tordarex.watch.widget.pulltorefresh.XScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class HomeActivity extends BaseActivity implements View.OnClickListener, XScrollView.IXScrollViewListener {
	/**
	 * Pull-to-refresh container that hosts the whole inflated home layout; its refresh indicator
	 * is stopped by onLoad once the main-data request ends.
	 */
	private XScrollView mScrollView;
	private RelativeLayout mWeatherBgLayout;
	private LinearLayout mWeatherLayout;
	private TextView mWeatherCityTv;
	private TextView mWeatherTemperatureTv;
	private TextView mWeatherReportTv;
	private ImageView mWeatherAdviceImv;
	private TextView mWeatherAdviceTv;
	private CircleImageView mDeviceAvatarImg;
	private TextView mDeviceNameTv;
	private RelativeLayout mNotificationLayout;
	private TextView mNotificationTv;
	private TextView mNotificationTipsTv;
	private ImageButton mMenuBtn;
	private ImageButton mAddBtn;
	private TextView mBatteryTv;
	private BatteryView mBatteryView;
	private TextView mWearFlagTv;
	private LinearLayout mLocLayout;
	private LinearLayout mFuncLayout;
	private LinearLayout mSigninLayout;
	private LinearLayout mDataLayout;
	private LinearLayout mMapLayout;
	private LinearLayout mPedometerLayout;
	private TextView mPedometerValueTv;
	private TextView mPedometerObjectiveTv;
	private LinearLayout mCalorieLayout;
	private TextView mCalorieValueTv;
	private TextView mCalorieSettingsTv;
	private LinearLayout mHeartRateLayout;
	private TextView mHeartRateValueTv;
	private TextView mHeartRateStatusTv;
	private TextView mHeartRateTimeTv;
	private LinearLayout mBloodPressureLayout;
	private TextView mBloodPressureValueTv;
	private TextView mBloodPressureStatusTv;
	private TextView mBloodPressureTimeTv;
	private LinearLayout mSleepLayout;
	private LinearLayout mFallLayout;
	private TextView mSleepTv1;
	private TextView mSleepTv2;
	private TextView mSleepTv3;
	private TextView mUpdateTimeTv;
	private MapView mMapView;
	private AMap mAMap;
	private UiSettings mUiSettings;
	private TextView mAddressTv;
	/**
	 * Flat list of every device from the last successful getAllDevices call, across all groups; it
	 * is cleared and refilled there, not merged.
	 */
	private List<Device> listDevice = new ArrayList<Device>();
	/**
	 * Device row whose iscurrent column is "1", reloaded by refreshCurrentDevice; null means none
	 * is selected and every request that needs a device id is skipped.
	 */
	private Device mDevice;
	/**
	 * Kept so a second "no device" prompt cancels the first instead of stacking on top of it.
	 */
	private BaseDialog mDeviceTipsDialog;
	/**
	 * Service-expiry dialog, kept so a newer alert can dismiss one still on screen.
	 */
	private IosAlertDialog mRenewDialog;
	/**
	 * Logged-in person loaded from the local store on every resume; getAllDevices needs its id to
	 * ask the server for devices.
	 */
	private Person mPerson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Views must be bound before initData, because refreshCurrentDevice writes to the name,
		// avatar and layout views.
		initView(savedInstanceState);
		initData();
		setListener();
	}

	private void initView(Bundle savedInstanceState) {
		mScrollView = (XScrollView) findViewById(R.id.scroll_view);
		// Only pull-down refresh is active; pull-up loading is off and onLoadMore is empty.
		mScrollView.setPullRefreshEnable(true);
		mScrollView.setPullLoadEnable(false);
		mScrollView.setAutoLoadEnable(true);
		mScrollView.setIXScrollViewListener(this);
		mScrollView.setRefreshTime(TimeUtils.getDateStr("MM-dd HH:mm:ss"));
		// The page content is inflated separately and handed to the scroll view at the end; a null
		// inflate result still reaches setView, leaving every field bound here null.
		View contents = LayoutInflater.from(mContext).inflate(R.layout.layout_home, null);
		if (contents != null) {
			mWeatherBgLayout = (RelativeLayout) contents.findViewById(R.id.weather_bg_layout);
			mWeatherLayout = (LinearLayout) contents.findViewById(R.id.weather_layout);
			mWeatherCityTv = (TextView) contents.findViewById(R.id.weather_city_tv);
			mWeatherTemperatureTv = (TextView) contents.findViewById(R.id.weather_temperature_tv);
			mWeatherReportTv = (TextView) contents.findViewById(R.id.weather_report_tv);
			mWeatherAdviceImv = (ImageView) contents.findViewById(R.id.weather_advice_imv);
			mWeatherAdviceTv = (TextView) contents.findViewById(R.id.weather_advice_tv);
			mDeviceAvatarImg = (CircleImageView) contents.findViewById(R.id.device_avatar_imv);
			// The avatar starts at saturation 0 and is only set to 1 once getDeviceInfo reports
			// the device as online.
			mDeviceAvatarImg.setSaturation(0);
			mDeviceNameTv = (TextView) contents.findViewById(R.id.device_name_tv);
			mNotificationLayout = (RelativeLayout) contents.findViewById(R.id.notification_layout);
			mNotificationTipsTv = (TextView) contents.findViewById(R.id.notification_tips);
			mNotificationTv = (TextView) contents.findViewById(R.id.notification_tv);
			mAddBtn = (ImageButton) contents.findViewById(R.id.main_add_imbtn);
			mMenuBtn = (ImageButton) contents.findViewById(R.id.main_menu_imbtn);
			mBatteryView = (BatteryView) contents.findViewById(R.id.battery_view);
			mBatteryTv = (TextView) contents.findViewById(R.id.battery_tv);
			mWearFlagTv = (TextView) contents.findViewById(R.id.wear_flag_tv);
			mLocLayout = (LinearLayout) contents.findViewById(R.id.home_loc_layout);
			mFuncLayout = (LinearLayout) contents.findViewById(R.id.home_func_layout);
			mSigninLayout = (LinearLayout) contents.findViewById(R.id.home_signin_layout);
			mDataLayout = (LinearLayout) contents.findViewById(R.id.home_data_layout);
			mMapLayout = (LinearLayout) contents.findViewById(R.id.home_map_layout);
			mPedometerLayout = (LinearLayout) contents.findViewById(R.id.home_pedometer_layout);
			mPedometerValueTv = (TextView) contents.findViewById(R.id.home_pedometer_value_tv);
			mPedometerObjectiveTv = (TextView) contents.findViewById(R.id.home_pedometer_objective_tv);
			mCalorieLayout = (LinearLayout) contents.findViewById(R.id.home_calorie_layout);
			mCalorieValueTv = (TextView) contents.findViewById(R.id.home_calorie_value_tv);
			mCalorieSettingsTv = (TextView) contents.findViewById(R.id.home_calorie_settings_tv);
			mHeartRateLayout = (LinearLayout) contents.findViewById(R.id.home_heart_rate_layout);
			mHeartRateValueTv = (TextView) contents.findViewById(R.id.home_heart_rate_value_tv);
			mHeartRateStatusTv = (TextView) contents.findViewById(R.id.home_heart_rate_status_tv);
			mHeartRateTimeTv = (TextView) contents.findViewById(R.id.home_heart_rate_time_tv);
			mBloodPressureLayout = (LinearLayout) contents.findViewById(R.id.home_blood_pressure_layout);
			mBloodPressureValueTv = (TextView) contents.findViewById(R.id.home_blood_pressure_value_tv);
			mBloodPressureStatusTv = (TextView) contents.findViewById(R.id.home_blood_pressure_status_tv);
			mBloodPressureTimeTv = (TextView) contents.findViewById(R.id.home_blood_pressure_time_tv);
			mSleepLayout = (LinearLayout) contents.findViewById(R.id.home_sleep_layout);
			mSleepTv1 = (TextView) contents.findViewById(R.id.home_sleep_tv1);
			mSleepTv2 = (TextView) contents.findViewById(R.id.home_sleep_tv2);
			mSleepTv3 = (TextView) contents.findViewById(R.id.home_sleep_tv3);
			mFallLayout = (LinearLayout) contents.findViewById(R.id.fall_layout);
			mUpdateTimeTv = (TextView) contents.findViewById(R.id.update_time_tv);
			mAddressTv = (TextView) contents.findViewById(R.id.address_tv);
			mMapView = (MapView) contents.findViewById(R.id.bmapView);
			// MapView needs the saved state passed into its own onCreate before getMap can be used
			// in initMapView.
			mMapView.onCreate(savedInstanceState);
			initMapView();
		}
		mScrollView.setView(contents);
	}

	private void initMapView() {
		// Map setup runs only once, while mAMap is still unset.
		if (mAMap == null) {
			mAMap = mMapView.getMap();
			mUiSettings = mAMap.getUiSettings();
			mUiSettings.setCompassEnabled(false);
			mUiSettings.setScaleControlsEnabled(true);
			mUiSettings.setZoomControlsEnabled(false);
			mUiSettings.setTiltGesturesEnabled(false);
			// Disabling all gestures turns the map into a fixed preview; it only moves when
			// showLocation recentres the camera.
			mUiSettings.setAllGesturesEnabled(false);
			mAMap.moveCamera(CameraUpdateFactory.zoomTo(17));// 初始缩放级别
		}
	}

	private void initData() {
		refreshCurrentDevice();
	}

	private void setListener() {
		mAddBtn.setOnClickListener(this);
		mDeviceAvatarImg.setOnClickListener(this);
		mMenuBtn.setOnClickListener(this);
		mWeatherAdviceImv.setOnClickListener(this);
		mLocLayout.setOnClickListener(this);
		mFuncLayout.setOnClickListener(this);
		mSigninLayout.setOnClickListener(this);
		mNotificationLayout.setOnClickListener(this);
		mPedometerLayout.setOnClickListener(this);
		mCalorieLayout.setOnClickListener(this);
		mCalorieSettingsTv.setOnClickListener(this);
		mSleepLayout.setOnClickListener(this);
		mHeartRateLayout.setOnClickListener(this);
		mBloodPressureLayout.setOnClickListener(this);
		mFallLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The avatar and the menu button both open the device list.
		case R.id.device_avatar_imv:
			redirectToActivity(mContext, ListDeviceActivity.class, null);
			break;
		case R.id.main_menu_imbtn:
			redirectToActivity(mContext, ListDeviceActivity.class, null);
			break;
		case R.id.fall_layout:
			redirectToActivity(mContext, FallActivity.class, null);
			break;
		case R.id.weather_advice_imv:
			// Toggles the advice text; isShown is also false when a parent is hidden, in which
			// case the click makes it visible.
			mWeatherAdviceTv.setVisibility(mWeatherAdviceTv.isShown() ? View.GONE : View.VISIBLE);
			break;
		case R.id.main_add_imbtn:
			redirectToActivity(mContext, AddActivity.class, null);
			break;
		case R.id.notification_layout:
			Bundle bundle = new Bundle();
			// 设备ID
			if (mDevice != null) {
				bundle.putString("imei", mDevice.mId);
			}
			redirectToActivity(mContext, NotificationListActivity.class, bundle);
			break;
		case R.id.home_loc_layout:
			redirectToActivity(mContext, LocusActivity.class, null);
			break;
		case R.id.home_func_layout:
			redirectToActivity(mContext, SettingsActivity.class, null);
			break;
		case R.id.home_signin_layout:
			redirectToActivity(mContext, SignInActivity2.class, null);
			break;
		case R.id.home_pedometer_layout:
			redirectToActivity(mContext, PedometerActivity.class, null);
			break;
		case R.id.home_calorie_layout:
			redirectToActivity(mContext, CalorieActivity.class, null);
			break;
		case R.id.home_calorie_settings_tv:
			redirectToActivity(mContext, CalorieSettingsActivity2.class, null);
			break;
		case R.id.home_heart_rate_layout:
			redirectToActivity(mContext, HeartRateActivity.class, null);
			break;
		case R.id.home_sleep_layout:
			redirectToActivity(mContext, SleepActivity.class, null);
			break;
		case R.id.home_blood_pressure_layout:
			redirectToActivity(mContext, BloodPressureActivity.class, null);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarded so the map resumes drawing; onPause, onDestroy and onSaveInstanceState forward
		// the matching calls below.
		mMapView.onResume();
		// The selected device can change in other screens, such as the device list or add flow, so
		// the current row is re-read on every resume.
		refreshCurrentDevice();
		// The person is re-read here because getAllDevices, run just below when no device is
		// current, depends on it.
		mPerson = MyApplication.getInstance().getPersonDaoInface().viewPerson(null, null);
		if (mDevice == null) {
			// No current device: fetch from the server, and getAllDevices itself starts the three
			// data requests if it finds any devices.
			getAllDevices();
		} else {
			// A loading dialog is shown on resume, while pull-to-refresh passes false and relies
			// on the scroll view's own indicator.
			getDeviceMainData(true);
			getWeather();
			getDeviceInfo();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Unlike onResume, a refresh with no current device makes no server call for devices;
		// getDeviceMainData then just calls onLoad so the indicator stops.
		refreshCurrentDevice();
		getDeviceMainData(false);
		getWeather();
		getDeviceInfo();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
	}

	/**
	 * Called from both callbacks of the main-data request, and directly when there is no device
	 * id, so the refresh header never stays open.
	 */
	private void onLoad() {
		mScrollView.stopRefresh();
		mScrollView.stopLoadMore();
		mScrollView.setRefreshTime(TimeUtils.getDateStr("MM-dd HH:mm:ss"));
	}

	public void refreshCurrentDevice() {
		// Takes the row whose iscurrent column equals "1" as the current device.
		mDevice = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[] { "1" });
		if (mDevice != null) {
			String name = mDevice.getName();
			if (TextUtils.isEmpty(name)) {
				name = "无昵称";
			}
			mDeviceNameTv.setText(name);
			if (mDevice.mOwner != null && !TextUtils.isEmpty(mDevice.mOwner.getAvatar_url())) {
				String avatarUrl = mDevice.mOwner.getAvatar_url();
				// An avatar path without "http" is treated as relative and prefixed with the
				// service host; the same rule is repeated in showLocation for the map marker.
				if (!avatarUrl.contains("http")) {
					avatarUrl = "http://api.watchservice.example:8888" + mDevice.mOwner.getAvatar_url();
				}
				ImageLoader.getInstance().displayImage(avatarUrl, mDeviceAvatarImg, MyApplication.getInstance().getOptions(R.drawable.default_device_avatar));
			}
			// Devices of type S1, K1, BY102_LOC or C16 get the map panel instead of the
			// health-data panel; every other type, including a null type, gets the data panel.
			if ("S1".equals(mDevice.getType()) || "K1".equals(mDevice.getType()) || "BY102_LOC".equals(mDevice.getType()) || "C16".equals(mDevice.getType())) {
				mDataLayout.setVisibility(View.GONE);
				mMapLayout.setVisibility(View.VISIBLE);
			} else {
				mDataLayout.setVisibility(View.VISIBLE);
				mMapLayout.setVisibility(View.GONE);
			}
		} else {
			// With no device the name is blanked and the avatar reset, but battery and weather
			// views keep whatever they last showed.
			mDeviceNameTv.setText("");
			mDeviceAvatarImg.setImageResource(R.drawable.default_device_avatar);
		}
	}

	private void showDeviceTipsDialog() {
		// Any earlier prompt is cancelled first, so repeated resumes with no devices leave only
		// one dialog open.
		if (mDeviceTipsDialog != null) {
			mDeviceTipsDialog.cancel();
		}
		mDeviceTipsDialog = new BaseDialog(mContext);
		mDeviceTipsDialog.setTitle("提示");
		mDeviceTipsDialog.setMessage("你尚未添加设备");
		mDeviceTipsDialog.setTitleLineVisibility(View.INVISIBLE);
		mDeviceTipsDialog.setCanceledOnTouchOutside(false);
		mDeviceTipsDialog.setButton1("我知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mDeviceTipsDialog.dismiss();
			}
		});
		mDeviceTipsDialog.setButton2("前往添加", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the add screen before dismissing; when the user comes back, onResume runs
				// the device lookup again.
				redirectToActivity(mContext, AddActivity.class, null);
				mDeviceTipsDialog.dismiss();
			}
		});
		mDeviceTipsDialog.show();
	}

	@Override
	public void showAlerTipsDialog(String title, String msg) {
		try {
			// Only one expiry dialog is kept; a visible one is closed before a new one is built.
			if (mRenewDialog != null && mRenewDialog.isShowing()) {
				mRenewDialog.dismiss();
			}
			// Building a dialog on a finishing activity would fail to attach a window, so nothing
			// is shown then; any other exception here is swallowed.
			if (!isFinishing()) {
				mRenewDialog = new IosAlertDialog(mContext).builder().setTitle(title).setMsg(msg).setPositiveButton("续费", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The positive button opens the service-record screen, and the negative
						// button only closes the dialog.
						redirectToActivity(mContext, ServiceRecordActivity.class, null);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
				mRenewDialog.setCanceledOnTouchOutside(false);
				mRenewDialog.show();
			}
		} catch (Exception e) {
		}
	}

	private void getAllDevices() {
		// Without a logged-in person id no request is made and the user is asked to log in.
		if (mPerson != null && !TextUtils.isEmpty(mPerson.mId)) {
			PersonApi.getInstance(mContext).getAllDevices(mPerson.mId, new HttpCallback() {

				@Override
				public void onError(String error) {
					ActivityUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
				}

				@Override
				public void onComplete(BaseMessage result) {
					if (result.isSuccess()) {
						ArrayList<Group4Show> group4ShowList = null;
						try {
							// A parse failure leaves the group list null, which ends in an empty
							// device list and the "no device" prompt.
							group4ShowList = ParserServer.parseGroup4Shows(result.getResultSrc());
						} catch (Exception e) {
							e.printStackTrace();
						}
						List<Device> listD = new ArrayList<Device>();
						if (group4ShowList != null) {
							for (Group4Show group4Show : group4ShowList) {
								if (group4Show.mDevices != null && !group4Show.mDevices.isEmpty()) {
									for (Device device : group4Show.mDevices) {
										// The server identifies devices by IMEI, so it is copied
										// into mId, the key used by every later request and by the
										// local _id column.
										device.mId = device.getImei();
										// A bare Person is built just to carry the device avatar,
										// because refreshCurrentDevice and showLocation read the
										// avatar from mOwner.
										Person owner = new Person();
										owner.setAvatar_url(device.getAvatar_url());
										device.mOwner = owner;
										// Each device is stamped with its group's name, id and
										// owner id so the group can later be flagged as current.
										device.setGroup_name(group4Show.getName());
										device.setGroup_id(group4Show.mId);
										device.setGroup_ownerid(group4Show.mOwnerId);
									}
									listD.addAll(group4Show.mDevices);
								}
							}
						}

						listDevice.clear();
						listDevice.addAll(listD);

						if (!listDevice.isEmpty()) {
							// The local device table is replaced, not merged, and only when the
							// server returned at least one device; an empty list keeps the old
							// rows.
							MyApplication.getInstance().getDeviceDaoInface().clearDeviceTable();
							for (Device device : listDevice) {
								MyApplication.getInstance().getDeviceDaoInface().addDevice(device);
							}
							// The filter "_id != ''" matches any row with a non-empty id, so the
							// DAO returns one of the just-stored devices as the one to make
							// current.
							Device device = MyApplication.getInstance().getDeviceDaoInface().viewDevice("_id != ?", new String[] { "" });
							if (device != null && !TextUtils.isEmpty(device.mId)) {
								// 更新最近设备的是否为当前设备字段
								ContentValues cv3 = new ContentValues();
								cv3.put("iscurrent", 1);
								// The device is flagged current before the groups are reset, and
								// refreshCurrentDevice below depends on this flag to find it.
								MyApplication.getInstance().getDeviceDaoInface().updateDevice(cv3, "_id = ?", new String[] { device.mId });

								// 重置所有群组的是否为当前群组字段
								ContentValues cv1 = new ContentValues();
								cv1.put("iscurrent", 0);
								// Null selection and args clear the flag on every group row before
								// just the chosen device's group is set back to 1.
								MyApplication.getInstance().getGroupDaoInface().updateGroup(cv1, null, null);

								// 更新最近设备所在群组的是否为当前群组字段
								ContentValues cv2 = new ContentValues();
								cv2.put("iscurrent", 1);
								MyApplication.getInstance().getGroupDaoInface().updateGroup(cv2, "_id = ?", new String[] { device.getGroup_id() });
							}
							// Reloads mDevice from the newly marked row so the three requests
							// below have a device id.
							refreshCurrentDevice();

							getDeviceMainData(true);
							getWeather();
							getDeviceInfo();
						} else {
							// Reached when the call succeeded but yielded no devices; the else
							// below covers a failed call.
							showDeviceTipsDialog();
						}
					} else {
						showDeviceTipsDialog();
					}
				}
			});
		} else {
			ActivityUtil.showToast(mContext, "请登录", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 获取设备某天的主要健康数据
	 */
	private void getDeviceMainData(boolean isShowLoading) {
		// Starts empty so a null mDevice, caught below as an exception, ends in the skip branch
		// instead of a request.
		String deviceID = "";
		try {
			deviceID = mDevice.mId;
		} catch (Exception e) {
		}
		if (deviceID != null && deviceID.length() != 0) {
			if (isShowLoading) {
				showLoadingDialog("加载中...");
			}
			// Asks for today's data only, with the date formatted as yyyyMMdd, for example
			// 20240105.
			DeviceApi.getInstance(mContext).getDeviceMainData3(TimeUtils.getDateStr("yyyyMMdd"), deviceID, new HttpCallback() {

				@Override
				public void onError(String error) {
					onLoad();
					dismissLoadingDialog();
				}

				@Override
				public void onComplete(BaseMessage result) {
					// The refresh indicator and loading dialog close before parsing, so a parse
					// failure cannot leave them open.
					onLoad();
					dismissLoadingDialog();
					Sleepdata sleepdata = null;
					Posturedata posturedata = null;
					Bloodpressuredata bloodpressuredata = null;
					Heartratedata heartratedata = null;
					Notification notification = null;
					Locationdata mLocationdata = null;
					// Each section is parsed in its own try, so a bad section leaves only its own
					// value null while the others still show.
					if (result.isSuccess()) {
						try {
							String resultSrc = result.getResultSrc();
							JSONObject jo = new JSONObject(resultSrc);
							if (jo != null) {
								try {
									if (jo.has("sleepdata")) {
										JSONObject sleepJo = jo.getJSONObject("sleepdata");
										sleepdata = ParserServer.parseSleepdata((Sleepdata) JsonUtil.json2model("com.tordarex.watch.model.Sleepdata", sleepJo));
										// Sleep present but unparseable becomes an empty
										// Sleepdata, so the sleep card still shows with zeros
										// instead of being hidden.
										sleepdata = handleSleepData(sleepdata);
										if (sleepdata == null) {
											sleepdata = new Sleepdata();
										}
									}
								} catch (Exception e) {
								}

								try {
									if (jo.has("pedometerdata")) {
										JSONObject postureJo = jo.getJSONObject("pedometerdata");
										posturedata = ParserServer.parsePosturedata((Posturedata) JsonUtil.json2model("com.tordarex.watch.model.Posturedata", postureJo));
									}
								} catch (Exception e) {
								}

								try {
									if (jo.has("bloodpressuredata")) {
										JSONObject bloodpressureJo = jo.getJSONObject("bloodpressuredata");
										bloodpressuredata = ParserServer.parseBloodpressuredata((Bloodpressuredata) JsonUtil.json2model("com.tordarex.watch.model.Bloodpressuredata", bloodpressureJo));
										// A present but unparseable section becomes an empty
										// object so its card stays visible; an absent key leaves
										// null and hides the card.
										if (bloodpressuredata == null) {
											bloodpressuredata = new Bloodpressuredata();
										}

									}
								} catch (Exception e) {
								}

								try {
									if (jo.has("heartratedata")) {
										JSONObject heartrateJo = jo.getJSONObject("heartratedata");
										heartratedata = ParserServer.parseHeartratedata((Heartratedata) JsonUtil.json2model("com.tordarex.watch.model.Heartratedata", heartrateJo));
										if (heartratedata == null) {
											heartratedata = new Heartratedata();
										}
									}
								} catch (Exception e) {
								}

								try {
									// There is no has check here: a missing "notification" key
									// throws, is caught, and leaves the notification null.
									JSONObject notificationJo = jo.getJSONObject("notification");
									notification = ParserServer.parseNotification((Notification) JsonUtil.json2model("com.tordarex.watch.model.Notification", notificationJo));
								} catch (Exception e) {
								}

								try {
									// Only the first location in the array is used; an empty or
									// missing array throws and leaves the location null.
									mLocationdata = ParserServer.parseLocationdatas(jo.getJSONArray("locationdata").toString()).get(0);
								} catch (Exception e) {
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Called even when the JSON could not be parsed, so every card falls back
						// to its empty state.
						showdata(sleepdata, posturedata, bloodpressuredata, heartratedata, notification, mLocationdata);
					} else {
						// On failure every card is reset, and error code "109" also shows the
						// renewal prompt with the device name and type name.
						showdata(null, null, null, null, null, null);
						if ("109".equals(result.getError_code())) {
							showAlerTipsDialog("提示", mDevice.getName() + "的" + mDevice.getTypeName() + "服务期已到期，请及时续费哦。");
						}
					}
				}
			});
		} else {
			onLoad();
		}
	}

	/**
	 * Scans consecutive entries whose state is "2" with a turn-over value of 0; any such run
	 * shorter than three entries is rewritten to turn-over "1", so only runs of three or more keep
	 * 0. For example states 2,2,1 with turn-over 0,0,0: at index 2 the run length is 2, so indices
	 * 1 and 0 become "1". A null list returns null.
	 */
	private Sleepdata handleSleepData(Sleepdata data) {
		if (data != null && (data == null || data.mDatas != null)) {
			int count = 0;
			for (int i = 0; i < data.mDatas.size(); i++) {
				if ("2".equals(data.mDatas.get(i).getState()) && StringUtils.string2Int(data.mDatas.get(i).getTurn_over()) == 0) {
					count++;
					// A short run that reaches the end of the list has no following entry to close
					// it, so it is rewritten here, counting back from the last index.
					if (i == data.mDatas.size() - 1 && count < 3) {
						for (int j = i; j > i - count; j--) {
							data.mDatas.get(j).setTurn_over("1");
						}
					}
				} else {
					// With count 0 this inner loop runs no times, so an entry outside a run
					// changes nothing.
					if (count < 3) {
						for (int j = i - 1; j >= i - count; j--) {
							data.mDatas.get(j).setTurn_over("1");
						}
					}
					// The run counter resets after any entry that breaks the pattern.
					count = 0;
				}
			}
		} else {
			data = null;
		}
		return data;
	}

	/**
	 * Renders one day's data; each null argument hides its card or shows its placeholder, so
	 * passing all nulls resets the whole screen.
	 */
	protected void showdata(Sleepdata mSleepdata, Posturedata mPosturedata, Bloodpressuredata mBloodpressuredata, Heartratedata mHeartratedata, Notification mNotification, Locationdata mLocationdata) {
		if (mSleepdata != null) {
			mSleepLayout.setVisibility(View.VISIBLE);
			if (mSleepdata.mDatas != null) {
				int turnOvertime = 0;
				int lighttime = 0;
				int deeptime = 0;
				for (Sleepdatasleep sleepdatasleep : mSleepdata.mDatas) {
					// Only state "2" entries with a positive turn-over count here, which includes
					// those rewritten to "1" by handleSleepData.
					if ("2".equals(sleepdatasleep.getState()) && StringUtils.string2Int(sleepdatasleep.getTurn_over()) > 0) {
						turnOvertime++;
					}
					if ("1".equals(sleepdatasleep.getState())) {
						lighttime++;
					}
					// A state "0" entry counts only when its turn-over is neither 0 nor 0xFF.
					if ("0".equals(sleepdatasleep.getState()) && (StringUtils.string2Int(sleepdatasleep.getTurn_over()) != 0 && StringUtils.string2Int(sleepdatasleep.getTurn_over()) != 0xFF)) {
						deeptime++;
					}
				}
				// Each counted entry adds half a unit, so 5 entries show as "2.5" and 0 entries as
				// "0.0".
				mSleepTv1.setText(String.format("%.1f", turnOvertime * 0.5f));
				mSleepTv2.setText(String.format("%.1f", lighttime * 0.5f));
				mSleepTv3.setText(String.format("%.1f", deeptime * 0.5f));
			} else {
				mSleepTv1.setText("0");
				mSleepTv2.setText("0");
				mSleepTv3.setText("0");
			}
		} else {
			mSleepLayout.setVisibility(View.GONE);
			mSleepTv1.setText("0");
			mSleepTv2.setText("0");
			mSleepTv3.setText("0");
		}
		if (mPosturedata != null) {
			mPedometerLayout.setVisibility(View.VISIBLE);
			mCalorieLayout.setVisibility(View.VISIBLE);
			int stepValue = StringUtils.string2Int(mPosturedata.getValue());
			// An empty step value shows "--" and not a parsed number.
			mPedometerValueTv.setText(TextUtils.isEmpty(mPosturedata.getValue()) ? "--" : stepValue + "");
			// Calorie text is rounded half up to a whole number, for example "12.5" shows 13 and
			// "12.4" shows 12; a null calorie shows 0.
			mCalorieValueTv.setText(new BigDecimal(StringUtils.string2Float(mPosturedata.getCalorie() == null ? "0" : mPosturedata.getCalorie())).setScale(0, BigDecimal.ROUND_HALF_UP) + "");
			// The step goal is read from the current device, not from the day's data.
			int stepObjective = StringUtils.string2Int(mDevice.getStep_objective());
			mPedometerObjectiveTv.setText("目标" + stepObjective + "步");
		} else {
			mPedometerLayout.setVisibility(View.GONE);
			mCalorieLayout.setVisibility(View.GONE);
		}
		if (mBloodpressuredata != null) {
			mBloodPressureLayout.setVisibility(View.VISIBLE);
			int sbpValue = StringUtils.string2Int(mBloodpressuredata.getSbp());
			int dbpValue = StringUtils.string2Int(mBloodpressuredata.getDbp());
			// Shown as diastolic then systolic, for example "80 / 120".
			mBloodPressureValueTv.setText(dbpValue + " / " + sbpValue);
			// Both values at 0 means no reading; the hint depends on whether the device type is
			// S3.
			if (dbpValue == 0 && sbpValue == 0) {
				if (mDevice != null && ("S3".equals(mDevice.getType()))) {
					mBloodPressureStatusTv.setText("无血压数据，请使用手表测量");
				} else {
					mBloodPressureStatusTv.setText("无血压数据，需适配专用血压计");
				}
				mBloodPressureTimeTv.setText("");
			} else {
				// Normal only when systolic is in 90..140 and diastolic in 60..90, both inclusive;
				// 120 and 80 is normal, while 150 and 80 or 120 and 95 is abnormal.
				if (sbpValue >= 90 && sbpValue <= 140) {
					if (dbpValue >= 60 && dbpValue <= 90) {
						mBloodPressureStatusTv.setText("血压正常。");
					} else {
						mBloodPressureStatusTv.setText("血压异常。");
					}
				} else {
					mBloodPressureStatusTv.setText("血压异常。");
				}
				mBloodPressureTimeTv.setText(TimeUtils.date2Str(TimeUtils.jsonStr2StrDate(mBloodpressuredata.getTime_begin()), "yyyy年M月d日 HH:mm"));
			}
		} else {
			mBloodPressureValueTv.setText("-- / --");
			mBloodPressureLayout.setVisibility(View.GONE);
		}
		if (mHeartratedata != null) {
			mHeartRateLayout.setVisibility(View.VISIBLE);
			int heartRate = StringUtils.string2Int(mHeartratedata.getHeartrate());
			mHeartRateValueTv.setText(heartRate + "");
			mHeartRateTimeTv.setText(TimeUtils.date2Str(TimeUtils.jsonStr2StrDate(mHeartratedata.getTime_begin()), "HH:mm"));
			// Below 60 is slow, 60 to 100 inclusive is normal, and above 100 is fast; a heart rate
			// that parses to 0 reads as slow.
			if (heartRate < 60) {
				mHeartRateStatusTv.setText("心率过缓");
			} else if (heartRate <= 100) {
				mHeartRateStatusTv.setText("心率正常");
			} else {
				mHeartRateStatusTv.setText("心率过速");
			}
		} else {
			mHeartRateLayout.setVisibility(View.GONE);
		}
		if (mNotification != null) {
			// The marker view for unread messages appears only when the notification has non-empty
			// content.
			if (TextUtils.isEmpty(mNotification.getContent())) {
				mNotificationTipsTv.setVisibility(View.GONE);
				mNotificationTv.setText("暂无消息");
			} else {
				mNotificationTipsTv.setVisibility(View.VISIBLE);
				mNotificationTv.setText(mNotification.getContent());
			}
		} else {
			mNotificationTipsTv.setVisibility(View.GONE);
			mNotificationTv.setText("暂无消息");
		}
		if (mLocationdata != null) {
			String address = mLocationdata.getAddress();
			// Type "0" and "1" add a positioning-method suffix to the address; any other type
			// shows the bare address.
			if ("0".equals(mLocationdata.getType())) {
				address += "(卫星定位)";
			} else if ("1".equals(mLocationdata.getType())) {
				address += "(网络定位)";
			}
			mAddressTv.setText(address);
			mUpdateTimeTv.setText("更新于:" + TimeUtils.intervalTime3(TimeUtils.jsonStr2StrDate(mLocationdata.getTime_begin())));
			showLocation(mLocationdata);
		} else {
			mAddressTv.setText("无位置信息");
			mUpdateTimeTv.setText("");
			// With no location the map is cleared so an old marker from a previous device does not
			// remain.
			mAMap.clear();
		}
	}

	private void showLocation(Locationdata mLocationdata) {
		// The map is cleared first so only one marker and one circle are on screen at a time.
		mAMap.clear();
		if (mLocationdata != null) {
			Double lat = null;
			Double lng = null;
			try {
				// Coordinates are stored longitude first, so index 1 is latitude and index 0
				// longitude; a missing or short list leaves both null and nothing is drawn.
				lat = StringUtils.string2Double(mLocationdata.mPoint.mCoordinates.get(1));
				lng = StringUtils.string2Double(mLocationdata.mPoint.mCoordinates.get(0));
			} catch (Exception e) {
			}
			if (lat != null && lng != null) {
				LatLng mLatLng = new LatLng(lat, lng);
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.anchor(0.5f, 0.5f);
				markerOption.position(mLatLng);
				// With no avatar the marker keeps AMap's default icon.
				if (mDevice != null && mDevice.mOwner != null && !TextUtils.isEmpty(mDevice.mOwner.getAvatar_url())) {
					String avatarUrl = mDevice.mOwner.getAvatar_url();
					if (!avatarUrl.contains("http")) {
						avatarUrl = "http://api.watchservice.example:8888" + mDevice.mOwner.getAvatar_url();
					}
					markerOption.icon(BitmapDescriptorFactory.fromView(new MarkerIconView(mContext, avatarUrl)));
				}
				mAMap.addMarker(markerOption);

				int radius;
				// The accuracy circle is 50 metres for type "0" and 100 metres for every other
				// type.
				if ("0".equals(mLocationdata.getType())) {
					radius = 50;
				} else {
					radius = 100;
				}
				mAMap.addCircle(new CircleOptions().center(mLatLng).radius(radius).strokeColor(Color.argb(50, 250, 83, 4)).fillColor(Color.argb(30, 250, 83, 4)).strokeWidth(2));
				// Only the centre moves; the zoom stays at the level set in initMapView.
				mAMap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng));
			}
		}
	}

	private void getWeather() {
		String deviceID = "";
		try {
			deviceID = mDevice.mId;
		} catch (Exception e) {
		}
		// Needs a current device id; with none, no request is made and the weather panel keeps its
		// last state.
		if (deviceID != null && deviceID.length() != 0) {
			DeviceApi.getInstance(mContext).getWeather(deviceID, new HttpCallback() {

				@Override
				public void onError(String error) {
					// A failed request or unparseable body hides the weather row and restores the
					// default background.
					showWeather(null);
				}

				@Override
				public void onComplete(BaseMessage result) {
					Weather weather = null;
					if (result.isSuccess()) {
						try {
							String resultSrc = result.getResultSrc();
							JSONObject jo = new JSONObject(resultSrc);
							weather = (Weather) JsonUtil.json2model("com.tordarex.watch.model.Weather", jo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					showWeather(weather);
				}
			});
		}
	}

	private void getDeviceInfo() {
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
			DeviceApi.getInstance(mContext).getDeviceInfo(mDevice.mId, new HttpCallback() {

				@Override
				public void onError(String error) {
				}

				@Override
				public void onComplete(BaseMessage result) {
					if (result.isSuccess()) {
						// The battery and online flag come from the fresh Device in the response,
						// not from the stored mDevice.
						Device device = (Device) result.getResult("Device");
						if (device != null) {
							int remain_power = StringUtils.string2Int(device.getRemaining_power());
							mBatteryView.setPower(remain_power);
							// The raw percentage string is shown as sent, while the battery view
							// gets its parsed integer.
							mBatteryTv.setText(device.getRemaining_power() + "%");
							if ("true".equals(device.getOnline())) {
								// Full colour marks the device as online; the avatar goes back to
								// saturation 0 when offline, missing or on error.
								mDeviceAvatarImg.setSaturation(1);
							} else {
								mDeviceAvatarImg.setSaturation(0);
							}
						} else {
							mBatteryView.setPower(0);
							mBatteryTv.setText("");
							mDeviceAvatarImg.setSaturation(0);
						}
					} else {
						// A failed response also resets battery and avatar, so stale values from
						// another device are not left on screen.
						ActivityUtil.showToast(mContext, result.getError_desc());
						mBatteryView.setPower(0);
						mBatteryTv.setText("");
						mDeviceAvatarImg.setSaturation(0);
					}
				}
			});
		}
	}

	private void showWeather(Weather mWeather) {
		if (mWeather != null) {
			mWeatherLayout.setVisibility(View.VISIBLE);
			mWeatherCityTv.setText(mWeather.getCity());
			mWeatherTemperatureTv.setText(mWeather.getTemperature() + "℃");
			mWeatherReportTv.setText(mWeather.getWeather());
			mWeatherAdviceTv.setText(mWeather.getAdvice());
			// The weather id picks an animated background; ids not listed here, or ones that fail
			// to parse, fall to the default R.anim.weather_qing.
			switch (StringUtils.string2Int(mWeather.getWeather_id())) {
			case 0:
				mWeatherBgLayout.setBackgroundResource(R.anim.weather_qing);
				break;
			case 1:
			case 2:
				mWeatherBgLayout.setBackgroundResource(R.anim.weather_yun);
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 19:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
				mWeatherBgLayout.setBackgroundResource(R.anim.weather_yu);
				break;
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
				mWeatherBgLayout.setBackgroundResource(R.anim.weather_xue);
				break;
			case 18:
				mWeatherBgLayout.setBackgroundResource(R.anim.weather_wu);
				break;
			case 20:
			case 29:
			case 30:
			case 31:
			case 32:
				mWeatherBgLayout.setBackgroundResource(R.anim.weather_wu);
				break;
			case 26:
			case 27:
			case 28:
				mWeatherBgLayout.setBackgroundResource(R.anim.weather_xue);
				break;

			default:
				mWeatherBgLayout.setBackgroundResource(R.anim.weather_qing);
				break;
			}

			// Every R.anim resource set above must be an animation list, because this cast and
			// start assume an AnimationDrawable background.
			AnimationDrawable anim = (AnimationDrawable) mWeatherBgLayout.getBackground();
			anim.start();
		} else {
			mWeatherBgLayout.setBackgroundResource(R.drawable.weather_default_bg);
			mWeatherLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * On success the account is stored and the password and third-party auth fields are cleared,
	 * so only the account name stays in preferences; errors are ignored.
	 */
	private void login(final String account, final String password) {
		AuthApi.getInstance(mContext).login(account, password, new HttpCallback() {

			@Override
			public void onError(String error) {
			}

			@Override
			public void onComplete(BaseMessage result) {
				if (result.isSuccess()) {
					mSputil.setValue("account", account);
					mSputil.setValue("password", "");
					mSputil.setValue("auth_type", "");
					mSputil.setValue("auth_uid", "");
				}
			}
		});
	}

	/**
	 * An empty auth_uid stops here with a toast; on success the account and password are cleared
	 * and the auth type and uid are stored in their place.
	 */
	private void authorize(final String auth_type, final String auth_uid, String union_id) {
		if (TextUtils.isEmpty(auth_uid)) {
			ActivityUtil.showToast(mContext, "授权ID为空");
		} else {
			AuthApi.getInstance(mContext).authorize(auth_type, auth_uid, union_id, new HttpCallback() {

				@Override
				public void onError(String error) {
				}

				@Override
				public void onComplete(BaseMessage result) {
					if (result.isSuccess()) {
						mSputil.setValue("account", "");
						mSputil.setValue("password", "");
						mSputil.setValue("auth_type", auth_type);
						mSputil.setValue("auth_uid", auth_uid);
					}
				}
			});
		}
	}

	/**
	 * Static, so the last back-press time survives a recreated activity; it is updated on every
	 * press.
	 */
	private static long firstTime;

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms exits the app; for example presses at t and t+1500 exit,
		// while a press at t+2500 shows the toast again.
		if (firstTime + 2000 > System.currentTimeMillis()) {
			AppManager.getAppManager().AppExit(getApplicationContext());
			super.onBackPressed();
		} else {
			ActivityUtil.showToast(mContext, "再按一次退出程序");
		}
		firstTime = System.currentTimeMillis();
	}
}
