package com.tordarex.watch.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.PersonApi;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.widget.toggle.ToggleButton;

/**
 * 消息推送：开关本机的推送绑定（attach/unattach），开关状态存在本地
 */
public class SettingsPushActivity extends BaseActivity implements View.OnClickListener, ToggleButton.OnToggleChanged {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private ToggleButton mPushToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_push);
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mPushToggle = (ToggleButton) findViewById(R.id.push_toggle);

		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("消息推送");
		if ("1".equals(mSputil.getValue("push_enable", "1"))) {
			mPushToggle.setToggleOn();
		}
		mBackLayout.setOnClickListener(this);
		mPushToggle.setOnToggleChanged(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onToggle(final boolean on, final ToggleButton v) {
		String rid = JPushInterface.getRegistrationID(getApplicationContext());
		HttpCallback callback = new HttpCallback() {
			@Override
			public void onError(String error) {
				dismissLoadingDialog();
				v.toggle2();
			}

			@Override
			public void onComplete(BaseMessage result) {
				dismissLoadingDialog();
				if (result.isSuccess()) {
					mSputil.setValue("push_enable", on ? "1" : "0");
				} else {
					ActivityUtil.showToast(mContext, result.getError_desc());
					v.toggle2();
				}
			}
		};
		showLoadingDialog("处理中...");
		if (on) {
			PersonApi.getInstance(mContext).attach(rid, "android", "jiguang", callback);
		} else {
			PersonApi.getInstance(mContext).unattach(rid, "android", callback);
		}
	}
}
