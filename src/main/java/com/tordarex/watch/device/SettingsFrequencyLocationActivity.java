/*
 * Lets the user choose the watch's track/fence location interval of 15, 30 or 60 minutes and saves
 * it to the server through DeviceApi. The Device from the intent extra "device" is shown first.
 * onResume then reloads it with getDeviceInfo, and each successful edit reloads it again, so the
 * checkmarks follow the server's stored value. Each of the three rows has a fixed id, and
 * selectedView keeps one checkmark visible.
 */
package com.tordarex.watch.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.utils.ActivityUtil;

public class SettingsFrequencyLocationActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout mBackLayout; 
	private TextView mTitleTv;
	private RelativeLayout mLayout1;
	private RelativeLayout mLayout2;
	private RelativeLayout mLayout3;
	private ImageView mImageView1;
	private ImageView mImageView2;
	private ImageView mImageView3;
	/**
	 * Replaced by each successful getDeviceInfo. When it is null (no extra, or a reply without a
	 * Device), editDevice and getDeviceInfo do nothing.
	 */
	private Device mDevice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frequency_locaion);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mLayout1 = (RelativeLayout) findViewById(R.id.frequency_location_layout1);
		mLayout2 = (RelativeLayout) findViewById(R.id.frequency_location_layout2);
		mLayout3 = (RelativeLayout) findViewById(R.id.frequency_location_layout3);
		mImageView1 = (ImageView) findViewById(R.id.frequency_location_image1);
		mImageView2 = (ImageView) findViewById(R.id.frequency_location_image2);
		mImageView3 = (ImageView) findViewById(R.id.frequency_location_image3);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("轨迹/围栏定位频率");
		mDevice = (Device) getIntent().getSerializableExtra("device");
		showData(mDevice);
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mLayout1.setOnClickListener(this);
		mLayout2.setOnClickListener(this);
		mLayout3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frequency_location_layout1:
			// 15分钟 
			editDevice("frequency_location", "15", v);
			break;
		case R.id.frequency_location_layout2:
			// 30分钟
			editDevice("frequency_location", "30", v);
			break;
		case R.id.frequency_location_layout3:
			// 60分钟
			editDevice("frequency_location", "60", v);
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
		
		// Also runs right after onCreate, so a freshly opened screen shows the intent's copy first
		// and then the server's.
		getDeviceInfo();
	}
	
	/**
	 * The loading dialog stays up for the request's lifetime, and both callbacks dismiss it.
	 * Success marks the row and then re-fetches. A failed result shows the server's error text,
	 * and a transport error only closes the dialog.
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
						// The server's Device replaces the field before it is displayed.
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
			// 轨迹/围栏定位频率(单位分钟)
			if("15".equals(device.getFrequency_location())){
				selectedView(mLayout1);
			}
			
			if("30".equals(device.getFrequency_location())){
				selectedView(mLayout2);
			}
			
			if("60".equals(device.getFrequency_location())){
				selectedView(mLayout3);
			}
		}
	}
	
	/**
	 * Each branch hides the other two images, so repeated calls cannot leave two rows marked.
	 */
	private void selectedView(View view){
		switch (view.getId()) {
		case R.id.frequency_location_layout1:
			mImageView1.setVisibility(View.VISIBLE);
			mImageView2.setVisibility(View.GONE);
			mImageView3.setVisibility(View.GONE);
			break;
		case R.id.frequency_location_layout2:
			mImageView1.setVisibility(View.GONE);
			mImageView2.setVisibility(View.VISIBLE);
			mImageView3.setVisibility(View.GONE);
			break;
		case R.id.frequency_location_layout3:
			mImageView1.setVisibility(View.GONE);
			mImageView2.setVisibility(View.GONE);
			mImageView3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
