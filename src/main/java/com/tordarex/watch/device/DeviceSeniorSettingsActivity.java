/*
 * Settings screen for the current watch. It loads the current device and the user from the local
 * database, then shows or hides each settings row according to the device type, and it lets only
 * the group owner change anything. Each time the screen resumes, it fetches the device record
 * through DeviceApi and a separate "bar" record over a JSON POST, and showData copies the device
 * record into the toggles and labels. A toggle change goes to editDevice or editBarSetting, which
 * send one key and value and flip the toggle back when the request fails. Dialog-based settings
 * use the String overload of editDevice, which also writes the value to the local device table and
 * refetches. Some toggles depend on others, so a tips dialog asks the user to confirm before the
 * linked change is sent.
 */
package com.tordarex.watch.device;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dialog.BaseDialog;
import com.tordarex.watch.dialog.EditTextDialog;
import com.tordarex.watch.dialog.IosAlertDialog;
import com.tordarex.watch.dialog.RangeBloodpressurePickerDialog;
import com.tordarex.watch.dialog.RangeSleepTimePickerDialog;
import com.tordarex.watch.dialog.SelectorDialog;
import com.tordarex.watch.model.BJParam;
import com.tordarex.watch.model.BJParam2;
import com.tordarex.watch.model.Bar;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.JsonUtil;
import com.tordarex.watch.renew.ServiceRecordActivity;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;
import com.tordarex.watch.utils.TimeUtils;
import com.tordarex.watch.widget.toggle.ToggleButton;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 高级设置页面 计步开关、睡眠检测、设置步数目标、睡眠时间范围
 */
public class DeviceSeniorSettingsActivity extends BaseActivity implements View.OnClickListener, ToggleButton.OnToggleChanged {

	/** 左上角返回 */
	private LinearLayout mBackLayout;
	/** 标题 */
	private TextView mTitleTv;

	/** 计步布局 */
	private LinearLayout mPedometerLayout;
	/** 睡眠周期范围布局 */
	private RelativeLayout mSleepTimeLayout;
	/** 睡眠监测布局 */
	private LinearLayout mSleepLayout;
	/** 步数目标布局 */
	private RelativeLayout mStepObjectiveLayout;
	/** 轨迹开关布局 */
	private LinearLayout mTrackLayout;
	/** 省电模式布局 */
	private LinearLayout mPowerDownLayout;
	/** 跟踪频率布局 */
	private LinearLayout mTrackFrequencyLayout;
	/** 跌倒检测布局 */
	private RelativeLayout mFallLayout;
	/** 同步频率布局 */
	private LinearLayout mFrequencyHeartrateLayout;
	/** 血压监测范围布局 */
	private LinearLayout mBloodpressureLayout;
	/** 血压设置布局 */
	private LinearLayout mBloodpressureLayout2;
	/** SOS拨号周期模式布局 */
	private LinearLayout mSosDialCycleModeLayout;
	/** SOS拨号周期模式文本 */
	private TextView mSosDialCycleModeTv;
	/** 设备WIFI布局 */
	private LinearLayout mDeviceWifiLayout;
	/** 恢复出厂设置布局 */
	private LinearLayout mRestoreLayout;
	/** 设备WIFI文本 */
	private TextView mDeviceWifiTv;
	/** 步数目标文本 */
	private TextView mStepObjectiveTv;
	/** 睡眠时间设置文本 */
	private TextView mSleepTimeTv;
	/** 跟踪频率 */
	private TextView mTrackFrequencyTv;
	/** 同步频率 */
	private TextView mFrequencyHeartrateTv;
	/** 血压范围设置文本 */
	private TextView mBloodpressureTv;
	/** 计步开关 */
	private ToggleButton mPedometerToggle;
	/** 睡眠检测开关 */
	private ToggleButton mSleepToggle;
	/** 心率检测开关 */
	private ToggleButton mHeartrateToggle;
	/** 姿态异常监测开关 */
	private ToggleButton mFallToggle;
	/** 轨迹开关 */
	private ToggleButton mTrackToggle;
	/** 省电模式开关 */
	private ToggleButton mPowerDownToggle;

	/** 步数目标对话框 */
	private EditTextDialog mEditTextStepDialog;
	/** 设备 */
	private Device mDevice;
	/** 来电接听模式选项 */
	private String[] mCallMode;
	/** 时制选项 */
	private String[] mTimeSystem;
	/** 计步对话框 */
	private BaseDialog mPedometerTipsDialog;
	/** 姿态异常监测对话框 */
	private BaseDialog mFallTipsDialog;
	/** 省电模式提示对话框 */
	private BaseDialog mPowerDownTipsDialog;
	/** 血压测量范围对话框 */
	private RangeBloodpressurePickerDialog mRangeBloodpressurePickerDialog;
	/** 睡眠时间区间 */
	private RangeSleepTimePickerDialog mRangeSleepTimePickerDialog;
	/** 来电接听模式弹出框 */
	private SelectorDialog mCallModeDialog;
	/** 时制弹出框 */
	private SelectorDialog mTimeSystemDialog;
	/** 当前用户 */
	private Person mPerson;
	/** 判断是否是管理员 */
	private boolean mIsManager = false;
	/**
	 * Row and label for the incoming-call answer mode; the label's current text is also used to
	 * preselect the entry in the selector dialog.
	 */
	private LinearLayout mCallModeLayout;
	private TextView mCallModeTv;
	/**
	 * Bar record last parsed from the bar endpoint; editBarSetting needs it non-null and sends the
	 * whole record back with only iscall changed.
	 */
	private Bar mBar;

	/**
	 * Toggle bound to the bar record's iscall field, not to the device record.
	 */
	private ToggleButton mIsCallToggle;
	/**
	 * Time-format label; like mCallModeTv, its text preselects the selector dialog entry.
	 */
	private TextView mTimeSystemTv;
	private LinearLayout mTimeSystemLayout;

	/**
	 * Starting values for the pressure picker until showData overwrites them from the server; the
	 * picker clamps them, so 70 and 120 pass through unchanged. The confirm handler stores the
	 * picker's low value here and its high value in diastolic_pressure.
	 */
	private int systolic_pressure = 70;
	private int diastolic_pressure = 120;
	/** 恢复出厂设置对话框 */
	private BaseDialog mRestoreDialog;
	/**
	 * Renewal prompt, kept in a field so that a new prompt first dismisses one that is still
	 * showing.
	 */
	private IosAlertDialog mRenewDialog;

	/**
	 * Row made visible only in the S3 branch of initData.
	 */
	private LinearLayout mS3NewVersionLayout;
	/**
	 * Labels that the S3 branch renames to include blood pressure.
	 */
	private TextView mHeartrateNameTv;
	private TextView mFrequencyHeartrateNameTv;

