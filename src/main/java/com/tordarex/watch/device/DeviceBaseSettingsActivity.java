/*
 * Shows the basic settings screen for the current device. It reads the device row flagged as
 * current and the stored person from the local DAOs, and decides whether the user is the group
 * owner. It then shows or hides rows according to the device type. On every resume it fetches the
 * device from the server and sets the three switches from the result. Flipping a switch sends one
 * key/value edit to the server. If the user is not the manager, the device has no id, or the
 * request fails, the switch is flipped back without notifying, so it keeps matching the server.
 */
package com.tordarex.watch.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dialog.IosAlertDialog;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.renew.ServiceRecordActivity;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.widget.toggle.ToggleButton;

public class DeviceBaseSettingsActivity extends BaseActivity implements View.OnClickListener, ToggleButton.OnToggleChanged {
	private LinearLayout mBackLayout, mDeviceOwnerInfoLayout, mBluetoothLayout, mIncomingRestrictionLayout,
			mProfileLayout;
	private RelativeLayout mDeviceInfoLayout;
	private TextView mTitleTv,mProfileTv;
	private Device mDevice;
	private Person mPerson;
	/**
	 * Defaults to false and is set only in initData; onToggle checks it before any switch change
	 * reaches the server.
	 */
	private boolean mIsManager = false;
	private ToggleButton mProfileToggle, mBluetoothToggle, mIncomingRestrictionToggle;
	/**
	 * Kept in a field so that a new renewal dialog can dismiss one that is already showing.
	 */
	private IosAlertDialog mRenewDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_base_settings);
		// initView must run first, because initData and setListener both dereference the view
		// fields it fills.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mDeviceInfoLayout = (RelativeLayout) findViewById(R.id.device_info_layout);
		mDeviceOwnerInfoLayout = (LinearLayout) findViewById(R.id.device_owner_info_layout);
		mProfileLayout = (LinearLayout) findViewById(R.id.watch_profile_layout);
		mProfileTv=(TextView) findViewById(R.id.watch_profile_tv);
		mIncomingRestrictionLayout = (LinearLayout) findViewById(R.id.incoming_restriction_layout);
		mBluetoothLayout = (LinearLayout) findViewById(R.id.watch_bluetooth_layout);
		mProfileToggle = (ToggleButton) findViewById(R.id.watch_profile_toggle);
		mIncomingRestrictionToggle = (ToggleButton) findViewById(R.id.incoming_restriction_toggle);
		mBluetoothToggle = (ToggleButton) findViewById(R.id.watch_bluetooth_toggle);

	}

	private void initData() {
		mTitleTv.setText("基本设置");
		// Selects the device whose iscurrent column is "1"; the result may be null, which the
		// later null checks cover.
		mDevice = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[] { "1" });
		mPerson = MyApplication.getInstance().getPersonDaoInface().viewPerson(null, null);
		// Any exception here, such as a null device, person or group owner id, drops into the
		// catch and leaves the user as a non-manager.
		try {
			if (mDevice.getGroup_ownerid().equals(mPerson.mId)) {
				mIsManager = true;
			} else {
				mIsManager = false;
			}
		} catch (Exception e) {
			mIsManager = false;
		}
		if (mDevice != null) {
			String softWare = mDevice.getSoftware_version();
			if (!TextUtils.isEmpty(softWare)) {
				softWare.toLowerCase();
			}
			// BY102, BY007, BY007C, BY102_LOC, BY102_NO_HR and any unlisted type all get the same
			// layout: owner info hidden and the other three rows shown. K1 differs only by hiding
			// Bluetooth, S1 shows only owner info, and C16 hides all four rows.
			if ("BY102".equals(mDevice.getType()) || "BY007".equals(mDevice.getType()) || "BY007C".equals(mDevice.getType())) {
				mDeviceOwnerInfoLayout.setVisibility(View.GONE);
				mBluetoothLayout.setVisibility(View.VISIBLE);
				mIncomingRestrictionLayout.setVisibility(View.VISIBLE);
				mProfileLayout.setVisibility(View.VISIBLE);
			} else if ("K1".equals(mDevice.getType())) {
				mDeviceOwnerInfoLayout.setVisibility(View.GONE);
				mBluetoothLayout.setVisibility(View.GONE);
				mIncomingRestrictionLayout.setVisibility(View.VISIBLE);
				mProfileLayout.setVisibility(View.VISIBLE);
			} else if("BY102_LOC".equals(mDevice.getType())){
				mDeviceOwnerInfoLayout.setVisibility(View.GONE);
				mBluetoothLayout.setVisibility(View.VISIBLE);
				mIncomingRestrictionLayout.setVisibility(View.VISIBLE);
				mProfileLayout.setVisibility(View.VISIBLE);
			}else if("BY102_NO_HR".equals(mDevice.getType())){
				mDeviceOwnerInfoLayout.setVisibility(View.GONE);
				mBluetoothLayout.setVisibility(View.VISIBLE);
				mIncomingRestrictionLayout.setVisibility(View.VISIBLE);
				mProfileLayout.setVisibility(View.VISIBLE);
			}else if ("S1".equals(mDevice.getType())) {
				mDeviceOwnerInfoLayout.setVisibility(View.VISIBLE);
				mBluetoothLayout.setVisibility(View.GONE);
				mIncomingRestrictionLayout.setVisibility(View.GONE);
				mProfileLayout.setVisibility(View.GONE);
			} else if ("C16".equals(mDevice.getType())) {
				mDeviceOwnerInfoLayout.setVisibility(View.GONE);
				mBluetoothLayout.setVisibility(View.GONE);
				mIncomingRestrictionLayout.setVisibility(View.GONE);
				mProfileLayout.setVisibility(View.GONE);
			}else if ("S3".equals(mDevice.getType())) {
				mDeviceOwnerInfoLayout.setVisibility(View.GONE);
				mBluetoothLayout.setVisibility(View.GONE);
				mIncomingRestrictionLayout.setVisibility(View.VISIBLE);
				mProfileLayout.setVisibility(View.VISIBLE);
				// S3 keeps the profile row but replaces its label text.
				mProfileTv.setText("静音/振动");
			} else {
				mDeviceOwnerInfoLayout.setVisibility(View.GONE);
				mBluetoothLayout.setVisibility(View.VISIBLE);
				mIncomingRestrictionLayout.setVisibility(View.VISIBLE);
				mProfileLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Only the back, device info and owner info rows take clicks; the three switches report
	 * through onToggle instead.
	 */
	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mDeviceInfoLayout.setOnClickListener(this);
		mDeviceOwnerInfoLayout.setOnClickListener(this);
		mProfileToggle.setOnToggleChanged(this);
		mIncomingRestrictionToggle.setOnToggleChanged(this);
		mBluetoothToggle.setOnToggleChanged(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		case R.id.device_info_layout:
			redirectToActivity(mContext, DeviceInfoActivity.class, null);
			break;
		case R.id.device_owner_info_layout:
			redirectToActivity(mContext, DeviceOwnerInfoActivity.class, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onToggle(boolean on, ToggleButton v) {
		// The ToggleButton has already changed state when this fires, so for a non-manager
		// toggleWithoutNotify restores it without calling onToggle again.
		if (!mIsManager) {
			ActivityUtil.showToast(mContext, "只有管理员才能操作");
			if (v instanceof ToggleButton) {
				v.toggleWithoutNotify();
			}
		} else {
			// Each switch id maps to the server field name that editDevice sends as its key.
			switch (v.getId()) {
			case R.id.watch_profile_toggle:
				editDevice("profile", v);
				break;
			case R.id.incoming_restriction_toggle:
				editDevice("incoming_restriction", v);
				break;
			case R.id.watch_bluetooth_toggle:
				editDevice("bluetooth_enable", v);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, including on return from the info screens, so the switches
		// show the server's current values.
		getDeviceInfo();
	}

	private void getDeviceInfo() {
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
						// The fetched device only drives the switches; mDevice keeps the local
						// copy, whose id is used for edits.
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

	private void showData(Device device) {
		if (device != null) {
			// A profile of "2" turns the switch off, and any other value, including null, turns it
			// on. Bluetooth and incoming restriction are on only for the exact string "true".
			if ("2".equals(device.getProfile())) {
				mProfileToggle.setToggleOff();
			} else {
				mProfileToggle.setToggleOn();
			}
			if ("true".equals(device.getBluetooth_enable())) {
				mBluetoothToggle.setToggleOn();
			} else {
				mBluetoothToggle.setToggleOff();
			}

			if ("true".equals(device.getIncoming_restriction())) {
				mIncomingRestrictionToggle.setToggleOn();
			} else {
				mIncomingRestrictionToggle.setToggleOff();
			}
		}

	}

	/**
	 * Reads the switch's new checked state and sends it as a string. For example, turning profile
	 * on sends key "profile" with "4", and turning Bluetooth off sends "bluetooth_enable" with
	 * "0".
	 */
	private void editDevice(final String key, final View view) {
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
			// Both callbacks dismiss this dialog.
			showLoadingDialog("处理中...");
			String value = "";
			// profile uses "4"/"2", the other switches use "1"/"0"
			if (view.getId() == R.id.watch_profile_toggle) {
				if (((ToggleButton) view).isChecked()) {
					value = "4";
				} else {
					value = "2";
				}
			} else {
				if (((ToggleButton) view).isChecked()) {
					value = "1";
				} else {
					value = "0";
				}
			}
			// The request is asynchronous, so the final view is captured to revert the switch when
			// the reply arrives.
			DeviceApi.getInstance(mContext).editDevice(mDevice.mId, key, value, new HttpCallback() {
				@Override
				public void onError(String error) {
					// On a network error the switch goes back to its previous state.
					dismissLoadingDialog();
					((ToggleButton) view).toggleWithoutNotify();
				}

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					// On success the switch keeps its new state and nothing else changes.
					if (result.isSuccess()) {

					} else {
						// Error code "109" opens the renewal dialog, and any other error shows the
						// server's description as a toast; in both cases the switch is reverted.
						if("109".equals(result.getError_code())){
							showRenewDialog("提示", result.getError_desc());
						}else{
							ActivityUtil.showToast(mContext, result.getError_desc());	
						}
						((ToggleButton) view).toggleWithoutNotify();

					}
				}
			});
		} else {
			((ToggleButton) view).toggleWithoutNotify();
		}

	}
	
	/**
	 * Replaces any renewal dialog already showing and builds none once the activity is finishing.
	 * The positive button opens ServiceRecordActivity and the negative button only closes the
	 * dialog. Any exception thrown while building or showing the dialog is swallowed.
	 */
	private void showRenewDialog(String title,String msg){
		try {
			if (mRenewDialog != null && mRenewDialog.isShowing()) {
				mRenewDialog.dismiss();
			}
			if(!isFinishing()){
				mRenewDialog = new IosAlertDialog(mContext).builder().setTitle(title)
						.setMsg(msg).setPositiveButton("续费", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								redirectToActivity(mContext, ServiceRecordActivity.class, null);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
				// The user must press one of the buttons, because touching outside does not close
				// the dialog.
				mRenewDialog.setCanceledOnTouchOutside(false);
				mRenewDialog.show();
			}
		
		} catch (Exception e) {
		}
		
	}

}
