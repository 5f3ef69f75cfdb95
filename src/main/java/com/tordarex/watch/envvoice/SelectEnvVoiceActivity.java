package com.tordarex.watch.envvoice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.utils.ActivityUtil;

/**
 * 听周边：让当前设备录一段周围的声音（指令envvoice），录好后以env消息推送
 */
public class SelectEnvVoiceActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private Button mStartBtn;
	private Device mDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_env_voice);
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mStartBtn = (Button) findViewById(R.id.envvoice_start_btn);

		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("听周边");
		mDevice = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[] { "1" });
		mBackLayout.setOnClickListener(this);
		mStartBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.envvoice_start_btn:
			actionDevice("envvoice");
			break;
		case R.id.lay_go_back:
			onBackPressed();
			break;
		}
	}

	private void actionDevice(String action) {
		if (mDevice != null) {
			showLoadingDialog("处理中...");
			DeviceApi.getInstance(mContext).actionDevice(mDevice.mId, action, new HttpCallback() {
				@Override
				public void onError(String error) {
					dismissLoadingDialog();
				}

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if (result.isSuccess()) {
						ActivityUtil.showToast(mContext, "指令发送成功");
					} else {
						ActivityUtil.showToast(mContext, result.getError_desc());
					}
				}
			});
		}
	}
}
