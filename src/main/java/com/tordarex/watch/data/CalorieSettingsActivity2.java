/*
 * Collects the device owner's weight, height, age and step length through four rulers and saves
 * them to the server. onCreate reads the current device from the local store. Each onResume then
 * fetches that device from the server and puts the owner's stored values on the rulers. Tapping
 * save checks the ruler values in order and sends them with the owner's id through PersonApi,
 * closing the screen on success. mDevice is shared by the load and save paths, and the server copy
 * replaces the local one.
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
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.PersonApi;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;
import com.tordarex.watch.widget.ruler.RulerView;

/**
 * 卡路里设置2(录入身体数据)
 */
public class CalorieSettingsActivity2 extends BaseActivity implements
		View.OnClickListener {

	private TextView mTitleTv;
	private LinearLayout mBackLayout;

	private TextView mSaveTv;
	private LinearLayout mSaveLayout;

	private TextView mWeightTv;
	private RulerView mWeightRulerView;

	private TextView mHeightTv;
	private RulerView mHeightRulerView;

	private TextView mAgeTv;
	private RulerView mAgeRulerView;

	private TextView mStepTv;
	private RulerView mStepRulerView;

	/**
	 * Starts as the locally stored current device and is replaced by the server copy in
	 * getDeviceInfo; save and editPerson do nothing while it or its owner is null.
	 */
	private Device mDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calorie_settings2);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);

		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);

		mSaveLayout = (LinearLayout) findViewById(R.id.lay_btn_set);

		mSaveTv = (TextView) findViewById(R.id.tv_set);

		mWeightTv = (TextView) findViewById(R.id.calorie_weight_tv);
		mWeightRulerView = (RulerView) findViewById(R.id.calorie_weight_rv);

		mHeightTv = (TextView) findViewById(R.id.calorie_height_tv);
		mHeightRulerView = (RulerView) findViewById(R.id.calorie_height_rv);

		mAgeTv = (TextView) findViewById(R.id.calorie_age_tv);
		mAgeRulerView = (RulerView) findViewById(R.id.calorie_age_rv);

		mStepTv = (TextView) findViewById(R.id.calorie_step_tv);
		mStepRulerView = (RulerView) findViewById(R.id.calorie_step_rv);

	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("录入身体数据");

		mSaveLayout.setVisibility(View.VISIBLE);
		mSaveTv.setText("保存");
		// May return null when no device is marked current, in which case onResume fetches nothing
		// and save sends nothing.
		mDevice = MyApplication.getInstance().getDeviceDaoInface()
				.viewDevice("iscurrent = ?", new String[] { "1" });
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mSaveLayout.setOnClickListener(this);

		// Each callback only mirrors the picked number into its label with a unit; save reads the
		// value back from the ruler, not from the label.
		mWeightRulerView.setCallback(new RulerView.RulerCallback() {

			@Override
			public void resultNum(int num) {
				mWeightTv.setText(num + " kg");
			}
		});

		mHeightRulerView.setCallback(new RulerView.RulerCallback() {

			@Override
			public void resultNum(int num) {
				mHeightTv.setText(num + " cm");
			}
		});

		mAgeRulerView.setCallback(new RulerView.RulerCallback() {

			@Override
			public void resultNum(int num) {
				mAgeTv.setText(num + " 岁");
			}
		});

		mStepRulerView.setCallback(new RulerView.RulerCallback() {

			@Override
			public void resultNum(int num) {
				mStepTv.setText(num + " cm");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		case R.id.lay_btn_set:
			save();
			break;
		}
	}

	/**
	 * The owner's values are strings, so each one goes through StringUtils.string2Int before
	 * seeding its ruler; with no device or owner the rulers keep whatever they already show.
	 */
	private void showData(Device device) {
		if (device == null || device.mOwner == null) {
			return;
		}

		mWeightRulerView.setDefaultValue(StringUtils.string2Int(device.mOwner
				.getWeight()));
		mHeightRulerView.setDefaultValue(StringUtils.string2Int(device.mOwner
				.getHeight()));
		mAgeRulerView.setDefaultValue(StringUtils.string2Int( device.mOwner
				.getAge()));
		mStepRulerView.setDefaultValue(StringUtils.string2Int( device.mOwner
				.getStep()));
	}

	/**
	 * Checks weight, height, age and step in that order, and stops at the first bad one: it shows
	 * a toast, resets that ruler to a fallback (60, 170, 60 or 30) and returns, so the user must
	 * tap save again. For example, a height of 250 resets the ruler to 170 and sends nothing.
	 * Weight is only checked against the lower bound.
	 */
	private void save() {
		if (mDevice != null) {
			// Without an owner there is no person id to send, so nothing is saved.
			if (mDevice != null && mDevice.mOwner == null) {
				return;
			}

			int weight = mWeightRulerView.getDefaultValue();
			if (weight < 1) {
				ActivityUtil.showToast(mContext, "请填写正常范围体重");
				mWeightRulerView.setDefaultValue(60);
				return;
			}

			int height = mHeightRulerView.getDefaultValue();
			if (height < 1 || height > 240) {
				ActivityUtil.showToast(mContext, "请填写正常范围身高");
				mHeightRulerView.setDefaultValue(170);
				return;
			}

			int age = mAgeRulerView.getDefaultValue();
			if (age < 1 || age > 120) {
				ActivityUtil.showToast(mContext, "请填写正常范围年龄");
				mAgeRulerView.setDefaultValue(60);
				return;
			}

			int step = mStepRulerView.getDefaultValue();
			if (step < 1 || step > 100) {
				ActivityUtil.showToast(mContext, "请填写正常范围步长");
				mStepRulerView.setDefaultValue(30);
				return;
			}

			// Values are sent as decimal strings, so an age of 30 becomes "30".
			editPerson(age + "", weight + "", height + "", step + "");
		}

	}

	private void editPerson(String age, String weight, String height, String step) {
		if (mDevice != null) {
			if (mDevice != null && mDevice.mOwner == null) {
				return;
			}
			showLoadingDialog("处理中...");
			// The loading dialog is dismissed in both callbacks. A successful reply closes the
			// screen, a server-side failure shows its error_desc, and onError only dismisses the
			// dialog.
			PersonApi.getInstance(mContext).editPerson(mDevice.mOwner.mId,
					age, weight, height, step, new HttpCallback() {

						@Override
						public void onError(String msg) {
							dismissLoadingDialog();
						}

						@Override
						public void onComplete(BaseMessage baseMessage) {
							dismissLoadingDialog();
							if (baseMessage.isSuccess()) {
								finish();
							} else {
								ActivityUtil.showToast(mContext,
										baseMessage.getError_desc());
							}
						}
					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the rulers are reseeded from the server each
		// time.
		getDeviceInfo();
	}

	/**
	 * Needs a non-empty device id. A successful reply with a non-null "Device" result replaces
	 * mDevice, so a later save uses that copy's owner id; otherwise the local device is kept.
	 */
	private void getDeviceInfo() {
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
			showLoadingDialog("加载中...");
			DeviceApi.getInstance(mContext).getDeviceInfo(mDevice.mId,
					new HttpCallback() {

						@Override
						public void onError(String msg) {
							dismissLoadingDialog();
						}

						@Override
						public void onComplete(BaseMessage baseMessage) {
							dismissLoadingDialog();
							if (baseMessage.isSuccess()) {
								Device device = (Device) baseMessage
										.getResult("Device");
								if (device != null) {
									mDevice = device;
									showData(mDevice);
								}
							}
						}
					});

		}
	}

}
