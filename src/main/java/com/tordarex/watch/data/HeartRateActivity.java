/*
 * Shows a device's latest heart rate and its resting heart rate history. onCreate resets both
 * views to their empty state and picks the device from the intent or from the locally stored
 * current device. It then requests today's data from DeviceApi. The callback parses the raw result
 * JSON and passes whatever it could read to showData and the resting-rate view.
 */
package com.tordarex.watch.data;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Heartratedata;
import com.tordarex.watch.model.Resting_heart_rate_detail;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.JsonUtil;
import com.tordarex.watch.utils.StringUtils;
import com.tordarex.watch.utils.TimeUtils;
import com.tordarex.watch.widget.CircleImageView;
import com.tordarex.watch.widget.HeartRateIndicateView;
import com.tordarex.watch.widget.heartrate.RestingHeartRateReportView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 心率：最新一次心率和近七天的静息心率。心率推送带来 "device"，否则看当前设备
 */
public class HeartRateActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private LinearLayout mDeviceLayout;
	private CircleImageView mDeviceAvatarImg;
	private TextView mDeviceNameTv;
	private TextView mHeartRateValueTv;
	private TextView mHeartRateTimeTv;
	private HeartRateIndicateView mIndicateView;
	private RestingHeartRateReportView mRestingHeartRateView;

	/**
	 * Chosen once in initData. It is null when neither the intent nor the database provides one;
	 * then no request is made and the placeholders stay.
	 */
	private Device mDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heart_rate);
		initView();
		initData();
		setListener();
		getDeviceHeartRateData();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mDeviceLayout = (LinearLayout) findViewById(R.id.device_layout);
		mDeviceAvatarImg = (CircleImageView) findViewById(R.id.device_avatar_imv);
		mDeviceNameTv = (TextView) findViewById(R.id.device_name_tv);
		mHeartRateValueTv = (TextView) findViewById(R.id.heart_rate_value_tv);
		mHeartRateTimeTv = (TextView) findViewById(R.id.heart_rate_time_tv);
		mIndicateView = (HeartRateIndicateView) findViewById(R.id.heart_rate_indicate_view);
		mRestingHeartRateView = (RestingHeartRateReportView) findViewById(R.id.resting_heart_rate_view);
	}

	private void initData() {
		mTitleTv.setText("心率");
		// Both views start empty, so the screen shows placeholders until data arrives, or for good
		// if none does.
		mIndicateView.reset();
		mRestingHeartRateView.refresh(null);
		mDevice = (Device) getIntent().getSerializableExtra("device");
		if (mDevice == null) {
			// Falls back to the stored device whose iscurrent flag is 1.
			mDevice = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[] { "1" });
		}
		if (mDevice != null) {
			String name = mDevice.getName();
			if (TextUtils.isEmpty(name)) {
				name = "无昵称";
			}
			mDeviceNameTv.setText(name);
		}
		if (mDevice != null && mDevice.mOwner != null && !TextUtils.isEmpty(mDevice.mOwner.getAvatar_url())) {
			String avatarUrl = mDevice.mOwner.getAvatar_url();
			// An avatar address without "http" is treated as a server-relative path and gets the
			// server base put in front of it.
			if (!avatarUrl.contains("http")) {
				avatarUrl = "http://api.vendor.example:8888" + mDevice.mOwner.getAvatar_url();
			}
			ImageLoader.getInstance().displayImage(avatarUrl, mDeviceAvatarImg,
					MyApplication.getInstance().getOptions(R.drawable.default_device_avatar));
		}
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取最新心率和到今天为止七天的静息心率
	 */
	private void getDeviceHeartRateData() {
		// Without a device id there is nothing to request, so the screen keeps its placeholders
		// and no dialog appears.
		if (mDevice == null || TextUtils.isEmpty(mDevice.mId)) {
			return;
		}
		showLoadingDialog("加载中...");
		// Today's date is sent in yyyyMMdd form along with the device id.
		DeviceApi.getInstance(mContext).getDeviceHeartRateData(TimeUtils.getDateStr("yyyyMMdd"), mDevice.mId,
				new HttpCallback() {

					@Override
					public void onError(String error) {
						// On a network error only the dialog is dismissed; the views keep the
						// reset state set in initData.
						dismissLoadingDialog();
					}

					@Override
					public void onComplete(BaseMessage result) {
						dismissLoadingDialog();
						Heartratedata heartratedata = null;
						List<Resting_heart_rate_detail> restingList = new ArrayList<Resting_heart_rate_detail>();
						if (result.isSuccess()) {
							try {
								JSONObject jo = new JSONObject(result.getResultSrc());
								// heartratedata is optional, but detail is read with getJSONArray,
								// which throws when it is missing; the catch then keeps whatever
								// was parsed before. For example, a result with heartratedata and
								// no detail still shows the latest rate, with an empty resting
								// list.
								if (jo.has("heartratedata")) {
									heartratedata = (Heartratedata) JsonUtil.json2model(Heartratedata.class.getName(),
											jo.getJSONObject("heartratedata"));
								}
								JSONArray ja = jo.getJSONArray("detail");
								for (int i = 0; i < ja.length(); i++) {
									restingList.add((Resting_heart_rate_detail) JsonUtil.json2model(
											Resting_heart_rate_detail.class.getName(), ja.getJSONObject(i)));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Also runs for unsuccessful results, which therefore show the
						// placeholders and an empty resting list.
						showData(heartratedata);
						mRestingHeartRateView.refresh(restingList);
					}
				});
	}

	// 显示最新心率，没有时显示占位符
	private void showData(Heartratedata heartratedata) {
		if (heartratedata != null) {
			// The rate arrives as text and is converted once, so the label and the indicator show
			// the same number.
			int heartRate = StringUtils.string2Int(heartratedata.getHeartrate());
			mHeartRateValueTv.setText(heartRate + "");
			// The begin time is reformatted for display as year, month and day plus hours and
			// minutes.
			mHeartRateTimeTv.setText(TimeUtils.date2Str(TimeUtils.jsonStr2StrDate(heartratedata.getTime_begin()), "yyyy年M月d日 HH:mm"));
			mIndicateView.setValue(heartRate);
		} else {
			mHeartRateValueTv.setText("--");
			mHeartRateTimeTv.setText("--");
			mIndicateView.reset();
		}
	}
}
