/*
 * Lets the user pick how often the watch measures heart rate (15, 30 or 60 minutes) and set a
 * normal heart-rate range, saving each choice to the server through DeviceApi. The Device passed
 * in the intent extra "device" is shown first in onCreate. onResume then fetches a fresh copy with
 * getDeviceInfo, and each successful edit fetches again, so mDevice and the screen follow the
 * server's record. showData marks the frequency row and fills lowValue and highValue, which in
 * turn seed the range picker.
 */
package com.tordarex.watch.device;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dialog.RangePickerDialog;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;

public class SettingsFrequencyHeartrateActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout mBackLayout; 
	private TextView mTitleTv;
	private RelativeLayout mLayout1;
	private RelativeLayout mLayout2;
	private RelativeLayout mLayout3;
	private ImageView mImageView1;
	private ImageView mImageView2;
	private ImageView mImageView3;
	private Device mDevice;
	
	private RelativeLayout mHeartRateLayout;
	private TextView mHeartRateTv;
	/**
	 * Range shown in the text view and used to seed the picker. These start values matter only if
	 * no device data has been shown yet, and the picker clamps them, so 30 and 30 open as 40 and
	 * 61.
	 */
	private int lowValue = 30;
	private int highValue = 30;
	
	/**
	 * Kept in a field so the button listeners can read the chosen values and dismiss it; each open
	 * builds a new dialog.
	 */
	private RangePickerDialog mRangePickerDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frequency_heartrate);
		initView();
		// initData touches the views, so it must run after initView.
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mLayout1 = (RelativeLayout) findViewById(R.id.frequency_heartrate_layout1);
		mLayout2 = (RelativeLayout) findViewById(R.id.frequency_heartrate_layout2);
		mLayout3 = (RelativeLayout) findViewById(R.id.frequency_heartrate_layout3);
		mImageView1 = (ImageView) findViewById(R.id.frequency_heartrate_image1);
		mImageView2 = (ImageView) findViewById(R.id.frequency_heartrate_image2);
		mImageView3 = (ImageView) findViewById(R.id.frequency_heartrate_image3);
		
		mHeartRateLayout = (RelativeLayout) findViewById(R.id.threshold_heart_rate_layout);
		mHeartRateTv = (TextView) findViewById(R.id.threshold_heart_rate_tv);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("心率测量设置");
		// Null when the extra is missing; the request methods and showData check for null, so the
		// screen then stays unmarked and no request is sent.
		mDevice = (Device) getIntent().getSerializableExtra("device");
		showData(mDevice);
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mLayout1.setOnClickListener(this);
		mLayout2.setOnClickListener(this);
		mLayout3.setOnClickListener(this);
		
		mHeartRateLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frequency_heartrate_layout1:
			// 15分钟 
			editDevice("frequency_heartrate", "15", v);
			break;
		case R.id.frequency_heartrate_layout2:
			// 30分钟
			editDevice("frequency_heartrate", "30", v);
			break;
		case R.id.frequency_heartrate_layout3:
			// 60分钟
			editDevice("frequency_heartrate", "60", v);
			break;
		case R.id.threshold_heart_rate_layout:
			// 心率报警阀值
			showRangePickerDialog(lowValue, highValue);
			break;
		case R.id.lay_go_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// Runs after onCreate on first start and again on each return to the screen, replacing the
		// intent's copy with the server's.
		getDeviceInfo();
	}
	
	/**
	 * Forces the start positions into separate bands, low in 40 to 60 and high in 61 to 200, so
	 * the two can never cross. For example, a stored 30-180 opens as 40-180, and 70-250 opens as
	 * 60-200.
	 */
	private void showRangePickerDialog(int default_low, int default_high){
		if(default_low < 40){
			default_low = 40;
		}
		if(default_low > 60){
			default_low = 60;
		}
		if(default_high < 61){
			default_high = 61;
		}
		if(default_high > 200){
			default_high = 200;
		}
		mRangePickerDialog = new RangePickerDialog(mContext, default_low, default_high);
		mRangePickerDialog.setTitle("设置正常心率阀值");
		mRangePickerDialog.setTitleLineVisibility(View.INVISIBLE);
		
		mRangePickerDialog.setButton1("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mRangePickerDialog.dismiss();
			}
		});
		
		mRangePickerDialog.setButton2("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only this button saves. The range text is not updated here; the getDeviceInfo
				// refresh after a successful save updates it.
				editDevice(mRangePickerDialog.getLowValue(), mRangePickerDialog.getHighValue());
				mRangePickerDialog.dismiss();
			}
		});
		
		mRangePickerDialog.show();
	}
	
	/**
	 * Sends one key/value change. On success it marks the tapped row and then re-fetches the
	 * device. On a transport error or a failed result, the checkmark stays on the previous row; a
	 * failed result also shows the server's error text.
	 */
	private void editDevice(String key, String value, final View view){
		if(mDevice != null && !TextUtils.isEmpty(mDevice.mId)){
			showLoadingDialog("处理中...");
			DeviceApi.getInstance(mContext).editDevice(mDevice.mId, key, value, new HttpCallback() {
				
				@Override
				public void onError(String error) {
					dismissLoadingDialog();
				}
				
				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if(result.isSuccess()){
						selectedView(view);
						getDeviceInfo();
					} else {
						ActivityUtil.showToast(mContext, result.getError_desc());
					}
				}
			});
		}
	}
	
	/**
	 * Saves the alarm range through the two-int DeviceApi overload. Unlike the string version, it
	 * checks only that mDevice is not null before sending.
	 */
	private void editDevice(int low, int high){
		if(mDevice != null){
			showLoadingDialog("处理中...");
			DeviceApi.getInstance(mContext).editDevice(mDevice.mId, low, high, new HttpCallback() {
				
				@Override
				public void onError(String error) {
					dismissLoadingDialog();
				}
				
				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if(result.isSuccess()){
						getDeviceInfo();
					} else {
						ActivityUtil.showToast(mContext, result.getError_desc());
					}
				}
			});
		}
	}
	
	private void getDeviceInfo(){
		if(mDevice != null && !TextUtils.isEmpty(mDevice.mId)){
			showLoadingDialog("加载中...");
			DeviceApi.getInstance(mContext).getDeviceInfo(mDevice.mId, new HttpCallback() {
				
				@Override
				public void onError(String error) {
					dismissLoadingDialog();
				}
				
				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if(result.isSuccess()){
						// If the reply has no "Device" entry, mDevice becomes null, and later
						// edits and refreshes are skipped.
						mDevice = (Device) result.getResult("Device");
						if(mDevice != null){
							showData(mDevice);
						}
					} else {
						ActivityUtil.showToast(mContext, result.getError_desc());
					}
				}
			});
		}
	}
	
	private void showData(Device device){
		if(device != null){
			// 心率测量频率(单位分钟)
			if("15".equals(device.getFrequency_heartrate())){
				selectedView(mLayout1);
			}
			
			if("30".equals(device.getFrequency_heartrate())){
				selectedView(mLayout2);
			}
			
			if("60".equals(device.getFrequency_heartrate())){
				selectedView(mLayout3);
			}
			
			// Reads from mDevice rather than the parameter; both callers pass mDevice, so the two
			// are the same object.
			this.lowValue = StringUtils.string2Int(mDevice.getTheshold_heartrate_l());
			this.highValue = StringUtils.string2Int(mDevice.getTheshold_heartrate_h());
			
			// Shown as, for example, "50-120(bpm)".
			mHeartRateTv.setText(lowValue + "-" + highValue + "(bpm)");
		}
	}
	
	/**
	 * Shows exactly one of the three checkmarks for a frequency row; any other view id changes
	 * nothing.
	 */
	private void selectedView(View view){
		switch (view.getId()) {
		case R.id.frequency_heartrate_layout1:
			mImageView1.setVisibility(View.VISIBLE);
			mImageView2.setVisibility(View.GONE);
			mImageView3.setVisibility(View.GONE);
			break;
		case R.id.frequency_heartrate_layout2:
			mImageView1.setVisibility(View.GONE);
			mImageView2.setVisibility(View.VISIBLE);
			mImageView3.setVisibility(View.GONE);
			break;
		case R.id.frequency_heartrate_layout3:
			mImageView1.setVisibility(View.GONE);
			mImageView2.setVisibility(View.GONE);
			mImageView3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
