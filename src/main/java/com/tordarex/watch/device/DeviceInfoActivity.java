/*
 * Shows details of the current device: name, SIM number, IMEI (the device id), type and software
 * version, refreshed from the server on each resume. Tapping the name or SIM row opens
 * EditDeviceInfoActivity with a bundle that holds the device, the field key, the current value and
 * a label. Tapping the QR code row requests a check number over HTTP and opens QRCodeActivity with
 * it.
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
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.model.QRCode;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.ParserServer;
import com.tordarex.watch.utils.ActivityUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mBackLayout;
	private RelativeLayout mNickNameLayout, mQRcodeLayout, mPhoneLayout, mImeiLayout;
	private TextView mTitleTv, mNickNameTv, mPhoneTv, mIMEITv, mDeviceTypeTv, mSoftwareVersionTv;
	/**
	 * Starts as the local current-device row and is replaced by each successful fetch, so edit
	 * bundles carry the latest server copy.
	 */
	private Device mDevice;
	private Person mPerson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_info);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mNickNameLayout = (RelativeLayout) findViewById(R.id.device_name_layout);
		mQRcodeLayout = (RelativeLayout) findViewById(R.id.device_qrcode_layout);
		mPhoneLayout = (RelativeLayout) findViewById(R.id.device_sim_layout);
		mImeiLayout = (RelativeLayout) findViewById(R.id.device_imei_layout);
		mNickNameTv = (TextView) findViewById(R.id.device_name_tv);
		mPhoneTv = (TextView) findViewById(R.id.device_sim_tv);
		mIMEITv = (TextView) findViewById(R.id.device_imei_tv);
		mDeviceTypeTv = (TextView) findViewById(R.id.device_type_tv);
		mSoftwareVersionTv = (TextView) findViewById(R.id.device_software_version_tv);
	}

	private void initData() {
		mTitleTv.setText("设备信息");
		mDevice = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[] { "1" });
		mPerson = MyApplication.getInstance().getPersonDaoInface().viewPerson(null, null);
		if (mDevice != null) {
			// S1 devices hide the SIM row; every other type shows it.
			if ("S1".equals(mDevice.getType())) {
				mPhoneLayout.setVisibility(View.GONE);
			} else {
				mPhoneLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mNickNameLayout.setOnClickListener(this);
		mQRcodeLayout.setOnClickListener(this);
		mPhoneLayout.setOnClickListener(this);
		// Returning false leaves the long click unconsumed.
		mImeiLayout.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The edit bundle always uses the keys "device", "key", "value" and "tips"; "key" holds
		// the server field name, "name" or "sim_phone".
		Bundle bundle;
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		case R.id.device_name_layout:
			bundle = new Bundle();
			bundle.putSerializable("device", mDevice);
			bundle.putString("key", "name");
			// The value passed is the text currently shown, which showData filled from the last
			// fetch.
			bundle.putString("value", mNickNameTv.getText().toString());
			bundle.putString("tips", "设备昵称");
			redirectToActivity(mContext, EditDeviceInfoActivity.class, bundle);
			break;
		case R.id.device_qrcode_layout:
			getCheckNum();
			break;
		case R.id.device_sim_layout:
			bundle = new Bundle();
			bundle.putSerializable("device", mDevice);
			bundle.putString("key", "sim_phone");
			bundle.putString("value", mPhoneTv.getText().toString());
			bundle.putString("tips", "设备SIM卡号");
			redirectToActivity(mContext, EditDeviceInfoActivity.class, bundle);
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
						// Overwrites mDevice with the server copy before displaying it.
						mDevice = (Device) result.getResult("Device");
						if (mDevice != null) {
							showData(mDevice);
						}

					} else {
						ActivityUtil.showToast(mContext, result.getError_desc());
					}
				}
			});
		}

	}

	/**
	 * Name, SIM and IMEI come from mDevice, while version and type come from the parameter; the
	 * only caller passes mDevice, so both read the same object.
	 */
	private void showData(Device device) {
		if (mDevice != null) {
			mNickNameTv.setText(mDevice.getName());
			mPhoneTv.setText(mDevice.getSim_phone());
			mIMEITv.setText(mDevice.mId);
			// A null or empty version becomes "". Otherwise the text is cut to start at the first
			// "BY", or else at the first "K1". For example, "V1.0_BY102_20" becomes "BY102_20".
			String version = TextUtils.isEmpty(device.getSoftware_version()) ? "" : device.getSoftware_version();
			if (version.contains("BY")) {
				mSoftwareVersionTv.setText(version.substring(version.indexOf("BY")));
			} else if (version.contains("K1")) {
				mSoftwareVersionTv.setText(version.substring(version.indexOf("K1")));
			} else {
				mSoftwareVersionTv.setText(version);
			}
			mDeviceTypeTv.setText(device.getType());
		}
	}

	/**
	 * Does nothing without a device id, and only shows a toast when there is no network.
	 */
	private void getCheckNum() {
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
			if (!ActivityUtil.hasNetwork(mContext)) {
				ActivityUtil.showToast(mContext, "请检查网络");
			} else {
				showLoadingDialog("请稍后...");
				HttpUtils http = new HttpUtils();
				// The IMEI is appended directly to the query string, and the raw response text is
				// handed to ParserServer.
				http.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10/api/getCheckNum.php?imei=" + mDevice.mId, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						dismissLoadingDialog();
						ActivityUtil.showToast(mContext, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissLoadingDialog();
						try {
							QRCode qrCode = ParserServer.parseQRCode(responseInfo.result);
							// Opens the QR screen only when the success field equals "true";
							// otherwise it shows the server's error text. Parse failures land in
							// the catch and show a toast.
							if ("true".equals(qrCode.getSuccess())) {
								Bundle bundle = new Bundle();
								bundle.putString("qrCode", qrCode.getChecknum());
								redirectToActivity(mContext, QRCodeActivity.class, bundle);
							} else {
								ActivityUtil.showToast(mContext, qrCode.getErrorResult());
							}
						} catch (Exception e) {
							ActivityUtil.showToast(mContext, "数据解析失败");
						}

					}
				});
			}
		}

	}
}
