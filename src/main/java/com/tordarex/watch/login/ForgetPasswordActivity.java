/*
 * Runs the first step of password recovery: the user asks for an SMS code for a phone number, then
 * submits that code for checking. A successful code request hides the code button and shows a
 * 60-second CountdownView, and the countdown's end listener puts the button back. A successful
 * check hands the phone and code to ForgetPasswordNextActivity in a bundle. Both network calls go
 * through AuthApi with a loading dialog that is closed in both the error and the completion
 * callbacks. A touch that no view handles hides the soft keyboard.
 */
package com.tordarex.watch.login;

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

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private EditText mRegistPhoneEdit;
	private EditText mCodeEdit;
	private Button mCodeBtn;
	private Button mNextBtn;
	private CountdownView mCountdownView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		// The order matters, because initData and setListener use the fields that initView looks
		// up.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mRegistPhoneEdit = (EditText) findViewById(R.id.regist_phone_edit);
		mCodeEdit = (EditText) findViewById(R.id.regist_code_edit);
		mCodeBtn = (Button) findViewById(R.id.regist_code_btn);
		mNextBtn = (Button) findViewById(R.id.regist_next_btn);
		mCountdownView = (CountdownView) findViewById(R.id.count_view);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("找回密码");
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mCodeBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		// When the countdown ends, the view swaps back to the code button so that another code can
		// be requested.
		mCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {

			@Override
			public void onEnd(CountdownView cv) {
				mCountdownView.setVisibility(View.GONE);
				mCodeBtn.setVisibility(View.VISIBLE);
			}

			@Override
			public void onRemain(long remain) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_code_btn:
			verify();
			break;
		case R.id.regist_next_btn:
			changePassWordNext();
			break;
		case R.id.lay_go_back:
			onBackPressed();
			break;
		}
	}

	private void verify(){
		// The text is trimmed, so a phone field holding only spaces counts as empty. The checks
		// run in order, so a missing phone is reported before a missing network.
		if(TextUtils.isEmpty(mRegistPhoneEdit.getText().toString().trim())){
			ActivityUtil.showToast(mContext, "请输入手机号");
			mRegistPhoneEdit.requestFocus();
		}else if(!ActivityUtil.hasNetwork(mContext)){
			ActivityUtil.showToast(mContext, "请检查网络");
		}else{
			SMSRequest(mRegistPhoneEdit.getText().toString().trim());
		}
	}

	/** 1--获取短信验证码 */
	private void SMSRequest(final String phone) {
		// The dialog stays up until either callback dismisses it, so each path below has to call
		// dismissLoadingDialog.
		showLoadingDialog("请求中...");
		// Requests a code with type "reset". The same "reset" value is passed to checksMSG so that
		// the code is checked in the same context.
		AuthApi.getInstance(mContext).SMSRequest(phone, "reset",
				"beijie", new HttpCallback() {
					@Override
					public void onError(String msg) {
						dismissLoadingDialog();
						ActivityUtil.showToast(mContext, msg, Toast.LENGTH_SHORT);
					}

					@Override
					public void onComplete(BaseMessage bean) {
						dismissLoadingDialog();
						if (bean.isSuccess()) {
							ActivityUtil.showToast(mContext, "已发送验证码到手机上");
							// Hiding the button while the countdown is shown stops repeat requests
							// until onEnd runs.
							mCodeBtn.setVisibility(View.GONE);
							mCountdownView.setVisibility(View.VISIBLE);
							// 60000 ms equals 60 seconds before onEnd restores the button.
							mCountdownView.start(60000);
						} else {
							ActivityUtil.showToast(mContext, bean.getError_desc(),Toast.LENGTH_SHORT);
						}
					}
				});
	}

	private void changePassWordNext(){
		// Applies the same phone checks as verify, then requires a non-blank code, then requires a
		// network connection.
		if(TextUtils.isEmpty(mRegistPhoneEdit.getText().toString().trim())){
			ActivityUtil.showToast(mContext, "请输入手机号");
			mRegistPhoneEdit.requestFocus();
		}else if(TextUtils.isEmpty(mCodeEdit.getText().toString().trim())){
			ActivityUtil.showToast(mContext, "请输入验证码");
			mCodeEdit.requestFocus();
		}else if(!ActivityUtil.hasNetwork(mContext)){
			ActivityUtil.showToast(mContext, "请检查网络");
		}else{
			checksMSG(mRegistPhoneEdit.getText().toString().trim(),mCodeEdit.getText().toString().trim());
		}
	}

	/**校验短信验证码(修改密码)*/
	private void checksMSG(final String phone,final String phone_checksum){
		showLoadingDialog("验证中...");
		AuthApi.getInstance(mContext).checksMSG(phone, phone_checksum, "reset", new HttpCallback() {
			@Override
			public void onError(String msg) {
				dismissLoadingDialog();
				ActivityUtil.showToast(mContext, msg, Toast.LENGTH_SHORT);
			}
			@Override
			public void onComplete(BaseMessage bean) {
				dismissLoadingDialog();
				if(bean.isSuccess()){
					// The keys "phone" and "code" must match the ones that
					// ForgetPasswordNextActivity reads in initData. Both values are read from the
					// fields again, trimmed, when the callback runs.
					Bundle bundle=new Bundle();
					bundle.putString("phone", mRegistPhoneEdit.getText().toString().trim());
					bundle.putString("code", mCodeEdit.getText().toString().trim());
					redirectToActivity(mContext, ForgetPasswordNextActivity.class, bundle);
				}else{
					ActivityUtil.showToast(mContext, bean.getError_desc(),Toast.LENGTH_SHORT);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN hides the keyboard. The activity receives this event only when no view
		// consumed the touch, for example a tap on empty space.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			ActivityUtil.hideSoftInput(this);
		}
		return super.onTouchEvent(event);
	}
}
