/*
 * Shows one forum topic and its replies: the topic passed in the intent fills a list header with
 * its text and avatar, and its replies fill an XListView below. A refresh, whether the user pulls
 * or the delayed autoRefresh from onCreate starts it, calls getReplyList. getReplyList asks
 * TopicApi for the topic's replies and replaces the adapter's list with the result. Sending a
 * reply posts it through TopicApi for the stored person and, on success, reloads the whole list
 * the same way. Without a topic in the intent the header stays empty and no request is made.
 */
package com.tordarex.watch.bbs;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.watch.adapter.ReplyAdapter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.model.Reply;
import com.tordarex.watch.model.Topic;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.TopicApi;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.TimeUtils;
import com.tordarex.watch.widget.CircleImageView;
import com.tordarex.watch.widget.pulltorefresh.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TopicReplyActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;

	private XListView mListView;
	private CircleImageView mTopicAvatarImg;
	private TextView mTopicContentTv;

	private Button mSendBtn;
	private EditText mEditText;

	private ReplyAdapter mAdapter;
	private List<Reply> mListData = new ArrayList<Reply>();

	private Topic mTopic;
	private Person mPerson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_reply);
		initView();
		initData();
		setListener();

		// Runs 100 ms after onCreate, after initData has set the adapter, and starts the first
		// load without the user having to pull.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mListView.autoRefresh();
			}
		}, 100);
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mListView = (XListView) findViewById(R.id.topic_reply_listView);
		mListView.setFooterDividersEnabled(false);
		mListView.setPullRefreshEnable(true);
		// Paging is off; getReplyList always fetches the full list, so onLoadMore only repeats the
		// same reload.
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		// Shown as the last refresh time, formatted as month-day and time.
		mListView.setRefreshTime(TimeUtils.getDateStr("MM-dd HH:mm:ss"));

		View headerView = getLayoutInflater().inflate(R.layout.item_reply_header, null);
		mTopicAvatarImg = (CircleImageView) headerView.findViewById(R.id.user_img);
		mTopicContentTv = (TextView) headerView.findViewById(R.id.topic_content_tv);
		// The header cannot be selected, and it is added before initData calls setAdapter.
		mListView.addHeaderView(headerView, null, false);

		mEditText = (EditText) findViewById(R.id.reply_content_edit);
		mSendBtn = (Button) findViewById(R.id.reply_send_btn);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("论坛");
		mPerson = MyApplication.getInstance().getPersonDaoInface().viewPerson(null, null);
		mTopic = (Topic) getIntent().getSerializableExtra("topic");
		mAdapter = new ReplyAdapter(mContext, mListData);
		mListView.setAdapter(mAdapter);

		// 设置header
		if (mTopic != null) {
			mTopicContentTv.setText(mTopic.getTopicContent());
			if (!TextUtils.isEmpty(mTopic.getUserImageUrl())) {
				String avatarUrl = mTopic.getUserImageUrl();
				// A relative avatar path gets the fixed server base prefixed, e.g. "/a.png"
				// becomes base + "/a.png"; any value containing "http" is used as is.
				if (!avatarUrl.contains("http")) {
					avatarUrl = "http://api.example:8888" + mTopic.getUserImageUrl();
				}
				ImageLoader.getInstance().displayImage(avatarUrl, mTopicAvatarImg,
				        MyApplication.getInstance().getOptions(R.drawable.default_user_avatar));
			}
		}
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		getReplyList();
	}

	@Override
	public void onLoadMore() {
		getReplyList();
	}

	/**
	 * Stops both the refresh and load-more indicators and stamps the refresh time. Both callbacks
	 * in getReplyList call it first, so the indicator also stops when the request fails.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(TimeUtils.getDateStr("MM-dd HH:mm:ss"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		case R.id.reply_send_btn:
			send();
			break;
		default:
			break;
		}
	}

	private void send() {
		String content = mEditText.getText().toString();
		// An empty box shows a toast and keeps focus in the box; no request is sent.
		if (TextUtils.isEmpty(content)) {
			ActivityUtil.showToast(mContext, "请输入内容", Toast.LENGTH_SHORT);
			mEditText.requestFocus();
			return;
		}
		ActivityUtil.hideSoftInput(this);
		// The box is cleared before the request is made.
		mEditText.setText("");
		sendReply(content);
	}

	private void getReplyList() {
		if (mTopic != null) {
			TopicApi.getInstance(mContext).getReplyList(mTopic.getTopicId(), new HttpCallback() {
				@Override
				public void onError(String error) {
					onLoad();
				}

				@SuppressWarnings("unchecked")
				@Override
				public void onComplete(BaseMessage result) {
					onLoad();
					if (result.isSuccess()) {
						try {
							// The server's reply list replaces the current one wholesale; a failed
							// cast or lookup is caught and printed, after onLoad has already
							// stopped the indicator.
							List<Reply> replyList = (List<Reply>) result.getResultList("Reply");
							mListData.clear();
							mListData.addAll(replyList);
							mAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	private void sendReply(String content) {
		// Needs both the stored person, whose id is sent as the author, and the topic; otherwise
		// nothing is sent.
		if (mPerson != null && mTopic != null) {
			TopicApi.getInstance(mContext).addReply(content, mTopic.getTopicId(), mPerson.mId, null, null,
			        new HttpCallback() {
				        @Override
				        public void onError(String error) {

				        }

				        @Override
				        public void onComplete(BaseMessage result) {
					        // On success the list is fetched again rather than appended to, so the
					        // new reply appears in the server's order; on failure the server's
					        // error text is shown as a toast.
					        if (result.isSuccess()) {
						        getReplyList();
					        } else {
						        ActivityUtil.showToast(mContext, result.getError_desc(), Toast.LENGTH_SHORT);
					        }
				        }
			        });
		}
	}
}
