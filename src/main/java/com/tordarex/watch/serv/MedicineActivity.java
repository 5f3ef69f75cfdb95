/*
 * Manages the medicine-delivery contact number of the current device. It shows that number with a
 * call button, or an add button when no number is set. initData reads the device from the local
 * store. Each onResume fetches the device info from the server, copies its tool numbers into
 * mListToolNumbers, and lets showData pick the entry with seqid "5". mToolNumber starts as a new
 * entry with that seqid and is replaced by the matching server entry once one with a number
 * arrives. The number row and the add button both open the same edit screen with the device and
 * that entry.
 */
package com.tordarex.watch.serv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 送药
 * */
public class MedicineActivity extends BaseActivity implements OnClickListener {
	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private LinearLayout mNumberLayout;
	private TextView mNameTv, mNumTv;
	private ImageButton mCallBtn;
	private Button mAddBtn;
	
	private Device mDevice;// 当前设备
	private List<SettingToolNumber> mListToolNumbers = new ArrayList<SettingToolNumber>();
	private SettingToolNumber mToolNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medicine);

		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mNumberLayout = (LinearLayout) findViewById(R.id.medicine_num_layout);
		mNameTv = (TextView) findViewById(R.id.medicine_name_tv);
		mNumTv = (TextView) findViewById(R.id.medicine_num_tv);
		mCallBtn = (ImageButton) findViewById(R.id.medicine_call_btn);
		mAddBtn = (Button) findViewById(R.id.medicine_add_btn);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("送药");
		
		// This gives the call and edit actions an entry object before the server answers. The edit
		// screen then receives seqid "5" even when nothing has been loaded yet.
		mToolNumber = new SettingToolNumber();
		mToolNumber.setSeqid("5");

		mDevice = MyApplication.getInstance().getDeviceDaoInface()
				.viewDevice("iscurrent = ?", new String[] { "1" });
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mNumberLayout.setOnClickListener(this);
		mCallBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		case R.id.medicine_num_layout:
			// Editing an existing number and adding a new one take the same path. Only the entry
			// passed in, either the placeholder or the server's, tells them apart.
			Bundle bundle = new Bundle();
			bundle.putSerializable("device", mDevice);
			bundle.putSerializable("SettingToolNumber", mToolNumber);
			redirectToActivity(mContext, NeighborEditActivity.class, bundle);
			break;
		case R.id.medicine_call_btn:
			dial(mToolNumber.getNum());
			break;
		case R.id.medicine_add_btn:
			bundle = new Bundle();
			bundle.putSerializable("device", mDevice);
			bundle.putSerializable("SettingToolNumber", mToolNumber);
			redirectToActivity(mContext, NeighborEditActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume makes the screen reflect the server's state each time it
		// comes back, including after returning from the edit screen.
		getDeviceInfo();
	}
	
	/**
	 * 获取设备信息
	 * */
	private void getDeviceInfo() {
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
			showLoadingDialog("加载中...");
			DeviceApi.getInstance(mContext).getDeviceInfo(mDevice.mId, new HttpCallback() {

				@Override
				public void onError(String error) {
					dismissLoadingDialog();
				}

				@Override
				public void onComplete(BaseMessage baseMessage) {
					dismissLoadingDialog();
					if (baseMessage.isSuccess()) {
						// The device is replaced by the server's copy, so later taps pass the
						// refreshed device on. If the result is null, mDevice becomes null and
						// getDeviceInfo on the next resume does nothing.
						mDevice = (Device) baseMessage.getResult("Device");
						if (mDevice != null) {
							mListToolNumbers.clear();
							mListToolNumbers.addAll(mDevice.mToolNumbers);
							showData(mListToolNumbers);
						}
					}
				}
			});
		}
	}

	/**
	 * An empty list shows only the add button. Otherwise only entries with seqid "5" decide what
	 * is shown: one with a number fills and shows the number row, and without such an entry the
	 * add button shows. If several entries match, the last one with a number fills the text fields.
	 */
	protected void showData(List<SettingToolNumber> listToolNumbers) {
		if (listToolNumbers.isEmpty()) {
			mAddBtn.setVisibility(View.VISIBLE);
			mNumberLayout.setVisibility(View.GONE);
		}else{
			mAddBtn.setVisibility(View.GONE);
			// Both views start hidden and the loop turns them on. For example, entries with seqids
			// "1" and "5" (the latter with a number) show only the number row. A list with only
			// "1" leaves both views hidden until the check below runs.
			mNumberLayout.setVisibility(View.GONE);
			for (SettingToolNumber settingToolNumber : listToolNumbers) {
				if ("5".equals(settingToolNumber.getSeqid())) {
					if (!TextUtils.isEmpty(settingToolNumber.getNum())) {
						mToolNumber = settingToolNumber;
						mNumberLayout.setVisibility(View.VISIBLE);
						mNameTv.setText(settingToolNumber.getName());
						mNumTv.setText(settingToolNumber.getNum());
					}else{
						mAddBtn.setVisibility(View.VISIBLE);
					}
				}
			}
			// This shows the add button when no entry with seqid "5" has a number. It hides
			// nothing, so one matching entry with a number plus another without one leaves both
			// views visible.
			if (mNumberLayout.getVisibility() != View.VISIBLE) {
				mAddBtn.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/** 拨打电话 */
	private void dial(String phoneNum) {
		if (TextUtils.isEmpty(phoneNum)) {
			ActivityUtil.showToast(mContext, "电话号码为空", Toast.LENGTH_SHORT);
		}else{
			Intent intent = new Intent();
			// ACTION_CALL places the call directly instead of opening the dialer, and Android
			// requires the CALL_PHONE permission for it.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + phoneNum));
			startActivity(intent);
		}
	}

}
