/*
 * Lets the user enter a watch's binding code and binds the device with it. The input button opens
 * ManualInputActivity for a result, and onActivityResult hands the returned "Code" extra to
 * activeDevice. That method checks the network and calls DeviceApi; on success it rebuilds the
 * local group table from the returned Person, empties the device table and opens MainTabActivity.
 * Subclasses reuse this whole flow and change only texts and views after super.onCreate.
 */
package com.tordarex.watch.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.login.ManualInputActivity;
import com.tordarex.watch.model.Group;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.ui.MainTabActivity;
import com.tordarex.watch.utils.ActivityUtil;

/**
 * 绑定说明界面：说明腕表的绑定码在哪里，输入绑定码后绑定腕表
 */
public class QRCodeIllustrationActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Marks the code-entry request so onActivityResult can tell its result apart from any other.
	 */
	private static final int REQUEST_CODE = 1;
	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private Button mInputBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode_illustration);
		// initView must run before initData and setListener, because both use the views it looks
		// up.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mInputBtn = (Button) findViewById(R.id.input_btn);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("绑定设备");
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mInputBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_btn:
			startActivityForResult(new Intent(mContext, ManualInputActivity.class), REQUEST_CODE);
			break;
		case R.id.lay_go_back:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed result from the code-entry screen starts binding; a cancel or any other
		// request falls through to the parent's handling.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			activeDevice(data.getStringExtra("Code"));
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 用绑定码绑定设备 */
	private void activeDevice(String code) {
		// Without a network the request is never sent and no loading dialog appears.
		if (!ActivityUtil.hasNetwork(mContext)) {
			ActivityUtil.showToast(mContext, "请检查网络");
			return;
		}
		showLoadingDialog("绑定中...");
		DeviceApi.getInstance(mContext).activeDevice(code, new HttpCallback() {

			@Override
			public void onComplete(BaseMessage result) {
				dismissLoadingDialog();
				if (result.isSuccess()) {
					ActivityUtil.showToast(mContext, "绑定成功");
					Object bm = result.getResult("Person");
					if (bm != null && bm instanceof Person) {
						Person person = (Person) bm;
						// The group table is cleared only when the result carries a Person; if
						// that Person has no group list, the table is left empty.
						MyApplication.getInstance().getGroupDaoInface().clearGroupTable();
						if (person.mGroups != null) {
							for (Group group : person.mGroups) {
								MyApplication.getInstance().getGroupDaoInface().addGroup(group);
							}
						}
					}
					// 清空已存设备，首页重新获取全部设备，新绑定的设备才会列出
					MyApplication.getInstance().getDeviceDaoInface().clearDeviceTable();
					redirectToActivity(mContext, MainTabActivity.class, null);
					// Finishing after the redirect removes this screen from the back stack.
					finish();
				} else {
					ActivityUtil.showToast(mContext, result.getError_desc(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onError(String error) {
				dismissLoadingDialog();
				ActivityUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
			}
		});
	}
}
