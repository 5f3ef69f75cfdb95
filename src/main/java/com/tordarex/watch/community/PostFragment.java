/*
 * Shows the forum's topics in a list and opens a topic's reply screen when a row is tapped. The
 * list is fetched from TopicApi each time the view is created. The adapter shares mListData, so
 * new topics appear by replacing that list's contents and then calling notifyDataSetChanged.
 */
package com.tordarex.watch.community;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarex.watch.bbs.TopicReplyActivity;
import com.tordarex.watch.bj.BaseFragment;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Topic;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.TopicApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛：话题列表，点击话题打开它的回复页
 */
public class PostFragment extends BaseFragment {

	private ListView mListView;
	private ArrayAdapter<Topic> mAdapter;
	/**
	 * The adapter holds this same list, so the click handler can index it directly with the row
	 * position.
	 */
	private List<Topic> mListData = new ArrayList<Topic>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_post, null);
		mListView = (ListView) view.findViewById(R.id.topic_listView);
		mAdapter = new ArrayAdapter<Topic>(mContext, R.layout.item_reply_header, R.id.topic_content_tv, mListData) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The parent fills the text view with the topic's toString; the next line
				// overwrites that text with the topic content.
				View row = super.getView(position, convertView, parent);
				((TextView) row.findViewById(R.id.topic_content_tv)).setText(getItem(position).getTopicContent());
				return row;
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("topic", mListData.get(position));
				redirectToActivity(mContext, TopicReplyActivity.class, bundle);
			}
		});
		getTopicList();
		return view;
	}

	private void getTopicList() {
		TopicApi.getInstance(mContext).getTopicList(new HttpCallback() {
			@Override
			public void onError(String error) {
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onComplete(BaseMessage result) {
				if (result.isSuccess()) {
					// Clearing before adding makes each successful load replace the shown topics
					// rather than append to them.
					mListData.clear();
					mListData.addAll((List<Topic>) result.getResultList("Topic"));
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
}
