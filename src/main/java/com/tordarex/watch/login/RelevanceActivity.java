/*
 * Lets the user link a phone number to the account by confirming it with an SMS code. Tapping the
 * code button sends the trimmed number to AuthApi. On success, a 60-second CountdownView takes the
 * button's place until its end listener swaps them back. Tapping the check button sends the number
 * and typed code to AuthApi. A successful check returns RESULT_OK with the number in a "phone"
 * extra and closes the activity; any error is shown as a toast and the page stays open.
 */
package com.tordarex.watch.login;

import android.content.Intent;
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

/**
 * 关联手机号
 */
public class RelevanceActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Back area of the navigation bar, made visible in initData and routed to onBackPressed.
	 */
	private LinearLayout mBackLayout; 
	private TextView mTitleTv;         
	private EditText  mPhoneEdit,mCodeEdit;
	private Button  mCodeBtn,mSMSChecksBtn;
	/**
	 * Shown instead of mCodeBtn while a sent code is still counting down; only one of the two is
	 * visible at a time.
	 */
	private CountdownView mCountdownView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relevance);
		// initView must run first, because initData and setListener use the fields it fills.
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
		mSMSChecksBtn= (Button) findViewById(R.id.sms_checks_btn);
		mCountdownView = (CountdownView) findViewById(R.id.count_view);
	}
	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("关联手机号");
	}
	 private void setListener() {
		 mBackLayout.setOnClickListener(this);
		 mCodeBtn.setOnClickListener(this);
		 mSMSChecksBtn.setOnClickListener(this);
		 // When the 60 seconds run out, the countdown is hidden and the code button returns, so a
		 // new code can be requested.
		 mCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
			 @Override
			 public void onRemain(long millisUntilFinished) {
			 }
			 @Override
			 public void onEnd(CountdownView countdown) {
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
	         case R.id.sms_checks_btn:
	        	 check();
	        	 break;
			case R.id.lay_go_back:
				RelevanceActivity.this.onBackPressed();
				break;
			default:
				break;
			}
	}
	
	/**
	 * 验证输入的手机号合法性
	 */
	private void verify() {
		// The text is trimmed, so a number made only of spaces counts as empty; only emptiness is
		// checked here, not the format.
		if (TextUtils.isEmpty(mPhoneEdit.getText().toString().trim())) {
			ActivityUtil.showToast(mContext, "请输入手机号");
			mPhoneEdit.requestFocus();
		} else {
			SMSRequest(mPhoneEdit.getText().toString().trim());
		}
	}
	/**
	 * 发送短信验证码
	 * @param phone 手机号
	 */
	private void SMSRequest(final String phone){
		showLoadingDialog("请求中...");
		// The two fixed string arguments are passed as they stand; the reply comes back through
		// the callback.
		AuthApi.getInstance(mContext).SMSRequest(phone, "check", "beijie", new HttpCallback() {
			@Override
			public void onError(String error) {
				// The loading dialog is closed in both callbacks, so it never stays up after a
				// reply.
				dismissLoadingDialog();
				ActivityUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
			}
			@Override
			public void onComplete(BaseMessage result) {
				dismissLoadingDialog();
				if(result.isSuccess()){
					ActivityUtil.showToast(mContext, "已发送验证码到手机上");
					// Hiding the button while the countdown runs blocks a second request until
					// onEnd brings it back.
					mCodeBtn.setVisibility(View.GONE);
					 mCountdownView.setVisibility(View.VISIBLE);
					 // 60 * 1000L = 60000 ms, which is 60 seconds; the L suffix makes it a long.
					 mCountdownView.start(60 * 1000L);
				}else{
					ActivityUtil.showToast(mContext, result.getError_desc(), Toast.LENGTH_SHORT);
				}
			}
		});
	}
	/**
	 * 验证输入的手机号和验证码
	 */
	private void check() {
		// The phone is checked before the code, so focus goes to the first empty field.
		if (TextUtils.isEmpty(mPhoneEdit.getText().toString().trim())) {
			ActivityUtil.showToast(mContext, "请输入手机号");
			mPhoneEdit.requestFocus();
		} else if (TextUtils.isEmpty(mCodeEdit.getText().toString().trim())) {
			ActivityUtil.showToast(mContext, "请输入验证码");
			mCodeEdit.requestFocus();
		} else {
			checksMSG(mPhoneEdit.getText().toString().trim(),mCodeEdit.getText().toString().trim());
		}
	}
	/**
	 * 校验短信验证码
	 * @param phone 手机号
	 * @param checknum 验证码
	 */
	private void checksMSG(final String phone,final String checknum){
		showLoadingDialog("验证中...");
		AuthApi.getInstance(mContext).checks(phone, checknum, new HttpCallback() {
			@Override
			public void onError(String error) {
				dismissLoadingDialog();
				ActivityUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
			}
			@Override
			public void onComplete(BaseMessage result) {
				dismissLoadingDialog();
				if(result.isSuccess()){
					Intent intent = new Intent();
					// The caller reads the confirmed number from the "phone" extra in its activity
					// result.
					intent.putExtra("phone", phone);
					setResult(RESULT_OK, intent);
					RelevanceActivity.this.finish();
				}else{
					ActivityUtil.showToast(mContext, result.getError_desc(), Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acting only on ACTION_DOWN hides the keyboard once per touch, not on every move event;
		// only touches that no view consumed reach here.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			ActivityUtil.hideSoftInput(RelevanceActivity.this);
		}
		// The event is still passed on, so default handling is kept.
		return super.onTouchEvent(event);
	}
}
