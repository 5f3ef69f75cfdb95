/*
 * Sets how many times the watch cycles through SOS dialing, using two check boxes that act as a
 * pair of exclusive choices: the first stands for "1" and the second for "9". Values come only
 * from the Device in the intent extra "device"; nothing is reloaded from the server. With no SIM
 * (empty iccid2), both boxes stay unchecked and taps are undone. Otherwise each tap flips the
 * partner box and saves the result.
 */
package com.tordarex.watch.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.utils.ActivityUtil;

public class SettingsSosDialCycleModeActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout mBackLayout; 
	private TextView mTitleTv;
	
	private CheckBox mCheckBox1;
	private CheckBox mCheckBox2;
	
	private Device mDevice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sos_dial_cycle_mode);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mCheckBox1 = (CheckBox) findViewById(R.id.sos_dial_cycle_mode_checkbox1);
		mCheckBox2 = (CheckBox) findViewById(R.id.sos_dial_cycle_mode_checkbox2);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("紧急呼叫模式");
		mDevice = (Device) getIntent().getSerializableExtra("device");
		if(mDevice != null){
			if (TextUtils.isEmpty(mDevice.getIccid2())) {
				// 未装sim卡
				mCheckBox1.setChecked(false);
				mCheckBox2.setChecked(false);
			} else{
				// 已装sim卡
				if("1".equals(mDevice.getSos_dial_cycle_times())){
					mCheckBox1.setChecked(true);
					mCheckBox2.setChecked(false);
				} else if("9".equals(mDevice.getSos_dial_cycle_times())){
					mCheckBox1.setChecked(false);
					mCheckBox2.setChecked(true);
				} else{
					// 校正状态
					mCheckBox1.setChecked(true);
					mCheckBox2.setChecked(false);
					editDevice("sos_dial_cycle_times", mCheckBox1);
				}
			}
		}
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mCheckBox1.setOnClickListener(this);
		mCheckBox2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		case R.id.sos_dial_cycle_mode_checkbox1:
			// The click has already flipped the box, so toggle() puts it back to unchecked.
			if (TextUtils.isEmpty(mDevice.getIccid2())) {
				ActivityUtil.showToast(mContext, "该设备尚未插入SIM卡");
				mCheckBox1.toggle();
			} else {
				editDevice("sos_dial_cycle_times", v);
			}
			break;
		case R.id.sos_dial_cycle_mode_checkbox2:
			if (TextUtils.isEmpty(mDevice.getIccid2())) {
				ActivityUtil.showToast(mContext, "该设备尚未插入SIM卡");
				mCheckBox2.toggle();
			} else {
				editDevice("sos_dial_cycle_times", v);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The clicked box already holds its new state, so the partner is set to its opposite, and
	 * tapping a checked box moves the choice to the other box. Example: box 1 is checked and is
	 * tapped; box 1 becomes unchecked, box 2 becomes checked, and "9" is sent.
	 */
	private void editDevice(String key, View view){
		if(mDevice != null && !TextUtils.isEmpty(mDevice.mId)){
			if(view.getId() == R.id.sos_dial_cycle_mode_checkbox1){
				mCheckBox2.setChecked(!mCheckBox1.isChecked());
			} else {
				mCheckBox1.setChecked(!mCheckBox2.isChecked());
			}
			
			String value;
			// The value follows box 1 alone, which the step above keeps opposite to box 2.
			if(mCheckBox1.isChecked()){
				value = "1";
			} else {
				value = "9";
			}
			
			showLoadingDialog("处理中...");
			DeviceApi.getInstance(mContext).editDevice(mDevice.mId, key, value, new HttpCallback() {
				
				@Override
				public void onError(String error) {
					dismissLoadingDialog();
				}
				
				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					// On a failed result only a toast is shown; the boxes keep the new choice.
					if(!result.isSuccess()){
						ActivityUtil.showToast(mContext, result.getError_desc());
					}
				}
			});
		}
	}
}
