package com.tordarex.watch.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarex.watch.adapter.FeedbackAdapter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.PageComment;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.PersonApi;
import com.tordarex.watch.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈：用户（intent的person）与客服的留言，可发一条新的反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private ListView mListView;
	private EditText mContentEdit;
	private Button mSendBtn;

	private Person mPerson;
	private FeedbackAdapter mAdapter;
	private List<PageComment> listComment = new ArrayList<PageComment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mListView = (ListView) findViewById(R.id.feedback_listView);
		mContentEdit = (EditText) findViewById(R.id.feedback_content_edit);
		mSendBtn = (Button) findViewById(R.id.feedback_send_btn);

		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("意见反馈");
		mPerson = (Person) getIntent().getSerializableExtra("person");
		mAdapter = new FeedbackAdapter(mContext, listComment, mPerson);
		mListView.setAdapter(mAdapter);

		mBackLayout.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
		getFeedback();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_send_btn:
			String content = mContentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ActivityUtil.showToast(mContext, "请输入反馈内容");
			} else {
				addFeedback(content);
			}
			break;
		case R.id.lay_go_back:
			onBackPressed();
			break;
		}
	}

	private void getFeedback() {
		PersonApi.getInstance(mContext).getFeedback(mPerson.mId, new HttpCallback() {
			@Override
			public void onError(String error) {
			}

			@Override
			public void onComplete(BaseMessage result) {
				if (result.isSuccess()) {
					listComment.clear();
					listComment.addAll(result.getResultList("PageComment"));
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void addFeedback(String content) {
		showLoadingDialog("处理中...");
		PersonApi.getInstance(mContext).addFeedback(mPerson.mId, content, new HttpCallback() {
			@Override
			public void onError(String error) {
				dismissLoadingDialog();
			}

			@Override
			public void onComplete(BaseMessage result) {
				dismissLoadingDialog();
				if (result.isSuccess()) {
					mContentEdit.setText("");
					getFeedback();
				} else {
					ActivityUtil.showToast(mContext, result.getError_desc());
				}
			}
		});
	}
}
