/*
 * Offers two routes for adding a device: the bind button opens QRCodeIllustrationActivity and the
 * be-invited button opens BeInvitedActivity, both with a null bundle. The back layout calls
 * onBackPressed, which is overridden to do nothing, so neither that layout nor the system back key
 * closes this screen.
 */
package com.tordarex.watch.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.add.BeInvitedActivity;
import com.tordarex.watch.add.QRCodeIllustrationActivity;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;

public class BindDeviceActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private Button mBindBtn;
	private Button mBeInvitedBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_device);
		// initView has to run before initData and setListener, because both of them dereference
		// the view fields it fills.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mBindBtn = (Button) findViewById(R.id.bind_btn);
		mBeInvitedBtn = (Button) findViewById(R.id.beinvited_btn);
	}

	private void initData() {
		mTitleTv.setText("绑定设备");
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mBindBtn.setOnClickListener(this);
		mBeInvitedBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_btn:
			redirectToActivity(mContext, QRCodeIllustrationActivity.class, null);
			break;
		case R.id.beinvited_btn:
			redirectToActivity(mContext, BeInvitedActivity.class, null);
			break;
		case R.id.lay_go_back:
			onBackPressed();
			break;
		}
	}
	/**
	 * The empty body swallows every back press, including those forwarded from the back layout in
	 * onClick.
	 */
	@Override
	public void onBackPressed() {
		
	}

}
