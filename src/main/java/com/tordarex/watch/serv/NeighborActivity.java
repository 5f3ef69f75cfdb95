/*
 * Shows the current device's two neighbor contact slots, numbered by seqid "1" and "2", and sends
 * each tap either to the phone dialer or to NeighborEditActivity. onCreate binds the views,
 * creates one placeholder per slot that carries only its seqid, and loads the current device from
 * the local store. onResume then fetches the device from the server on every return to the screen.
 * showData hides or shows each slot, the empty hint and the add button, and swaps a placeholder
 * for the server entry whenever that slot has a number. Every edit request passes the device and
 * one slot object in a Bundle.
 */
package com.tordarex.watch.serv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
 * 找邻居Activity
 *
 */
public class NeighborActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mBackLayout;
	private TextView mTitleTv;

	private LinearLayout mEmptyLayout;
	private LinearLayout mNumberLayout1;
	private LinearLayout mNumberLayout2;
	private TextView mNameTv1;
	private TextView mNumTv1;
	private ImageButton mCallBtn1;
	private TextView mNameTv2;
	private TextView mNumTv2;
	private ImageButton mCallBtn2;
	private ImageButton mAddBtn;
	/**
	 * Last tool-number list taken from the server; it is cleared before each refill, so repeated
	 * resumes never stack duplicate entries.
	 */
	private List<SettingToolNumber> mListToolNumbers = new ArrayList<SettingToolNumber>();

	private Device mDevice;
	/**
	 * Slot 1 object; it starts as a placeholder with only its seqid, so editing an empty slot
	 * still tells the edit screen which slot to save. showData replaces it once the server returns
	 * a number for slot 1.
	 */
	private SettingToolNumber mToolNumber1;
	private SettingToolNumber mToolNumber2;

	/**
	 * How many slots showData found with a non-empty number; it is reset at the start of each call
	 * and decides whether the empty hint and the add button appear.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neighbor);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mEmptyLayout = (LinearLayout) findViewById(R.id.neighbor_empty_layout);
		mNumberLayout1 = (LinearLayout) findViewById(R.id.neighbor_num_layout1);
		mNumberLayout2 = (LinearLayout) findViewById(R.id.neighbor_num_layout2);
		mNameTv1 = (TextView) findViewById(R.id.neighbor_name_tv1);
		mNumTv1 = (TextView) findViewById(R.id.neighbor_num_tv1);
		mCallBtn1 = (ImageButton) findViewById(R.id.neighbor_call_btn1);
		mNameTv2 = (TextView) findViewById(R.id.neighbor_name_tv2);
		mNumTv2 = (TextView) findViewById(R.id.neighbor_num_tv2);
		mCallBtn2 = (ImageButton) findViewById(R.id.neighbor_call_btn2);
		mAddBtn = (ImageButton) findViewById(R.id.neighbor_add_btn);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("找邻居");
		mToolNumber1 = new SettingToolNumber();
		mToolNumber1.setSeqid("1");
		mToolNumber2 = new SettingToolNumber();
		mToolNumber2.setSeqid("2");
		// Picks the device whose iscurrent column equals "1"; if none is found it stays null,
		// getDeviceInfo does nothing and the edit screen receives a null device.
		mDevice = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[] { "1" });
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mNumberLayout1.setOnClickListener(this);
		mNumberLayout2.setOnClickListener(this);

		mCallBtn1.setOnClickListener(this);
		mCallBtn2.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lay_go_back:
				onBackPressed();
				break;
			case R.id.neighbor_num_layout1:
				// Passes the slot as it stands, either the seqid-only placeholder or the entry the
				// server returned.
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("device", mDevice);
				bundle1.putSerializable("SettingToolNumber", mToolNumber1);
				redirectToActivity(mContext, NeighborEditActivity.class, bundle1);
				break;
			case R.id.neighbor_call_btn1:
				// With only the placeholder in place the number is empty, so dial shows the
				// empty-number toast instead of calling.
				dial(mToolNumber1.getNum());
				break;

			case R.id.neighbor_num_layout2:
				Bundle bundle2 = new Bundle();
				bundle2.putSerializable("device", mDevice);
				bundle2.putSerializable("SettingToolNumber", mToolNumber2);
				redirectToActivity(mContext, NeighborEditActivity.class, bundle2);
				break;
			case R.id.neighbor_call_btn2:
				dial(mToolNumber2.getNum());
				break;
			case R.id.neighbor_add_btn:
				Bundle bundle = new Bundle();
				bundle.putSerializable("device", mDevice);
				// Targets the first free slot according to which rows are on screen: with no rows
				// or only row 2 it uses slot 1, with only row 1 it uses slot 2. With both rows
				// shown the bundle carries only the device, but showData hides the add button once
				// count reaches 2.
				if (!mNumberLayout1.isShown() && !mNumberLayout2.isShown()) {
					bundle.putSerializable("SettingToolNumber", mToolNumber1);
				} else if (!mNumberLayout1.isShown() && mNumberLayout2.isShown()) {
					bundle.putSerializable("SettingToolNumber", mToolNumber1);
				} else if (mNumberLayout1.isShown() && !mNumberLayout2.isShown()) {
					bundle.putSerializable("SettingToolNumber", mToolNumber2);
				}
				redirectToActivity(mContext, NeighborEditActivity.class, bundle);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume lets a save made in NeighborEditActivity show up as soon as
		// that screen finishes.
		getDeviceInfo();
	}

	private void getDeviceInfo() {
		// Without a device id nothing is requested, and the rows keep whatever visibility they
		// last had.
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
			showLoadingDialog("加载中...");
			DeviceApi.getInstance(mContext).getDeviceInfo(mDevice.mId, new HttpCallback() {

				@Override
				public void onError(String error) {
					dismissLoadingDialog();
				}

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					// A failed response, like onError, only closes the dialog and leaves the
					// displayed slots untouched.
					if (result.isSuccess()) {
						// The server copy replaces the local device, so later edit bundles carry
						// the refreshed object.
						mDevice = (Device) result.getResult("Device");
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
	 * Rebuilds the slot rows from the given list; only entries with seqid "1" or "2" and a
	 * non-empty number make a row visible.
	 */
	protected void showData(List<SettingToolNumber> toolNumbers) {
		count = 0;
		if (toolNumbers.isEmpty()) {
			mEmptyLayout.setVisibility(View.VISIBLE);
			mAddBtn.setVisibility(View.VISIBLE);
			mNumberLayout1.setVisibility(View.GONE);
			mNumberLayout2.setVisibility(View.GONE);
		} else {
			// Both rows are hidden first so that a slot whose number has disappeared on the server
			// is no longer shown.
			mNumberLayout1.setVisibility(View.GONE);
			mNumberLayout2.setVisibility(View.GONE);
			for (SettingToolNumber settingToolNumber : toolNumbers) {
				if ("1".equals(settingToolNumber.getSeqid())) {
					if (!TextUtils.isEmpty(settingToolNumber.getNum())) {
						count++;
						mToolNumber1 = settingToolNumber;
						mNumberLayout1.setVisibility(View.VISIBLE);
						mNameTv1.setText(settingToolNumber.getName());
						mNumTv1.setText(settingToolNumber.getNum());
					}
				}
				if ("2".equals(settingToolNumber.getSeqid())) {
					if (!TextUtils.isEmpty(settingToolNumber.getNum())) {
						count++;
						mToolNumber2 = settingToolNumber;
						mNumberLayout2.setVisibility(View.VISIBLE);
						mNameTv2.setText(settingToolNumber.getName());
						mNumTv2.setText(settingToolNumber.getNum());
					}
				}
			}
		}
		// Example: slot 1 has a number and slot 2 has none, so count is 1; the empty hint hides,
		// the add button stays, and onClick then routes add to slot 2.
		if (count == 0) {
			mEmptyLayout.setVisibility(View.VISIBLE);
			mAddBtn.setVisibility(View.VISIBLE);
		} else if (count == 1) {
			mEmptyLayout.setVisibility(View.GONE);
			mAddBtn.setVisibility(View.VISIBLE);
		} else {
			mEmptyLayout.setVisibility(View.GONE);
			mAddBtn.setVisibility(View.GONE);
		}
	}

	private void dial(String num) {
		// A null or empty number only raises a toast; otherwise ACTION_CALL places the call
		// directly with a tel: URI, which needs the CALL_PHONE permission.
		if (TextUtils.isEmpty(num)) {
			ActivityUtil.showToast(mContext, "电话号码为空", Toast.LENGTH_SHORT);
		} else {
			// 系统拨打电话
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + num));
			startActivity(intent);
		}
	}

}