	/**
	 * Views must be found before initData changes their visibility and before setListener attaches
	 * handlers; the server data is fetched later, in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_senior_settings);
		initView();
		initData();
		setListener();
	}

	/**
	 * 初始化UI
	 */
	private void initView() {

		// The back row is forced visible, and onClick lets it through even for users who are not
		// the owner.
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mBackLayout.setVisibility(View.VISIBLE);

		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);

		mPedometerLayout = (LinearLayout) findViewById(R.id.watch_pedometer_layout);
		mStepObjectiveLayout = (RelativeLayout) findViewById(R.id.watch_step_objective_layout);
		mSleepLayout = (LinearLayout) findViewById(R.id.watch_sleep_layout);
		mSleepTimeLayout = (RelativeLayout) findViewById(R.id.watch_sleep_time_layout);
		mTrackLayout = (LinearLayout) findViewById(R.id.watch_track_layout);
		mPowerDownLayout = (LinearLayout) findViewById(R.id.watch_power_down_layout);
		mTrackFrequencyLayout = (LinearLayout) findViewById(R.id.watch_track_frequency_layout);
		mFallLayout = (RelativeLayout) findViewById(R.id.watch_fall_layout);
		mFrequencyHeartrateLayout = (LinearLayout) findViewById(R.id.frequency_heartrate_layout);
		mBloodpressureLayout = (LinearLayout) findViewById(R.id.blood_pressure_layout);
		mBloodpressureLayout2 = (LinearLayout) findViewById(R.id.blood_pressure_layout2);
		mSosDialCycleModeLayout = (LinearLayout) findViewById(R.id.sos_dial_cycle_mode_layout);
		mDeviceWifiLayout = (LinearLayout) findViewById(R.id.device_wifi_layout);
		mRestoreLayout = (LinearLayout) findViewById(R.id.restore_layout);

		mStepObjectiveTv = (TextView) findViewById(R.id.step_objective_tv);
		mSleepTimeTv = (TextView) findViewById(R.id.sleep_time_tv);
		mTrackFrequencyTv = (TextView) findViewById(R.id.watch_track_frequency_tv);
		mFrequencyHeartrateTv = (TextView) findViewById(R.id.frequency_heartrate_tv);
		mBloodpressureTv = (TextView) findViewById(R.id.blood_pressure_tv);
		// Field declared further down, next to showData, which fills it with the heart-rate
		// reminder range.
		mThresholdHeartrateTv = (TextView) findViewById(R.id.theshold_heartrate_tv);
		mSosDialCycleModeTv = (TextView) findViewById(R.id.sos_dial_cycle_mode_tv);
		mDeviceWifiTv = (TextView) findViewById(R.id.device_wifi_tv);

		mPedometerToggle = (ToggleButton) findViewById(R.id.watch_pedometer_toggle);
		mSleepToggle = (ToggleButton) findViewById(R.id.watch_sleep_toggle);
		mHeartrateToggle = (ToggleButton) findViewById(R.id.watch_heartrate_toggle);
		mFallToggle = (ToggleButton) findViewById(R.id.watch_fall_toggle);
		mTrackToggle = (ToggleButton) findViewById(R.id.watch_track_toggle);
		mPowerDownToggle = (ToggleButton) findViewById(R.id.watch_power_down_enable_toggle);

		mIsCallToggle = (ToggleButton) findViewById(R.id.watch_iscall_toggle);
		
		mS3NewVersionLayout = (LinearLayout) findViewById(R.id.device_s3_new_version_layout);
		mCallModeLayout = (LinearLayout) findViewById(R.id.device_callmode_layout);
		mCallModeTv = (TextView) findViewById(R.id.device_callmode_tv);
		
		mTimeSystemLayout = (LinearLayout) findViewById(R.id.device_time_system_layout);
		mTimeSystemTv = (TextView) findViewById(R.id.device_time_system_tv);

		mHeartrateNameTv = (TextView) findViewById(R.id.device_heartrate_name_tv);
		mFrequencyHeartrateNameTv = (TextView) findViewById(R.id.device_frequency_heartrate_name_tv);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mTitleTv.setText("高级设置");
		mCallMode = getResources().getStringArray(R.array.call_mode);
		mTimeSystem = getResources().getStringArray(R.array.time_system);

