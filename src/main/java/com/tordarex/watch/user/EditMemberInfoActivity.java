/*
 * Lets the user change one field of a member record, chosen by the key passed in the intent along
 * with the person, a label and the current value. The edited text is sent to the server under that
 * key. Only after the server reports success is the same key written as a column into the local
 * member table, for the row whose _id is the person's id, after which the screen closes.
 */
package com.tordarex.watch.user;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.PersonApi;
import com.tordarex.watch.utils.ActivityUtil;

public class EditMemberInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private EditText mEditText;
	private Person mPerson;
	private Button mSaveBtn;
	private String tips, key, value;
	private TextView mTipsTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_member_info);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mTipsTv = (TextView) findViewById(R.id.member_tips_tv);
		mEditText = (EditText) findViewById(R.id.member_value_edit);
		mSaveBtn = (Button) findViewById(R.id.member_save_btn);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		// All four extras come from the launching screen; key and value must be present, since
		// key.equals and value.length would throw on null.
		mPerson = (Person) getIntent().getSerializableExtra("person");
		tips = getIntent().getStringExtra("tips");
		key = getIntent().getStringExtra("key");
		value = getIntent().getStringExtra("value");
		mTipsTv.setText(tips);
		mEditText.setText(value);
		if (key.equals("phone")) {
			// Only the key "phone" switches the keyboard to a phone layout; other keys keep the
			// layout's input type.
			mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		// Places the cursor after the prefilled text.
		mEditText.setSelection(value.length());
		mTitleTv.setText("修改" + tips);

	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.member_save_btn:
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
			// Input is trimmed, so whitespace only counts as empty and is refused; with no person
			// nothing happens at all.
			if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
				ActivityUtil.showToast(mContext, "修改内容不能为空", Toast.LENGTH_SHORT);
				mEditText.requestFocus();
			} else {
				editPerson(key, mEditText.getText().toString().trim());
			}
		}
	}

	private void editPerson(final String key, final String value) {
		if (mPerson != null) {
			PersonApi.getInstance(mContext).editPerson(mPerson.mId, key, value,
					new HttpCallback() {

						@Override
						public void onError(String error) {
							ActivityUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
						}

						@Override
						public void onComplete(BaseMessage result) {
							if (result.isSuccess()) {
								ContentValues cv = new ContentValues();
								// The same key is used as the local column name, and the trimmed
								// value stored here is the one the server accepted.
								cv.put(key, value);
								MyApplication
										.getInstance()
										.getMemberDaoInface()
										.updateMember(cv, "_id = ?",
												new String[] { mPerson.mId });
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
