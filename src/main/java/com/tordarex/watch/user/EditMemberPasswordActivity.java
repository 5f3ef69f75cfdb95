/*
 * Changes a password from a screen that asks for the old and the new one. save checks that both
 * fields are filled, old first, and then changePassword shows a loading dialog and calls the
 * server. Each callback dismisses the dialog before showing its toast, and only success closes the
 * screen. The person from the intent only gates the flow, since it is not passed to the server
 * call.
 */
package com.tordarex.watch.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.PersonApi;
import com.tordarex.watch.utils.ActivityUtil;

public class EditMemberPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout mBackLayout;
	private TextView mTitleTv;

	private EditText mOldEdit, mNewEdit;
	private Person mPerson;

	private Button mSaveBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_member_password);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mOldEdit = (EditText) findViewById(R.id.old_password_edit);
		mNewEdit = (EditText) findViewById(R.id.new_password_edit);
		mSaveBtn = (Button) findViewById(R.id.password_save_btn);

	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("更改密码");
		// Without a "person" extra mPerson stays null and the save button does nothing.
		mPerson = (Person) getIntent().getSerializableExtra("person");
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.password_save_btn:
			save();
			break;
		case R.id.lay_go_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void save() {
		if (mPerson != null) {
			// Fields are not trimmed here, so a value of spaces passes this check and is sent as
			// is.
			if (TextUtils.isEmpty(mOldEdit.getText())) {
				ActivityUtil.showToast(mContext, "请输入旧密码", Toast.LENGTH_SHORT);
				mOldEdit.requestFocus();
			} else if (TextUtils.isEmpty(mNewEdit.getText())) {
				ActivityUtil.showToast(mContext, "请输入新密码", Toast.LENGTH_SHORT);
				mNewEdit.requestFocus();
			} else {
				changePassword(mOldEdit.getText().toString(), mNewEdit.getText()
						.toString());
			}
		}
	}

	private void changePassword(String old_password, String new_password) {
		if (mPerson != null) {
			// The dialog must be dismissed on both the error and the completion path, or it would
			// stay on screen.
			showLoadingDialog("处理中...");
			PersonApi.getInstance(mContext).changePassword(old_password,
					new_password, new HttpCallback() {

						@Override
						public void onError(String error) {
							dismissLoadingDialog();
							ActivityUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
						}

						@Override
						public void onComplete(BaseMessage result) {
							dismissLoadingDialog();
							// On failure the screen stays open with both fields as typed, so the
							// user can retry.
							if (result.isSuccess()) {
								ActivityUtil.showToast(mContext, "修改成功！",
										Toast.LENGTH_LONG);
								finish();
							} else {
								ActivityUtil.showToast(mContext,
										result.getError_desc(),
										Toast.LENGTH_SHORT);
							}
						}
					});
		}
	}
}