		// The current device is the row with iscurrent = 1; the person query passes no selection.
		mDevice = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[] { "1" });
		mPerson = MyApplication.getInstance().getPersonDaoInface().viewPerson(null, null);
		// Owner check: any exception, such as a null device, person or owner id, leaves mIsManager
		// false, which blocks every change in onClick and onToggle.
		try {
			if (mDevice.getGroup_ownerid().equals(mPerson.mId)) {
				mIsManager = true;
			} else {
				mIsManager = false;
			}
		} catch (Exception e) {
			mIsManager = false;
		}

		// Hidden by default; only the S3 branch below shows it again.
		mS3NewVersionLayout.setVisibility(View.GONE);
		
		// With no current device, every row keeps the visibility from the layout file, except the
		// S3 row hidden above.
		if (mDevice != null) {
			// The version is lowercased so the "single" check below matches any case; a null or
			// empty version becomes "", which never contains it.
			String softWare = mDevice.getSoftware_version();
			if (TextUtils.isEmpty(softWare)) {
				softWare = "";
			} else {
				softWare = softWare.toLowerCase();
			}

			 // The pressure range row is hidden for every type first and shown again only in the
			 // S3 branch.
			 mBloodpressureLayout.setVisibility(View.GONE);
			// Each branch sets the same eight rows for one device type; a new type should set all
			// of them, since any row it leaves unset keeps its layout default.
			if ("BY102".equals(mDevice.getType())) {
				mFallLayout.setVisibility(View.GONE);
				mPedometerLayout.setVisibility(View.VISIBLE);
				mSleepLayout.setVisibility(View.VISIBLE);
				mFrequencyHeartrateLayout.setVisibility(View.VISIBLE);

				mSosDialCycleModeLayout.setVisibility(View.VISIBLE);

				// For example, a version "V2_Single" lowercases to contain "single", so the track
				// row is shown for this type.
				if (softWare.contains("single")) {
					mTrackLayout.setVisibility(View.VISIBLE);
				} else {
					mTrackLayout.setVisibility(View.GONE);
				}
				mTrackFrequencyLayout.setVisibility(View.VISIBLE);
				mPowerDownLayout.setVisibility(View.GONE);

			} else if ("BY007".equals(mDevice.getType())) {
				mFallLayout.setVisibility(View.VISIBLE);
				mPedometerLayout.setVisibility(View.VISIBLE);
				mSleepLayout.setVisibility(View.GONE);
				mFrequencyHeartrateLayout.setVisibility(View.GONE);

				mSosDialCycleModeLayout.setVisibility(View.GONE);

				mTrackLayout.setVisibility(View.VISIBLE);

				mTrackFrequencyLayout.setVisibility(View.VISIBLE);
				mPowerDownLayout.setVisibility(View.GONE);
			} else if ("BY007C".equals(mDevice.getType())) {
				mFallLayout.setVisibility(View.GONE);
				mPedometerLayout.setVisibility(View.GONE);
				mSleepLayout.setVisibility(View.GONE);
				mFrequencyHeartrateLayout.setVisibility(View.GONE);

				mSosDialCycleModeLayout.setVisibility(View.GONE);

				mTrackLayout.setVisibility(View.VISIBLE);

				mTrackFrequencyLayout.setVisibility(View.VISIBLE);
				mPowerDownLayout.setVisibility(View.GONE);
			} else if ("K1".equals(mDevice.getType())) {
				mFallLayout.setVisibility(View.GONE);
				mPedometerLayout.setVisibility(View.GONE);
				mSleepLayout.setVisibility(View.GONE);
				mFrequencyHeartrateLayout.setVisibility(View.GONE);

				mSosDialCycleModeLayout.setVisibility(View.VISIBLE);

				mTrackLayout.setVisibility(View.GONE);

				mTrackFrequencyLayout.setVisibility(View.VISIBLE);
				mPowerDownLayout.setVisibility(View.GONE);
			} else if ("BY102_LOC".equals(mDevice.getType())) {
				mFallLayout.setVisibility(View.GONE);
				mPedometerLayout.setVisibility(View.GONE);
				mSleepLayout.setVisibility(View.GONE);
				mFrequencyHeartrateLayout.setVisibility(View.GONE);

				mSosDialCycleModeLayout.setVisibility(View.VISIBLE);

				if (softWare.contains("single")) {
					mTrackLayout.setVisibility(View.VISIBLE);
				} else {
					mTrackLayout.setVisibility(View.GONE);
				}

				mTrackFrequencyLayout.setVisibility(View.VISIBLE);
				mPowerDownLayout.setVisibility(View.GONE);
			} else if ("BY102_NO_HR".equals(mDevice.getType())) {
				mFallLayout.setVisibility(View.GONE);
				mPedometerLayout.setVisibility(View.VISIBLE);
				mSleepLayout.setVisibility(View.VISIBLE);
				mFrequencyHeartrateLayout.setVisibility(View.GONE);

				mSosDialCycleModeLayout.setVisibility(View.VISIBLE);

				mTrackLayout.setVisibility(View.GONE);

				mTrackFrequencyLayout.setVisibility(View.VISIBLE);
				mPowerDownLayout.setVisibility(View.GONE);
			} else if ("S1".equals(mDevice.getType())) {
				mFallLayout.setVisibility(View.GONE);
				mPedometerLayout.setVisibility(View.GONE);
				mSleepLayout.setVisibility(View.GONE);
				mFrequencyHeartrateLayout.setVisibility(View.GONE);

				mSosDialCycleModeLayout.setVisibility(View.GONE);

				mTrackLayout.setVisibility(View.VISIBLE);

				mTrackFrequencyLayout.setVisibility(View.VISIBLE);
				mPowerDownLayout.setVisibility(View.GONE);
			} else if ("C16".equals(mDevice.getType())) {
				mFallLayout.setVisibility(View.GONE);
				mPedometerLayout.setVisibility(View.GONE);
				mSleepLayout.setVisibility(View.GONE);
				mFrequencyHeartrateLayout.setVisibility(View.GONE);

				mSosDialCycleModeLayout.setVisibility(View.GONE);

				mTrackLayout.setVisibility(View.VISIBLE);

				mTrackFrequencyLayout.setVisibility(View.VISIBLE);
				mPowerDownLayout.setVisibility(View.VISIBLE);
			} else if ("S3".equals(mDevice.getType())) {
				mFallLayout.setVisibility(View.VISIBLE);
				mPedometerLayout.setVisibility(View.VISIBLE);
				mSleepLayout.setVisibility(View.VISIBLE);
				mFrequencyHeartrateLayout.setVisibility(View.VISIBLE);
				mBloodpressureLayout.setVisibility(View.VISIBLE);
				mSosDialCycleModeLayout.setVisibility(View.VISIBLE);

				mTrackLayout.setVisibility(View.VISIBLE);

				mTrackFrequencyLayout.setVisibility(View.VISIBLE);
				mPowerDownLayout.setVisibility(View.VISIBLE);
				
				mS3NewVersionLayout.setVisibility(View.VISIBLE);
				mHeartrateNameTv.setText("心率/血压监测");
				mFrequencyHeartrateNameTv.setText("心率/血压测量频率");
				
			} else {
				// Any other type, including a null type, lands here: the health rows are shown,
				// and the track, track frequency and power-saving rows are hidden.
				mFallLayout.setVisibility(View.GONE);
				mPedometerLayout.setVisibility(View.VISIBLE);
				mSleepLayout.setVisibility(View.VISIBLE);
				mFrequencyHeartrateLayout.setVisibility(View.VISIBLE);

				mSosDialCycleModeLayout.setVisibility(View.VISIBLE);

				mTrackLayout.setVisibility(View.GONE);

				mTrackFrequencyLayout.setVisibility(View.GONE);
				mPowerDownLayout.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// Every row click and toggle change is routed to this activity, and onClick and onToggle
		// dispatch on the view id.
		mBackLayout.setOnClickListener(this);
		mStepObjectiveLayout.setOnClickListener(this);
		mSleepTimeLayout.setOnClickListener(this);
		mTrackFrequencyLayout.setOnClickListener(this);
		mRestoreLayout.setOnClickListener(this);

		mFrequencyHeartrateLayout.setOnClickListener(this);
		mBloodpressureLayout.setOnClickListener(this);
		mBloodpressureLayout2.setOnClickListener(this);
		mSosDialCycleModeLayout.setOnClickListener(this);
		mDeviceWifiLayout.setOnClickListener(this);

		mPedometerToggle.setOnToggleChanged(this);
		mSleepToggle.setOnToggleChanged(this);
		mHeartrateToggle.setOnToggleChanged(this);
		mFallToggle.setOnToggleChanged(this);
		mTrackToggle.setOnToggleChanged(this);
		mPowerDownToggle.setOnToggleChanged(this);

		mIsCallToggle.setOnToggleChanged(this);

		mCallModeLayout.setOnClickListener(this);
		mTimeSystemLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 0、管理员
		if (v.getId() != R.id.lay_go_back && !mIsManager) {
			// 不是管理员不让操作
			ActivityUtil.showToast(mContext, "只有管理员才能操作");
			// A refused click on a CompoundButton flips it back, so no state change stays visible.
			if (v instanceof CompoundButton) {
				((CompoundButton) v).toggle();
			}
		} else {
			// Each navigation case passes the locally loaded mDevice as "device"; when the user
			// returns, onResume refetches from the server.
			Bundle bundle;
			switch (v.getId()) {
			// 血压设置
			case R.id.blood_pressure_layout2:
				bundle = new Bundle();
				bundle.putSerializable("device", mDevice);
				redirectToActivity(mContext, SettingsBloodPressureActivity.class, bundle);
				break;
			// 设置步数目标
			case R.id.watch_step_objective_layout:
				// Uses the step target from mDevice loaded in initData; showData never replaces
				// mDevice, so this value can differ from the refreshed label.
				showStepDialog(mDevice.getStep_objective());
				break;
			// 设置睡眠时间范围
			case R.id.watch_sleep_time_layout:
				showRangeSleepTimePickerDialog();
				break;

			case R.id.watch_track_frequency_layout:
				bundle = new Bundle();
				bundle.putSerializable("device", mDevice);
				redirectToActivity(mContext, SettingsFrequencyLocationActivity.class, bundle);
				break;
			case R.id.frequency_heartrate_layout:
				bundle = new Bundle();
				bundle.putSerializable("device", mDevice);
				redirectToActivity(mContext, SettingsFrequencyHeartrateActivity.class, bundle);
				break;
			case R.id.blood_pressure_layout:
				// Passes the current pressure fields, which showData may already have replaced
				// with server values.
				showRangeBloodpressurePickerDialog(systolic_pressure, diastolic_pressure);
				break;
			case R.id.device_callmode_layout:
				// An empty label means showData matched no known code, so the dialog preselects
				// the no-auto-answer entry.
				if (TextUtils.isEmpty(mCallModeTv.getText())) {
					showCallModeDialog("禁止自动接听");
				} else {
					showCallModeDialog(mCallModeTv.getText().toString());
				}
				break;
			case R.id.device_time_system_layout:
				// Same fallback as the call mode: an empty label preselects the 24-hour entry.
				if (TextUtils.isEmpty(mTimeSystemTv.getText())) {
					showTimeSystemDialog("24小时制");
				} else {
					showTimeSystemDialog(mTimeSystemTv.getText().toString());
				}
				break;

			// 设备WIFI
			case R.id.device_wifi_layout:
				bundle = new Bundle();
				bundle.putSerializable("device", mDevice);
				redirectToActivity(mContext, SettingsWifiActivity.class, bundle);

				break;

			// SOS拨号周期模式
			case R.id.sos_dial_cycle_mode_layout:
				bundle = new Bundle();
				bundle.putSerializable("device", mDevice);
				redirectToActivity(mContext, SettingsSosDialCycleModeActivity.class, bundle);

				break;

			case R.id.restore_layout:
				showRestoreDialog();
				break;
			case R.id.lay_go_back:
				onBackPressed();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * When this runs, isChecked already reports the new state; that is why the failure paths flip
	 * the toggle back.
	 */
	@Override
	public void onToggle(boolean on, ToggleButton v) {

		// 0、管理员
		if (!mIsManager) {
			// 不是管理员不让操作
			ActivityUtil.showToast(mContext, "只有管理员才能操作");
			// The refused change is undone in the UI without sending anything.
			if (v instanceof ToggleButton) {
				v.toggleWithoutNotify();
			}
		} else {
			switch (v.getId()) {

			// 计步开关
			case R.id.watch_pedometer_toggle:
				// Turning the pedometer off while fall detection is on asks first, because
				// confirming also switches fall detection off; in every other case the change is
				// sent directly.
				if (mFallToggle.isChecked() && !mPedometerToggle.isChecked()) {
					showPedometerTipsDialog("关闭计步监测功能，将同时关闭姿态异常监测功能", v);
				} else {
					editDevice("pedometer_enable", v);
				}
				break;

			// 睡眠检测开关
			case R.id.watch_sleep_toggle:
				editDevice("sleep_enable", v);
				break;


			// 轨迹开关
			case R.id.watch_track_toggle:
				editDevice("track_enable", v);
				break;

			// 姿态异常监测开关
			case R.id.watch_fall_toggle:
				// Turning fall detection on while the pedometer is off asks first, because
				// confirming also switches the pedometer on.
				if (!mPedometerToggle.isChecked() && mFallToggle.isChecked()) {
					showFallTipsDialog("开启姿态异常监测功能，将同时开启计步监测功能", v);
				} else {
					editDevice("fall_enable", v);
				}
				break;

			// 心率检测开关
			case R.id.watch_heartrate_toggle:
				editDevice("heartrate_enable", v);
				break;



			case R.id.watch_power_down_enable_toggle:
				// Only S3 devices ask before power saving, and only when it is being turned on
				// while sleep or fall detection is on; other types, and turning it off, send
				// straight away.
				if ("S3".equals(mDevice.getType())) {
					if ((mFallToggle.isChecked() || mSleepToggle.isChecked()) && mPowerDownToggle.isChecked()) {
						showPowerDownTipsDialog("开启省电模式将会关闭睡眠和姿态异常功能，是否确认开启？", v);
					} else {
						editDevice("power_down_enable", v);
					}
				} else {
					editDevice("power_down_enable", v);
				}
				break;

			// 是否接听电话
			case R.id.watch_iscall_toggle:
				// This toggle edits the bar record through editBarSetting, not the device record.
				editBarSetting("iscall", v);
				break;
			default:
				break;
			}

		}

	}

	@Override
	protected void onResume() {
		// Both fetches run on every resume, so values changed in the settings activities opened
		// from onClick show up on return.
		super.onResume();
		getHealthBar();
		getDeviceInfo();
	}

	private void getHealthBar() {
		// Without a device id nothing is fetched and mBar stays null, so editBarSetting will
		// refuse the call toggle.
		if (mDevice == null || TextUtils.isEmpty(mDevice.mId)) {
			return;
		}

		if (!ActivityUtil.hasNetwork(mContext)) {
			ActivityUtil.showToast(mContext, "请检查网络");
		} else {
			HttpUtils http = new HttpUtils();
			// Cache expiry is set to 0 so that a cached response is not reused.
			http.configCurrentHttpCacheExpiry(0);
			// The request body is the JSON form of BJParam: device imei, send time in yyyy-MM-dd
			// HH:mm:ss format, and sign.
			BJParam p = new BJParam();
			p.setImei(mDevice.mId);
			p.setSendtime(TimeUtils.getDateStr("yyyy-MM-dd HH:mm:ss"));
			p.setSign("YOUR_API_SIGN");
			Gson gson = new Gson();
			String json = gson.toJson(p);
			RequestParams params = new RequestParams();
			try {
				// UTF-8 is always supported in Java, so this catch does not run in practice.
				params.setBodyEntity(new StringEntity(json, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			http.send(HttpRequest.HttpMethod.POST, "http://api.example/v10/watch/barget.php", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					ActivityUtil.showToast(mContext, msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					JSONObject obj;
					try {
						obj = new JSONObject(responseInfo.result);

						// The "bar" field is read as a string and parsed again. Any parse error is
						// swallowed and leaves mBar and the toggle unchanged. An iscall of "1"
						// turns the toggle on; any other value, including null, turns it off.
						if (obj.has("bar")) {
							JSONObject jo = new JSONObject(obj.getString("bar"));
							mBar = (Bar) JsonUtil.json2model("com.tordarex.watch.model.Bar", jo);
							if (mBar != null) {
								if ("1".equals(mBar.getIscall())) {
									mIsCallToggle.setToggleOn();
								} else {
									mIsCallToggle.setToggleOff();
								}
							}
						}

					} catch (Exception e) {
					}

				}
			});
		}

	}

	/**
	 * 获取设备信息
	 */
	private void getDeviceInfo() {
		// Errors are silent here; a result that is not successful shows the server's error
		// description as a toast.
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
			DeviceApi.getInstance(mContext).getDeviceInfo(mDevice.mId, new HttpCallback() {

				@Override
				public void onError(String error) {
					dismissLoadingDialog();
				}

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if (result.isSuccess()) {
						Device device = (Device) result.getResult("Device");
						if (device != null) {
							showData(device);
						}
					} else {
						ActivityUtil.showToast(mContext, result.getError_desc());
					}
				}
			});
		}
	}

	/**
	 * Heart-rate reminder range label, found in initView and filled by showData as low-high bpm.
	 */
	private TextView mThresholdHeartrateTv;

	/**
	 * 显示数据
	 * 
	 * @param device
	 */
	private void showData(Device device) {
		// Every flag is compared to the string "true", so null or any other text shows the switch
		// off.
		if (device != null) {
			// 计步开关
			if ("true".equals(device.getPedometer_enable())) {
				mPedometerToggle.setToggleOn();
			} else {
				mPedometerToggle.setToggleOff();
			}

			// 睡眠检测开关
			if ("true".equals(device.getSleep_enable())) {
				mSleepToggle.setToggleOn();
			} else {
				mSleepToggle.setToggleOff();
			}

			// 心率检测开关
			if ("true".equals(device.getHeartrate_enable())) {
				mHeartrateToggle.setToggleOn();
			} else {
				mHeartrateToggle.setToggleOff();
			}

			// 姿态异常监测开关
			if ("true".equals(device.getFall_enable())) {
				mFallToggle.setToggleOn();
			} else {
				mFallToggle.setToggleOff();
			}
			
			// 轨迹开关
			if ("true".equals(device.getTrack_enable())) {
				mTrackToggle.setToggleOn();
			} else {
				mTrackToggle.setToggleOff();
			}

			// 省电模式开关
			if ("true".equals(device.getPower_down_enable())) {
				mPowerDownToggle.setToggleOn();
			} else {
				mPowerDownToggle.setToggleOff();
			}

			// 跟踪频率
			mTrackFrequencyTv.setText(device.getFrequency_location() + "分钟");
			// 同步频率
			mFrequencyHeartrateTv.setText(device.getFrequency_heartrate() + "分钟");
			// 心率提醒范围
			int lowValue = StringUtils.string2Int(device.getTheshold_heartrate_l());
			// Reminder range is shown as low-high bpm; for example, 50 and 120 give "50-120bpm".
			int highValue = StringUtils.string2Int(device.getTheshold_heartrate_h());
			mThresholdHeartrateTv.setText(lowValue + "-" + highValue + "bpm");

			
			 // Server pressure values replace the defaults and become the starting point the next
			 // time the picker opens.
			 systolic_pressure = StringUtils.string2Int(device.getSystolic_pressure());
			 diastolic_pressure = StringUtils.string2Int(device.getDiastolic_pressure());
			 mBloodpressureTv.setText(systolic_pressure + "-" + diastolic_pressure + "mmHg");

			// With no iccid2 the SOS label is blank, whatever the cycle count. Otherwise "1" shows
			// mode one, "9" shows mode two, and any other value blanks the label.
			if (TextUtils.isEmpty(device.getIccid2())) {
				mSosDialCycleModeTv.setText("");
			} else  if ("1".equals(device.getSos_dial_cycle_times())) {
				mSosDialCycleModeTv.setText("模式一");
			} else if ("9".equals(device.getSos_dial_cycle_times())) {
				mSosDialCycleModeTv.setText("模式二");
			}else{
				mSosDialCycleModeTv.setText("");
			}

			if (device != null) {
				String wifiName = device.getHome_wifi_ssid();
				// Falls back to the owner's home_wifi and takes the text after the first "|", so
				// "a|Home" gives "Home". A missing field or a missing separator throws, and the
				// exception is ignored.
				if (TextUtils.isEmpty(wifiName) && device.mOwner != null) {
					try {
						wifiName = device.mOwner.getHome_wifi().split("\\|")[1];
					} catch (Exception e) {

					}
				}
				mDeviceWifiTv.setText(wifiName);
			}

			// 步行目标
			mStepObjectiveTv.setText("每天" + device.getStep_objective() + "步");
			// 睡眠时间
			try {
				// Hours sit at characters 8–10 and minutes at 10–12 of the period strings, so
				// "00000000223000" shows as 22:30. A null or short string blanks the label.
				mSleepTimeTv.setText(device.getSleep_period_begin().substring(8, 10) + ":" + device.getSleep_period_begin().substring(10, 12) + "-"
						+ device.getSleep_period_end().substring(8, 10) + ":" + device.getSleep_period_end().substring(10, 12));
			} catch (Exception e) {
				mSleepTimeTv.setText("");
			}
			
			//来电接听模式   0:禁止自动接听     1:立刻接听   2:三十秒后自动接听
			if ("0".equals(device.getCallmode())) {
				mCallModeTv.setText("禁止自动接听");
			}else if ("1".equals(device.getCallmode())) {
				mCallModeTv.setText("立刻接听");
			}else if ("2".equals(device.getCallmode())) {
				mCallModeTv.setText("三十秒后自动接听");
			}
			
			// As with the call mode, an unknown code leaves the label text as it was.
			if ("0".equals(device.getTime_system())) {
				mTimeSystemTv.setText("24小时制");
			}else if ("1".equals(device.getTime_system())) {
				mTimeSystemTv.setText("12小时制");
			}
			
		}
	}

	/**
	 * 血压测量范围选择dialog
	 * 
	 * @param l
	 * @param h
	 */
	private void showRangeBloodpressurePickerDialog(int l, int h) {
		// Clamps the low value to 60–120 and the high value to 90–150 before opening the picker;
		// for example, (50, 160) opens as (60, 150).
		if (l < 60) {
			l = 60;
		}
		if (l > 120) {
			l = 120;
		}

		if (h < 90) {
			h = 90;
		}
		if (h > 150) {
			h = 150;
		}
		// A new dialog is built on each open; the button handlers read the field, which holds this
		// latest dialog.
		mRangeBloodpressurePickerDialog = new RangeBloodpressurePickerDialog(mContext, l, h);
		mRangeBloodpressurePickerDialog.setTitle("舒张压和收缩压日常值");
		mRangeBloodpressurePickerDialog.setTitleLineVisibility(View.INVISIBLE);
		mRangeBloodpressurePickerDialog.setButton1("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mRangeBloodpressurePickerDialog.dismiss();
			}
		});
		mRangeBloodpressurePickerDialog.setButton2("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The fields and label are updated before the request is sent; a failed request
				// only shows a toast.
				systolic_pressure = mRangeBloodpressurePickerDialog.getLowValue();
				diastolic_pressure = mRangeBloodpressurePickerDialog.getHighValue();
				mBloodpressureTv.setText(systolic_pressure + "-" + diastolic_pressure + "mmHg");
				editDeviceBP(systolic_pressure, diastolic_pressure);
				mRangeBloodpressurePickerDialog.dismiss();
			}
		});
		mRangeBloodpressurePickerDialog.show();
	}

	/**
	 * 修改设备信息
	 * 
	 * @param key
	 * @param v
	 */
	private void editDevice(final String key, final View v) {
		// Without a device id nothing is sent, and the toggle is flipped back at once.
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
			showLoadingDialog("处理中...");
			String value;
			// The profile toggle maps to 4 or 2, and every other toggle to 1 or 0; for example,
			// switching sleep on sends sleep_enable=1.
			if (v.getId() == R.id.watch_profile_toggle) {
				if (((ToggleButton) v).isChecked()) {
					value = "4";
				} else {
					value = "2";
				}
			} else {
				if (((ToggleButton) v).isChecked()) {
					value = "1";
				} else {
					value = "0";
				}
			}
			// Unlike the String overload, success here neither writes the local table nor
			// refetches; the toggle already shows the new state.
			DeviceApi.getInstance(mContext).editDevice(mDevice.mId, key, value, new HttpCallback() {
				@Override
				public void onError(String error) {
					dismissLoadingDialog();
					((ToggleButton) v).toggleWithoutNotify();
				}

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if (result.isSuccess()) {
						// A successful power-saving change tells the user the device must restart
						// for it to take effect.
						if ("power_down_enable".equals(key)) {
							showTipsDialog("打开或关闭省电模式开关以后，需要重启设备才能生效");
						}
					} else {
						// Error code 109 opens the renewal prompt, and other errors show a toast;
						// in both cases the toggle is flipped back afterwards.
						if ("109".equals(result.getError_code())) {
							showRenewDialog("提示", result.getError_desc());
						} else {
							ActivityUtil.showToast(mContext, result.getError_desc(), Toast.LENGTH_SHORT);
						}

						((ToggleButton) v).toggleWithoutNotify();
					}
				}
			});
		} else {
			((ToggleButton) v).toggleWithoutNotify();
		}
	}

	private void editBarSetting(final String key, final View v) {
		// Both early exits flip the toggle back, because nothing was sent.
		if (mDevice == null || TextUtils.isEmpty(mDevice.mId)) {
			((ToggleButton) v).toggleWithoutNotify();
			return;
		}

		// With no bar loaded yet, the change is undone and the fetch is retried, so a later
		// attempt can succeed once the fetch returns.
		if (mBar == null) {
			((ToggleButton) v).toggleWithoutNotify();
			getHealthBar();
			return;
		}

		showLoadingDialog("处理中...");
		String value;

		if (((ToggleButton) v).isChecked()) {
			value = "1";
		} else {
			value = "0";
		}

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		BJParam2 p = new BJParam2();
		p.setImei(mDevice.mId);
		p.setSendtime(TimeUtils.getDateStr("yyyy-MM-dd HH:mm:ss"));
		p.setSign("YOUR_API_SIGN");
		// mBar is changed before sending so the whole record goes out with the new iscall. The
		// failure handler sets it back to the opposite value; for example, a failed "1" restores
		// "0".
		mBar.setIscall(value);
		p.setBar(mBar);
		Gson gson = new Gson();
		String json = gson.toJson(p);
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		http.send(HttpRequest.HttpMethod.POST, "http://api.example/v10/watch/barset.php", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissLoadingDialog();
				((ToggleButton) v).toggleWithoutNotify();
				mBar.setIscall("1".equals(value) ? "0" : "1");
				ActivityUtil.showToast(mContext, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Success only closes the loading dialog; the response body is not inspected.
				dismissLoadingDialog();
			}
		});

	}

	/**
	 * 修改血压范围
	 * 
	 * @param l
	 * @param h
	 */
	private void editDeviceBP(final int l, final int h) {
		// Only a null device is checked here, and mId is passed as it is.
		if (mDevice != null) {
			showLoadingDialog("处理中...");
			DeviceApi.getInstance(mContext).editDeviceBP(mDevice.mId, l, h, new HttpCallback() {

				@Override
				public void onError(String error) {
					dismissLoadingDialog();
				}

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if (!result.isSuccess()) {
						ActivityUtil.showToast(mContext, result.getError_desc());
					}
				}
			});
		}
	}

	/**
	 * 弹出关闭计步提示对话框
	 */
	public void showPedometerTipsDialog(String message, final View v) {
		// Any copy still showing is dismissed first, so at most one of these prompts is on screen.
		if (mPedometerTipsDialog != null && mPedometerTipsDialog.isShowing()) {
			mPedometerTipsDialog.dismiss();
		}

		mPedometerTipsDialog = new BaseDialog(mContext);
		mPedometerTipsDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
		mPedometerTipsDialog.setMessage(message);
		mPedometerTipsDialog.setTitleLineVisibility(View.INVISIBLE);
		mPedometerTipsDialog.setButton1("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// cancel() is used rather than dismiss() so that the cancel listener below runs
				// and undoes the pedometer toggle.
				mPedometerTipsDialog.cancel();

			}
		});
		mPedometerTipsDialog.setButton2("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On confirm, the fall toggle is flipped in the UI and then the pedometer change
				// for v is sent.
				mFallToggle.toggle();
				editDevice("pedometer_enable", v);
				mPedometerTipsDialog.dismiss();
			}
		});
		// Runs whenever the dialog is cancelled, including through the Cancel button, and flips
		// the pedometer toggle back to its prior state.
		mPedometerTipsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				((ToggleButton) v).toggleWithoutNotify();
			}
		});

		mPedometerTipsDialog.show();
	}

	/**
	 * 弹出开启姿态异常监测提示对话框
	 */
	public void showFallTipsDialog(String message, final View v) {
		if (mFallTipsDialog != null && mFallTipsDialog.isShowing()) {
			mFallTipsDialog.dismiss();
		}

		mFallTipsDialog = new BaseDialog(mContext);
		mFallTipsDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
		mFallTipsDialog.setMessage(message);
		mFallTipsDialog.setTitleLineVisibility(View.INVISIBLE);
		mFallTipsDialog.setButton1("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// cancel() triggers the listener below, which flips the fall toggle back.
				mFallTipsDialog.cancel();

			}
		});
		mFallTipsDialog.setButton2("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On confirm, the pedometer toggle is flipped on in the UI and then fall_enable is
				// sent.
				mPedometerToggle.toggle();
				editDevice("fall_enable", v);
				mFallTipsDialog.dismiss();
			}
		});
		mFallTipsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				((ToggleButton) v).toggleWithoutNotify();
			}
		});

		mFallTipsDialog.show();
	}

	/**
	 * 弹出开启省电模式提示对话框
	 */
	public void showPowerDownTipsDialog(String message, final View v) {
		if (mPowerDownTipsDialog != null && mPowerDownTipsDialog.isShowing()) {
			mPowerDownTipsDialog.dismiss();
		}

		mPowerDownTipsDialog = new BaseDialog(mContext);
		mPowerDownTipsDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
		mPowerDownTipsDialog.setMessage(message);
		mPowerDownTipsDialog.setTitleLineVisibility(View.INVISIBLE);
		mPowerDownTipsDialog.setButton1("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// cancel() lets the cancel listener undo the power-saving toggle.
				mPowerDownTipsDialog.cancel();

			}
		});
		mPowerDownTipsDialog.setButton2("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only switches that are on get flipped, so sleep and fall detection both end up
				// off before power saving is sent.
				if (mSleepToggle.isChecked()) {
					mSleepToggle.toggle();
				}
				if (mFallToggle.isChecked()) {
					mFallToggle.toggle();
				}
				editDevice("power_down_enable", v);
				mPowerDownTipsDialog.dismiss();
			}
		});
		mPowerDownTipsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				((ToggleButton) v).toggleWithoutNotify();
			}
		});

		mPowerDownTipsDialog.show();
	}

	/**
	 * 弹出恢复出厂设置提示对话框
	 */
	private void showRestoreDialog() {
		// Confirm sends the restore action to the device; Cancel only closes the dialog.
		mRestoreDialog = new BaseDialog(mContext);

		mRestoreDialog.setTitle("提示");
		mRestoreDialog.setMessage("是否确认恢复出厂设置?\n\n这将还原设备包括亲情号码在内的设置以及设备上的数据");
		mRestoreDialog.setTitleLineVisibility(View.INVISIBLE);
		mRestoreDialog.setButton1("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mRestoreDialog.dismiss();
			}
		});
		mRestoreDialog.setButton2("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				actionDevice("restore");
				mRestoreDialog.dismiss();
			}
		});
		mRestoreDialog.show();
	}

	/**
	 * 续费提示
	 * 
	 * @param title
	 * @param content
	 */
	private void showRenewDialog(String title, String content) {
		try {
			if (mRenewDialog != null && mRenewDialog.isShowing()) {
				mRenewDialog.dismiss();
			}
			// Network callbacks can arrive while the activity is finishing, so the prompt is not
			// built then; any exception while building it is swallowed.
			if (!isFinishing()) {
				mRenewDialog = new IosAlertDialog(mContext).builder().setTitle(title).setMsg(content).setPositiveButton("续费", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Renew opens ServiceRecordActivity with no extras.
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

	/**
	 * 对设备执行操作
	 * 
	 * @param action
	 */
	private void actionDevice(final String action) {
		// Nothing is sent without a device id; on success, the device info is refetched so the
		// rows show the restored values.
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
			showLoadingDialog("加载中...");
			DeviceApi.getInstance(mContext).actionDevice(mDevice.mId, action, new HttpCallback() {
				@Override
				public void onError(String error) {
					dismissLoadingDialog();
				}

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if (result.isSuccess()) {
						getDeviceInfo();
					} else {
						if ("109".equals(result.getError_code())) {
							showRenewDialog("提示", result.getError_desc());
						} else {
							ActivityUtil.showToast(mContext, result.getError_desc());
						}
					}
				}
			});
		}
	}

	/**
	 * 步行目标设置
	 * 
	 * @param content
	 */
	private void showStepDialog(String content) {
		mEditTextStepDialog = new EditTextDialog(mContext);
		mEditTextStepDialog.setTitleLineVisibility(View.INVISIBLE);
		mEditTextStepDialog.setTitle("步数目标");
		// The numeric keyboard and a 5-character limit allow up to 99999 to be typed, but confirm
		// accepts only 1 to 65000; for example, "70000" or "0" only shows a toast.
		mEditTextStepDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
		mEditTextStepDialog.setMaxLength(5);
		mEditTextStepDialog.setEditContent(content);
		mEditTextStepDialog.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mEditTextStepDialog.cancel();
			}
		}, "确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String text = mEditTextStepDialog.getText();
				// Null text keeps the dialog open and puts focus back on the input.
				if (text == null) {
					mEditTextStepDialog.requestFocus();
				} else if (StringUtils.string2Int(text) > 0 && StringUtils.string2Int(text) <= 65000) {
					mEditTextStepDialog.dismiss();
					// Goes through the String overload, which on success also stores
					// step_objective in the local device row.
					editDevice("step_objective", text);
				} else {
					ActivityUtil.showToast(mContext, "请合理输入步行目标", Toast.LENGTH_SHORT);
				}
			}
		});
		mEditTextStepDialog.show();
	}

	/**
	 * 睡眠检测时间范围选择dialog
	 */
	private void showRangeSleepTimePickerDialog() {
		Calendar calendar1 = null;
		Calendar calendar2 = null;
		try {
			// getInstance runs first, so each calendar is never null. If a period string is null
			// or too short, the exception fires before either set call, and the calendar keeps the
			// current time. The values come from mDevice as loaded in initData.
			calendar1 = Calendar.getInstance();
			int hour = StringUtils.string2Int(mDevice.getSleep_period_begin().substring(8, 10));
			int minute = StringUtils.string2Int(mDevice.getSleep_period_begin().substring(10, 12));
			calendar1.set(Calendar.HOUR_OF_DAY, hour);
			calendar1.set(Calendar.MINUTE, minute);
		} catch (Exception e) {
		}

		try {
			calendar2 = Calendar.getInstance();
			int hour = StringUtils.string2Int(mDevice.getSleep_period_end().substring(8, 10));
			int minute = StringUtils.string2Int(mDevice.getSleep_period_end().substring(10, 12));
			calendar2.set(Calendar.HOUR_OF_DAY, hour);
			calendar2.set(Calendar.MINUTE, minute);
		} catch (Exception e) {
		}

		// Any earlier picker is cancelled before a new one replaces the field.
		if (mRangeSleepTimePickerDialog != null) {
			mRangeSleepTimePickerDialog.cancel();
		}
		mRangeSleepTimePickerDialog = new RangeSleepTimePickerDialog(mContext, calendar1, calendar2);
		mRangeSleepTimePickerDialog.setTitleLineVisibility(View.INVISIBLE);
		mRangeSleepTimePickerDialog.setTitle("请选择睡眠时间范围");
		mRangeSleepTimePickerDialog.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mRangeSleepTimePickerDialog.dismiss();
			}
		}, "确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int hour1 = mRangeSleepTimePickerDialog.getHour1();
				int min1 = mRangeSleepTimePickerDialog.getMinute1();
				int hour2 = mRangeSleepTimePickerDialog.getHour2();
				int min2 = mRangeSleepTimePickerDialog.getMinute2();

				mRangeSleepTimePickerDialog.dismiss();
				// Each end becomes "00000000", then a two-digit hour, a two-digit minute and "00".
				// For example, 7:05 to 22:30 sends "00000000070500" and "00000000223000", matching
				// the substrings that showData reads.
				editDeviceSleepTime("00000000" + (hour1 < 10 ? "0" + hour1 : "" + hour1) + (min1 < 10 ? "0" + min1 : "" + min1) + "00", "00000000"
						+ (hour2 < 10 ? "0" + hour2 : "" + hour2) + (min2 < 10 ? "0" + min2 : "" + min2) + "00");
			}
		});
		mRangeSleepTimePickerDialog.show();

	}

	/**
	 * 来电接听模式选择
	 * 
	 * @param content
	 */
	private void showCallModeDialog(String content) {
		if (mCallModeDialog != null && mCallModeDialog.isShowing()) {
			mCallModeDialog.dismiss();
		}

		// Preselects the entry whose text equals the label; if none matches, setPosition is not
		// called and the dialog's own default stays.
		mCallModeDialog = new SelectorDialog(mContext, mCallMode);
		for (int i = 0; i < mCallMode.length; i++) {
			if (content.equals(mCallMode[i])) {
				mCallModeDialog.setPosition(i);
				break;
			}
		}

		mCallModeDialog.setTitleLineVisibility(View.INVISIBLE);
		mCallModeDialog.setTitle("来电接听模式");
		mCallModeDialog.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mCallModeDialog.dismiss();
			}
		}, "确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The label is set before the server answers; if the request fails, no refetch
				// runs, so the label keeps the chosen text.
				mCallModeTv.setText(mCallMode[mCallModeDialog.getPosition()]);
				// The selected index is sent as the callmode value, so the call_mode array order
				// must match the codes showData maps back: 0 no auto-answer, 1 answer at once, 2
				// after thirty seconds.
				editDevice("callmode", mCallModeDialog.getPosition() + "");
				mCallModeDialog.dismiss();
			}
		});
		mCallModeDialog.show();

	}
	
	
	/**
	 * 时制设置
	 * 
	 * @param content
	 */
	private void showTimeSystemDialog(String content) {
		if (mTimeSystemDialog != null && mTimeSystemDialog.isShowing()) {
			mTimeSystemDialog.dismiss();
		}

		// Same preselection rule as the call mode dialog.
		mTimeSystemDialog = new SelectorDialog(mContext, mTimeSystem);
		for (int i = 0; i < mTimeSystem.length; i++) {
			if (content.equals(mTimeSystem[i])) {
				mTimeSystemDialog.setPosition(i);
				break;
			}
		}

		mTimeSystemDialog.setTitleLineVisibility(View.INVISIBLE);
		mTimeSystemDialog.setTitle("时制设置");
		mTimeSystemDialog.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mTimeSystemDialog.dismiss();
			}
		}, "确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mTimeSystemTv.setText(mTimeSystem[mTimeSystemDialog.getPosition()]);
				// The index is sent as time_system, so entry 0 must be 24-hour and entry 1 must be
				// 12-hour to match showData.
				editDevice("time_system", mTimeSystemDialog.getPosition() + "");
				mTimeSystemDialog.dismiss();
			}
		});
		mTimeSystemDialog.show();

	}

	/**
	 * 修改设备信息
	 * 
	 * @param key
	 * @param value
	 */
	private void editDevice(final String key, final String value) {
		// Serves the dialogs. On success it stores the key and value in the local device row whose
		// _id is the device id, shows a success toast and refetches. On failure, code 109 opens
		// the renewal prompt and other codes show a toast.
		if (mDevice != null) {
			showLoadingDialog("处理中...");
			DeviceApi.getInstance(mContext).editDevice(mDevice.mId, key, value, new HttpCallback() {
				@Override
				public void onError(String error) {
					dismissLoadingDialog();
				}

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if (result.isSuccess()) {
						ContentValues cv = new ContentValues();
						cv.put(key, value);
						// The local column name is the same key sent to the server, such as
						// step_objective or callmode.
						MyApplication.getInstance().getDeviceDaoInface().updateDevice(cv, "_id = ?", new String[] { mDevice.mId });
						ActivityUtil.showToast(mContext, "修改成功", Toast.LENGTH_LONG);
						getDeviceInfo();
					} else {
						if ("109".equals(result.getError_code())) {
							showRenewDialog("提示", result.getError_desc());
						} else {
							ActivityUtil.showToast(mContext, result.getError_desc(), Toast.LENGTH_SHORT);
						}

					}
				}
			});
		}
	}

	/**
	 * 修改睡眠时间范围
	 * 
	 * @param sleep_period_begin
	 * @param sleep_period_end
	 */
	private void editDeviceSleepTime(final String sleep_period_begin, final String sleep_period_end) {
		// On success the device info is refetched, so the label shows the period the server saved;
		// code 109 opens the renewal prompt instead of a toast.
		if (mDevice != null) {
			showLoadingDialog("处理中...");
			DeviceApi.getInstance(mContext).editDeviceSleepTime(mDevice.mId, sleep_period_begin, sleep_period_end, new HttpCallback() {
				@Override
				public void onError(String error) {
					dismissLoadingDialog();
				}

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if (result.isSuccess()) {
						getDeviceInfo();
					} else {
						if ("109".equals(result.getError_code())) {
							showRenewDialog("提示", result.getError_desc());
						} else {
							ActivityUtil.showToast(mContext, result.getError_desc(), Toast.LENGTH_SHORT);
						}

					}
				}
			});
		}
	}
}
