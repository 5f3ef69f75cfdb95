/*
 * Runs the second step of password recovery: it reads the phone and verified SMS code passed in by
 * ForgetPasswordActivity and lets the user choose a new password. After local checks, AuthApi
 * resets the password with the phone, password and code. On success it asks AppManager to finish
 * ForgetPasswordActivity as well and then closes itself, so neither recovery screen stays open.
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

import com.tordarex.watch.bj.AppManager;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.net.AuthApi;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.utils.ActivityUtil;

public class ForgetPasswordNextActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private EditText mPasswordEdit;
	private Button mNextBtn;
	private String mCode;
	private String mPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_next);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mPasswordEdit = (EditText) findViewById(R.id.regist_password_edit);
		mNextBtn = (Button) findViewById(R.id.regist_btn);
	}

	private void initData() {
		mTitleTv.setText("设置密码");
		// getStringExtra returns null when the extra is missing, and those nulls would be passed
		// straight to resetPassWordByPhone.
		mCode=getIntent().getStringExtra("code");
		mPhone=getIntent().getStringExtra("phone");
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_btn:
			modify();
			break;
		case R.id.lay_go_back:
			onBackPressed();
			break;
		}
	}

	private void modify(){
		// Unlike the phone and code fields, the password is not trimmed, so spaces count toward
		// its length.
		String password=mPasswordEdit.getText().toString();
		if(TextUtils.isEmpty(password)){
			ActivityUtil.showToast(mContext, "请设置密码");
			mPasswordEdit.requestFocus();
		}else if(password.length()<6||password.length()>16){
			ActivityUtil.showToast(mContext, "请设置6~16位数字、字母的密码");
			mPasswordEdit.requestFocus();
		}else if(!ActivityUtil.hasNetwork(mContext)){
			ActivityUtil.showToast(mContext, "请检查网络");
		}else{
			showLoadingDialog("修改中...");
			AuthApi.getInstance(mContext).resetPassWordByPhone(mPhone, password, mCode,new HttpCallback() {
						@Override
						public void onError(String msg) {
							dismissLoadingDialog();
							ActivityUtil.showToast(mContext, msg);
						}
						@Override
						public void onComplete(BaseMessage bean) {
							dismissLoadingDialog();
							if(bean.isSuccess()){
								ActivityUtil.showToast(mContext, "修改成功！");
								// Finishes the earlier step too, so closing this screen does not
								// return to the code-entry form.
								AppManager.getAppManager().finishActivity(ForgetPasswordActivity.class);
								ForgetPasswordNextActivity.this.finish();
							}else{
								ActivityUtil.showToast(mContext, bean.getError_desc());
							}
						}
					});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			ActivityUtil.hideSoftInput(this);
		}
		return super.onTouchEvent(event);
	}
}
