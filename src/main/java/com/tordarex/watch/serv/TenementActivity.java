/*
 * Shows one saved phone entry for the current device, the one whose seqid is "3", and lets the
 * user call it or edit it. onCreate binds the views, seeds mToolNumber with a blank seqid-"3"
 * entry and reads the current device from the local store. Each onResume fetches that device from
 * the server, and showData picks the matching entry from its tool-number list. The number row and
 * the add button both open NeighborEditActivity with the device and mToolNumber, and the next
 * onResume reloads the list after an edit.
 */
package com.tordarex.watch.serv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.SettingToolNumber;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 找物业 
 */
public class TenementActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout mBackLayout, mNumberLayout;
	private TextView mTitleTv, mNameTv, mNumTv;
	private ImageButton mCallBtn;
	private Button mAddBtn;
	
	/**
	 * Local current device at first, then the server copy after each successful fetch; while it is
	 * null or its id is empty, getDeviceInfo returns without a request.
	 */
	private Device mDevice;
	/**
	 * Entry sent to the edit screen and used for dialling; it stays the blank seqid-"3" entry with
	 * no number until showData finds a stored match with a number, so until then tapping call only
	 * shows the empty-number toast.
	 */
	private SettingToolNumber mToolNumber;
	private List<SettingToolNumber> mListToolNumbers = new ArrayList<SettingToolNumber>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tenement);
		
		initView();
		initData();
		setListener();
	}

	private void initView(){
		mBackLayout = (LinearLayout)findViewById(R.id.lay_go_back);
		mTitleTv = (TextView)findViewById(R.id.navigation_bar_title);
		mNumberLayout = (LinearLayout)findViewById(R.id.medicine_num_layout);
		mNameTv = (TextView)findViewById(R.id.medicine_name_tv);
		mNumTv = (TextView)findViewById(R.id.medicine_num_tv);
		mCallBtn = (ImageButton)findViewById(R.id.medicine_call_btn);
		mAddBtn = (Button)findViewById(R.id.medicine_add_btn);
	}
	
	private void initData(){
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("找物业");
		mToolNumber = new SettingToolNumber();
		mToolNumber.setSeqid("3");
		// Looks up the device row with iscurrent equal to "1"; if none is found, mDevice is null
		// and no server fetch happens.
		mDevice = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[]{"1"});
	}
	
	private void setListener(){
		mBackLayout.setOnClickListener(this);
		mNumberLayout.setOnClickListener(this);
		mCallBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The number row and the add button lead to the same edit screen with the same extras,
		// "device" and "SettingToolNumber".
		case R.id.medicine_num_layout:
			Bundle bundle = new Bundle();
			bundle.putSerializable("device", mDevice);
			bundle.putSerializable("SettingToolNumber", mToolNumber);
			redirectToActivity(mContext, NeighborEditActivity.class, bundle);
			break;
			
		case R.id.medicine_call_btn://拨打电话
			dial(mToolNumber.getNum());
			break;
			
		case R.id.medicine_add_btn:
			bundle = new Bundle();
			bundle.putSerializable("device", mDevice);
			bundle.putSerializable("SettingToolNumber", mToolNumber);
			redirectToActivity(mContext, NeighborEditActivity.class, bundle);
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
		// Called on each resume, including after returning from NeighborEditActivity, so a saved
		// change is fetched and displayed.
		getDeviceInfo();
	}
	
	/**
	 * 获取设备信息
	 */
	private void getDeviceInfo(){
		
		if(mDevice == null || TextUtils.isEmpty(mDevice.mId)){
			return;
		}
		
		showLoadingDialog("加载中...");
		DeviceApi.getInstance(mContext).getDeviceInfo(mDevice.mId, new HttpCallback() {
			
			@Override
			public void onError(String error) {
				// Errors only close the dialog; the views are left as the previous successful load
				// set them.
				dismissLoadingDialog();
			}
			
			@Override
			public void onComplete(BaseMessage result) {
				dismissLoadingDialog();
				if(result.isSuccess()){
					// The server Device replaces the local one; a missing Device sets mDevice to
					// null, so later resumes make no request.
					mDevice = (Device) result.getResult("Device");
					if(mDevice != null){
						mListToolNumbers.clear();
						mListToolNumbers.addAll(mDevice.mToolNumbers);
						showData(mListToolNumbers);
					}
				}
				
			}
		});
	}
	
	/**
	 * 显示数据
	 */
	protected void showData(List<SettingToolNumber> listToolNumbers) {
		
		// No entries at all: the number row is hidden and only the add button appears.
		if(listToolNumbers.isEmpty()){
			mAddBtn.setVisibility(View.VISIBLE);
			mNumberLayout.setVisibility(View.GONE);	
		}else{
			mAddBtn.setVisibility(View.GONE);
			// Both views start hidden and the loop decides. If no entry with seqid "3" has a
			// number, the add button is shown.
			mNumberLayout.setVisibility(View.GONE);	
			
			for (SettingToolNumber toolNumber : listToolNumbers) {
				if("3".equals(toolNumber.getSeqid())){
					if(!TextUtils.isEmpty(toolNumber.getNum())){
						// Example: with entries seqid "2" and seqid "3" holding a name and number,
						// the loop keeps the "3" entry in mToolNumber, fills the name and number
						// views and shows the row, and the add button stays hidden.
						mToolNumber = toolNumber;
						mNumberLayout.setVisibility(View.VISIBLE);
						mNameTv.setText(toolNumber.getName());
						mNumTv.setText(toolNumber.getNum());
					}else{
						mAddBtn.setVisibility(View.VISIBLE);
					}
				}
			}
			if(mNumberLayout.getVisibility() != View.VISIBLE){
				mAddBtn.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 拨打电话
	 */
	private void dial(String toPhone) {

		// Stops with a toast for a null or empty number, so no intent is created.
		if (TextUtils.isEmpty(toPhone)) {
			ActivityUtil.showToast(mContext, "电话号码为空", Toast.LENGTH_SHORT);
			return;
		}

		Intent intent = new Intent();
		// ACTION_CALL dials immediately rather than only filling the number into the dialer.
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + toPhone));

		startActivity(intent);
	}
}
