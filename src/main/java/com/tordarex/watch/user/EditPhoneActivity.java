/*
 * Runs the first step of changing a phone number: confirming the entered number with an SMS code.
 * verify requests a code for the entered number, and on success the code button is swapped for a
 * 60-second countdown whose end swaps it back. check then submits the number and code; a
 * successful check opens EditPhoneNewActivity and closes this screen. Each server call shows a
 * loading dialog that both of its callbacks dismiss.
 */
package com.tordarex.watch.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.net.AuthApi;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.widget.CountdownView;

public class EditPhoneActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private String value;
	private Button mCodeBtn, mSMSChecksBtn;
	private EditText mPhoneEdit, mCodeEdit;
	private CountdownView mCountdownView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_phone);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mPhoneEdit = (EditText) findViewById(R.id.phone_edit);
		mCodeEdit = (EditText) findViewById(R.id.code_edit);
		mCodeBtn = (Button) findViewById(R.id.code_btn);
		mSMSChecksBtn = (Button) findViewById(R.id.sms_checks_next_btn);
		mCountdownView = (CountdownView) findViewById(R.id.count_view);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("修改手机号码");
		value = getIntent().getStringExtra("value");
		mPhoneEdit.setText(value);
		// The "value" extra prefills the number and must not be null, since its length places the
		// cursor at the end.
		mPhoneEdit.setSelection(value.length());
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mCodeBtn.setOnClickListener(this);
		mSMSChecksBtn.setOnClickListener(this);
		mCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {

			@Override
			public void onRemain(long millisUntilFinished) {
			}

			@Override
			public void onEnd(CountdownView cv) {
				mCountdownView.setVisibility(View.GONE);
				mCodeBtn.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code_btn:
			verify();
			break;
		case R.id.sms_checks_next_btn:
			check();
			break;
		case R.id.lay_go_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void verify() {
		// An empty or whitespace-only number shows a toast and moves focus to the field instead of
		// sending.
		if (TextUtils.isEmpty(mPhoneEdit.getText().toString().trim())) {
			ActivityUtil.showToast(mContext, "请输入手机号");
			mPhoneEdit.requestFocus();
		} else {
			// The trimmed number is sent, so spaces around it are dropped.
			SMSRequest(mPhoneEdit.getText().toString().trim());
		}
	}

	private void SMSRequest(String phone) {
		showLoadingDialog("请求中...");
		AuthApi.getInstance(mContext).SMSRequest(phone, "check", "beijie",
				new HttpCallback() {

					@Override
					public void onError(String error) {
						dismissLoadingDialog();
						ActivityUtil.showToast(mContext, error,
								Toast.LENGTH_SHORT);
					}

					@Override
					public void onComplete(BaseMessage result) {
						dismissLoadingDialog();
						if (result.isSuccess()) {
							ActivityUtil.showToast(mContext, "已发送验证码到手机上");
							mCodeBtn.setVisibility(View.GONE);
							mCountdownView.setVisibility(View.VISIBLE);
							// 60000 ms gives a 60-second wait before the code button returns;
							// until then the button is hidden, so no further request can be sent
							// from it.
							mCountdownView.start(60000L);
						} else {
							ActivityUtil.showToast(mContext,
									result.getError_desc(), Toast.LENGTH_SHORT);
						}
					}
				});
	}

	private void check() {
		if (TextUtils.isEmpty(mPhoneEdit.getText().toString().trim())) {
			ActivityUtil.showToast(mContext, "请输入手机号");
			mPhoneEdit.requestFocus();
		} else if (TextUtils.isEmpty(mCodeEdit.getText().toString().trim())) {
			ActivityUtil.showToast(mContext, "请输入验证码");
			mCodeEdit.requestFocus();
		} else {
			// The number is read again here, so the check uses the field's current text, not
			// necessarily the number the code was sent to.
			checksMSG(mPhoneEdit.getText().toString().trim(), mCodeEdit
					.getText().toString().trim());
		}
	}

	private void checksMSG(String phone, String checknum) {
		showLoadingDialog("验证中...");
		AuthApi.getInstance(mContext).checksMSG(phone, checknum, "check",
				new HttpCallback() {

					@Override
					public void onError(String error) {
						dismissLoadingDialog();
						ActivityUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
					}

					@Override
					public void onComplete(BaseMessage result) {
						dismissLoadingDialog();
						if (result.isSuccess()) {
							// No extras are passed, so the next screen gets neither the number nor
							// the code from here.
							redirectToActivity(mContext,
									EditPhoneNewActivity.class, null);
							finish();
						} else {
							ActivityUtil.showToast(mContext,
									result.getError_desc(), Toast.LENGTH_SHORT);
						}
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Touches that reach the activity itself close the keyboard, and the event still goes
			// on to the default handling.
			ActivityUtil.hideSoftInput(EditPhoneActivity.this);
		}

		return super.onTouchEvent(event);
	}
}
