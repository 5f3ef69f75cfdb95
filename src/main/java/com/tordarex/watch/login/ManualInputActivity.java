/*
 * Collects a bind code typed by the user and returns it to the calling activity as the "Code"
 * extra with RESULT_OK; the back layout only triggers normal back handling.
 */
package com.tordarex.watch.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.utils.ActivityUtil;

public class ManualInputActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private Button mSaveBtn;
	private EditText mImeiEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_input);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mImeiEdit = (EditText) findViewById(R.id.regist_device_imei_edit);
		mSaveBtn = (Button) findViewById(R.id.regist_device_save_btn);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("输入绑定码");
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_device_save_btn:
			// Empty input and a trimmed length under 20 each get their own message. A spaces-only
			// entry passes the first check and fails the second, since trimming leaves length 0.
			// Any length of 20 or more is accepted and returned trimmed.
			if (TextUtils.isEmpty(mImeiEdit.getText())) {
				ActivityUtil.showToast(mContext, "请输入20位绑定码");
				mImeiEdit.requestFocus();
			} else if (mImeiEdit.getText().toString().trim().length() < 20) {
				ActivityUtil.showToast(mContext, "绑定码不足20位");
				mImeiEdit.requestFocus();
			} else {
				Intent intent = new Intent();
				intent.putExtra("Code", mImeiEdit.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.lay_go_back:
			// Leaving this way sets no result, so the caller receives RESULT_CANCELED.
			onBackPressed();
			break;
		}
	}

}
