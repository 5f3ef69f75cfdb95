/*
 * Shows the current device's name and its service period status, and offers two entries: renewal,
 * through a dialog leading to the order list or the fee FAQ, and a platform service page. On
 * creation it reads the current device locally and, if one exists, asks the server for its
 * details. A success shows the service end date, error code 109 shows the server's expiry message
 * in place, and other errors appear as a toast.
 */
package com.tordarex.watch.renew;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dialog.RenewSelectDialog;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.utils.ActivityUtil;

/**
 * 服务记录：当前设备的服务期（服务期已到期时服务器答109），续费入口
 */
public class ServiceRecordActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTv;
	private LinearLayout mBackLayout;
	private TextView mDeviceTv, mStateTv, mPlatformServiceTv;
	private Button mRenewBtn;

	private Device mDevice;
	private RenewSelectDialog mRenewSelectDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_record);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mDeviceTv = (TextView) findViewById(R.id.service_device_tv);
		mStateTv = (TextView) findViewById(R.id.service_state_tv);
		mRenewBtn = (Button) findViewById(R.id.renew_btn);
		mPlatformServiceTv = (TextView) findViewById(R.id.platform_service_tv);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("服务记录");
		mDevice = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[] { "1" });
		// With no current device, no request is made and the name and state views keep their
		// layout defaults.
		if (mDevice != null) {
			mDeviceTv.setText(mDevice.getName());
			getDeviceInfo();
		}
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mRenewBtn.setOnClickListener(this);
		mPlatformServiceTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		case R.id.renew_btn:
			showRenewSelectDialog();
			break;
		case R.id.platform_service_tv:
			redirectToActivity(mContext, PlatformServiceActivity.class, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 续费：我的订单（支付续费订单）或费用答疑
	 */
	private void showRenewSelectDialog() {
		// A fresh dialog is built on each tap, and each option dismisses it before navigating.
		mRenewSelectDialog = new RenewSelectDialog(mContext);
		mRenewSelectDialog.setTitle("续费");
		// The first option opens the order list, where a renewal order can be paid. The second
		// option opens the fee FAQ.
		mRenewSelectDialog.setListener1(new RenewSelectDialog.OnLayoutClickListener() {
			@Override
			public void onClick() {
				mRenewSelectDialog.dismiss();
				redirectToActivity(mContext, OrderListActivity.class, null);
			}
		});
		mRenewSelectDialog.setListener2(new RenewSelectDialog.OnLayoutClickListener() {
			@Override
			public void onClick() {
				mRenewSelectDialog.dismiss();
				redirectToActivity(mContext, DoubtActivity.class, null);
			}
		});
		mRenewSelectDialog.show();
	}

	/**
	 * 服务期状态：服务器对服务期已到期的设备答109
	 */
	private void getDeviceInfo() {
		// Requests details using the local device's mId. The reply drives only the state text.
		DeviceApi.getInstance(mContext).getDeviceInfo(mDevice.mId, new HttpCallback() {

			@Override
			public void onError(String error) {
				// Network or request failures are shown as a toast, and the state text is left
				// unchanged.
				ActivityUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
			}

			@Override
			public void onComplete(BaseMessage result) {
				if (result.isSuccess()) {
					Device device = (Device) result.getResult("Device");
					// A missing Device or a null service_end shows "服务中". Otherwise it shows
					// "服务期至" followed by the end date exactly as returned.
					mStateTv.setText(device == null || device.getService_end() == null ? "服务中" : "服务期至" + device.getService_end());
				} else if ("109".equals(result.getError_code())) {
					mStateTv.setText(result.getError_desc());
				} else {
					ActivityUtil.showToast(mContext, result.getError_desc(), Toast.LENGTH_SHORT);
				}
			}
		});
	}
}
