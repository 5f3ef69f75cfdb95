/*
 * Shows one day's step count for the watch marked as current in the local database, lets the user
 * page back and forward a day at a time, and switches pedometer and fall monitoring on or off
 * through the server. onCreate looks up the device, then requests today's step data. onResume asks
 * the server for the device's flags to set both checkboxes. The field mLongDatetime is the
 * selected day: paging moves it, and the fetch, the saved row and the date label all read it.
 */
package com.tordarex.watch.data;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dialog.BaseDialog;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Pedometerdata;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;
import com.tordarex.watch.utils.TimeUtils;
import com.tordarex.watch.widget.CircleImageView;
import com.tordarex.watch.widget.ColorArcProgressBar;
import com.tordarex.watch.widget.pedometer.PedometerCountView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

public class PedometerActivity extends BaseActivity implements View.OnClickListener {
	private Device mDevice;
	/**
	 * Equals 86,400,000 ms; paging shifts the selected day by exactly this amount.
	 */
	private final long ONE_DAY_TIME = 1000l * 60l * 60l * 24l;
	private long mLongDatetime = System.currentTimeMillis();
	/**
	 * Default daily goal, used until the device gives a positive step target.
	 */
	private int mStepObjective = 3000;
	private int mWalkings = 0;

	private LinearLayout mBackLayout;
	private LinearLayout mDeviceLayout;
	private TextView mTitleTv;
	private PedometerCountView mPedometerCountView;
	private TextView mDateTv;
	private TextView mPreTv;
	private TextView mNextTv;
	private CircleImageView mDeviceAvatarImg;
	private TextView mDeviceNameTv;
	private ColorArcProgressBar mCircleBar;
	private CheckBox mPedometerCheckBox;
	private CheckBox mFallCheckBox;
	private BaseDialog mPedometerTipsDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pedometer);
		initView();
		initData();
		setListener();
		// Today's data is requested only after refreshCurrentDevice has set mDevice; with no
		// current device the request is skipped.
		getDevicePostureData(TimeUtils.long2StrDate(mLongDatetime, "yyyyMMdd"));
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mDeviceLayout = (LinearLayout) findViewById(R.id.device_layout);
		mDeviceAvatarImg = (CircleImageView) findViewById(R.id.device_avatar_imv);
		mDeviceNameTv = (TextView) findViewById(R.id.device_name_tv);
		mDateTv = (TextView) findViewById(R.id.pedometer_date_tv);
		mPreTv = (TextView) findViewById(R.id.pedometer_pre_tv);
		mNextTv = (TextView) findViewById(R.id.pedometer_next_tv);
		mNextTv.setVisibility(View.INVISIBLE);
		mCircleBar = (ColorArcProgressBar) findViewById(R.id.pedometer_bar);
		mPedometerCountView = (PedometerCountView) findViewById(R.id.pedometer_count_view);
		mPedometerCheckBox = (CheckBox) findViewById(R.id.watch_pedometer_checkbox);
		mFallCheckBox = (CheckBox) findViewById(R.id.watch_fall_checkbox);
	}

	private void initData() {
		mTitleTv.setText("计步");
		mPedometerCountView.refresh(null);
		showDate(mLongDatetime);
		refreshCurrentDevice();
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mDeviceLayout.setOnClickListener(this);
		mPreTv.setOnClickListener(this);
		mNextTv.setOnClickListener(this);
		mPedometerCheckBox.setOnClickListener(this);
		mFallCheckBox.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pedometer_pre_tv:
			getPrePostureData();
			break;
		case R.id.pedometer_next_tv:
			getNextPostureData();
			break;
		case R.id.watch_pedometer_checkbox:
			// A click listener runs after the checkbox has toggled, so isChecked is the new state.
			// Turning the pedometer off while fall monitoring is on needs confirmation first.
			if (mFallCheckBox.isChecked() && !mPedometerCheckBox.isChecked()) {
				showPedometerTipsDialog("关闭计步监测功能，将同时关闭姿态异常监测功能", v);
			} else {
				editDevice("pedometer_enable", v);
			}
			break;
		case R.id.watch_fall_checkbox:
			editDevice("fall_enable", v);
			break;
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
		getDeviceInfo();
	}

	private void showDate(long longDatetime) {
		long time = System.currentTimeMillis();
		// Reads the field mLongDatetime, not the argument. Example: a day selected 30 hours ago
		// gives a difference of 108,000,000 ms, which exceeds one day, so the dated label and the
		// next arrow are shown.
		if (time - mLongDatetime < ONE_DAY_TIME) {
			mNextTv.setVisibility(View.INVISIBLE);
			mDateTv.setText("今天");
		} else {
			mNextTv.setVisibility(View.VISIBLE);
			mDateTv.setText(TimeUtils.long2StrDate(mLongDatetime, "yyyy年M月d日"));
		}
	}

	/**
	 * 刷新当前表信息
	 */
	public void refreshCurrentDevice() {
		// The current device is the row whose iscurrent column is "1". When none is found, the
		// name, avatar and goal keep their earlier values.
		mDevice = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[] { "1" });
		if (mDevice != null) {
			String name = mDevice.getName();
			if (TextUtils.isEmpty(name)) {
				name = "无昵称";
			}
			mDeviceNameTv.setText(name);
		}

		if (mDevice != null && mDevice.mOwner != null && !TextUtils.isEmpty(mDevice.mOwner.getAvatar_url())) {
			String avatarUrl = mDevice.mOwner.getAvatar_url();
			// A stored avatar path without "http" is treated as relative and gets the server host
			// prefixed.
			if (!avatarUrl.contains("http")) {
				avatarUrl = "http://api.vendor.example:8888" + mDevice.mOwner.getAvatar_url();
			}
			ImageLoader.getInstance().displayImage(avatarUrl, mDeviceAvatarImg,
					MyApplication.getInstance().getOptions(R.drawable.default_device_avatar));
		}

		if (mDevice != null) {
			mStepObjective = StringUtils.string2Int(mDevice.getStep_objective());
			// A target of 0 or below, for example "0", falls back to 3000 steps so the progress
			// arc always has a positive maximum.
			if (mStepObjective <= 0) {
				mStepObjective = 3000;
			}
			mCircleBar.setMaxValues(mStepObjective);
		}

		if (mDevice != null
				&& ("BY102".equals(mDevice.getType()) || "BY007".equals(mDevice.getType()) || "K1".equals(mDevice
						.getType()) || "BY102_LOC".equals(mDevice.getType()) || "BY102_NO_HR".equals(mDevice.getType()))) {
		}
	}

	private synchronized void getPrePostureData() {
		// The day is shifted before the fetch and the label update, because both read the new
		// value.
		mLongDatetime = mLongDatetime - ONE_DAY_TIME;
		getDevicePostureData(TimeUtils.long2StrDate(mLongDatetime, "yyyyMMdd"));
		showDate(mLongDatetime);
	}

	private synchronized void getNextPostureData() {
		mLongDatetime = mLongDatetime + ONE_DAY_TIME;
		getDevicePostureData(TimeUtils.long2StrDate(mLongDatetime, "yyyyMMdd"));
		showDate(mLongDatetime);
	}

	/**
	 * 获取表的姿态数据
	 * 
	 * @param date
	 */
	private void getDevicePostureData(String date) {
		if (mDevice == null || TextUtils.isEmpty(mDevice.mId)) {
			return;
		}
		// Both arrows stay disabled until the response arrives, so paging cannot start overlapping
		// requests. The count view is cleared so old data is not shown meanwhile.
		mPreTv.setEnabled(false);
		mNextTv.setEnabled(false);
		mPedometerCountView.refresh(null);
		showLoadingDialog("加载中...");
		DeviceApi.getInstance(mContext).getDevicePedometerdata(date, mDevice.mId, new HttpCallback() {

			@Override
			public void onError(String error) {
				dismissLoadingDialog();
				mPreTv.setEnabled(true);
				mNextTv.setEnabled(true);
			}

			@Override
			public void onComplete(BaseMessage result) {
				dismissLoadingDialog();
				// After success the arrows come back 650 ms later, not at once as in onError.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						mPreTv.setEnabled(true);
						mNextTv.setEnabled(true);
					}
				}, 650);
				if (result.isSuccess()) {
					// The total is reset before each day. A failed response leaves the arc
					// unchanged.
					mWalkings = 0;
					ArrayList<Pedometerdata> pdList = (ArrayList<Pedometerdata>) result.getResultList("Pedometerdata");
					if (pdList != null && pdList.size() > 0) {
						Iterator<Pedometerdata> iterator = pdList.iterator();
						// Only the first entry's value is added to the total and saved. The whole
						// list still goes to the count view.
						if (iterator.hasNext()) {
							Pedometerdata posturedata = iterator.next();
							mWalkings += StringUtils.string2Int(posturedata.getValue());
							// 保存数据
							String date = TimeUtils.long2StrDate(mLongDatetime, "yyyyMMdd");
							ContentValues cv = new ContentValues();
							cv.put("count", mWalkings);
							boolean isUpdate = MyApplication
									.getInstance()
									.getPostureDataInface()
									.updatePostureData(cv, "_id = ? and search_date = ?",
											new String[] { mDevice.mId, date });
							// The row for this device and day is updated. A new row is inserted
							// only when the update reports that no row changed.
							if (!isUpdate) {
								MyApplication.getInstance().getPostureDataInface().addPostureData(posturedata, mDevice.mId, date);
							}
						}
						mPedometerCountView.refresh(pdList);
					}
					// An empty or missing list sets the arc to 0.
					mCircleBar.setCurrentValues(mWalkings);
				}
			}
		});
	}

	/**
	 * 显示计步提示对话框
	 * 
	 * @param message
	 */
	public void showPedometerTipsDialog(String message, final View view) {
		// Any dialog already showing is closed, so only one exists at a time.
		if (mPedometerTipsDialog != null && mPedometerTipsDialog.isShowing()) {
			mPedometerTipsDialog.dismiss();
		}
		mPedometerTipsDialog = new BaseDialog(mContext);
		mPedometerTipsDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
		mPedometerTipsDialog.setMessage(message);
		mPedometerTipsDialog.setTitleLineVisibility(View.INVISIBLE);
		mPedometerTipsDialog.setButton1("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// cancel, unlike dismiss, runs the cancel listener, which reverts the pedometer
				// checkbox.
				mPedometerTipsDialog.cancel();
			}
		});
		mPedometerTipsDialog.setButton2("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// performClick toggles fall monitoring off and runs its own click handler, sending
				// a fall_enable request. The pedometer change is sent afterwards.
				mFallCheckBox.performClick();
				editDevice("pedometer_enable", view);
				// dismiss does not run the cancel listener, so the unchecked pedometer state
				// stays.
				mPedometerTipsDialog.dismiss();
			}
		});
		mPedometerTipsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				((CompoundButton) view).toggle();
			}
		});
		mPedometerTipsDialog.show();
	}

	/**
	 * 编辑设备
	 */
	private void editDevice(String key, final View view) {
		// Without a device id the click is undone at once, so the checkbox matches the server
		// again.
		if (mDevice == null || TextUtils.isEmpty(mDevice.mId)) {
			((CompoundButton) view).toggle();
			return;
		}
		showLoadingDialog("处理中...");
		String value = "0";
		// Sends "1" or "0" from the state the click has already set.
		if (((CompoundButton) view).isChecked()) {
			value = "1";
		}
		DeviceApi.getInstance(mContext).editDevice(mDevice.mId, key, value, new HttpCallback() {
			@Override
			public void onError(String error) {
				// On any failure the toggle is reverted, so the checkbox goes back to its state
				// before the click.
				dismissLoadingDialog();
				((CompoundButton) view).toggle();
			}

			@Override
			public void onComplete(BaseMessage result) {
				dismissLoadingDialog();
				if (!result.isSuccess()) {
					ActivityUtil.showToast(mContext, result.getError_desc());
					((CompoundButton) view).toggle();
				}
			}
		});
	}

	/**
	 * 获取设备信息
	 */
	private void getDeviceInfo() {
		if (mDevice == null || TextUtils.isEmpty(mDevice.mId)) {
			return;
		}
		// Runs on every resume, so changes made elsewhere show up. Errors are ignored and leave
		// the checkboxes as they were.
		DeviceApi.getInstance(mContext).getDeviceInfo(mDevice.mId, new HttpCallback() {
			@Override
			public void onError(String error) {
			}

			@Override
			public void onComplete(BaseMessage result) {
				if (result.isSuccess()) {
					Device device = (Device) result.getResult("Device");
					if (device != null) {
						// Only the exact string "true" checks a box. setChecked does not call the
						// click listener, so no edit request is sent from here.
						if ("true".equals(device.getPedometer_enable())) {
							mPedometerCheckBox.setChecked(true);
						} else {
							mPedometerCheckBox.setChecked(false);
						}
						if ("true".equals(device.getFall_enable())) {
							mFallCheckBox.setChecked(true);
						} else {
							mFallCheckBox.setChecked(false);
						}
					}
				}
			}
		});
	}
}
