/*
 * Shows a paged news list loaded from NewsApi by offset. A deferred auto-refresh on creation
 * fetches the first page, pull-up loads append the next page starting at the current item count,
 * and tapping a row opens NewsDetailActivity with that News item. mListData is shared by the
 * adapter and the network callbacks: it is cleared only when a refresh response arrives and is
 * appended to otherwise.
 */
package com.tordarex.watch.news;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tordarex.watch.adapter.NewsAdapter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.News;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.NewsApi;
import com.tordarex.watch.utils.TimeUtils;
import com.tordarex.watch.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class NewsListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private TextView mTitleTv;
	private XListView mListView;
	private NewsAdapter mAdapter;
	private List<News> mListData = new ArrayList<News>();
	/**
	 * Page size sent with each request, and also the cut-off for stopping load-more: a reply
	 * shorter than this means there is no further page.
	 */
	private int ROWS_PER_PAGE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);

		initView();
		initData();
		setListener();

		// Deferred by 100 ms so the first load starts after onCreate has finished setting up the
		// list and its listener.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mListView.autoRefresh();
			}
		}, 100);
	}

	private void initView() {
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mListView = (XListView) findViewById(R.id.news_listView);
		mListView.setFooterDividersEnabled(false);
		mListView.setPullRefreshEnable(true);
		// Load-more stays off until the first successful page turns it on in getNewsList.
		mListView.setPullLoadEnable(false);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(TimeUtils.getDateStr("MM-dd HH:mm:ss"));
	}

	private void initData() {
		mTitleTv.setText("资讯");

		mAdapter = new NewsAdapter(mContext, mListData);
		mListView.setAdapter(mAdapter);
	}

	private void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The code takes list position 1 as the first news item, so the position is
				// shifted down by one before indexing mListData.
				bundle.putSerializable("news", mListData.get(position - 1));
				redirectToActivity(mContext, NewsDetailActivity.class, bundle);
			}
		});
	}

	@Override
	public void onRefresh() {
		getNewsList(0);
	}

	@Override
	public void onLoadMore() {
		// Offset paging: the next start is the number of items already shown, e.g. 20 after two
		// full pages of 10.
		getNewsList(mAdapter.getCount());
	}

	/**
	 * Ends whichever indicator is running, refresh or load-more, and stamps the refresh time; both
	 * the success and error callbacks call it, so the list stops spinning after any response.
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
		default:
			break;
		}
	}

	private void getNewsList(final int start) {

		NewsApi.getInstance(mContext).getNewsList(start + "", ROWS_PER_PAGE + "", new HttpCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onComplete(BaseMessage result) {
				onLoad();
				if (result.isSuccess()) {
					try {
						List<News> newsList = (List<News>) result.getResultList("News");
						// A start of 0 marks a refresh, so the old rows are dropped and load-more
						// is re-enabled before the new page is added.
						if (start == 0) {
							mListView.setPullLoadEnable(true);
							mListData.clear();
						}
						// Example: a request for 10 that returns 7 items disables load-more; one
						// that returns exactly 10 leaves it on, so the next request may come back
						// empty.
						if (newsList.isEmpty() || newsList.size() < ROWS_PER_PAGE) {
							mListView.setPullLoadEnable(false);
						}
						mListData.addAll(newsList);
						mAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(String error) {
				onLoad();
			}
		});
	}
}
