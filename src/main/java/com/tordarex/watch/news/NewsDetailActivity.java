/*
 * Shows one news item passed in the launching intent under "news", filling a title view and a body
 * view, with a back button that closes the screen.
 */
package com.tordarex.watch.news;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.News;

/**
 * 资讯详情：显示列表传来的"news"的标题和正文
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private TextView mNewsTitleTv;
	private TextView mNewsContentTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);

		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mNewsTitleTv = (TextView) findViewById(R.id.news_title_tv);
		mNewsContentTv = (TextView) findViewById(R.id.news_content_tv);

		mBackLayout.setVisibility(View.VISIBLE);
		mBackLayout.setOnClickListener(this);
		// Sets the navigation bar caption, which is separate from the news title shown in the
		// body.
		mTitleTv.setText("资讯");

		// If the extra is absent, both text views keep their layout defaults instead of failing.
		News news = (News) getIntent().getSerializableExtra("news");
		if (news != null) {
			mNewsTitleTv.setText(news.getTitle());
			mNewsContentTv.setText(news.getContent());
		}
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
}
