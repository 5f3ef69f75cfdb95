/*
 * Serves as the service tab page, a menu of six tappable rows. Each row opens its own screen with
 * no extras: help service, health assessment, health self-test, news list, community and weekly
 * health report. The screen keeps no state and makes no requests.
 */
package com.tordarex.watch.serv;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.assessment.AssessmentActivity;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.community.MainCommunityActivity;
import com.tordarex.watch.news.NewsListActivity;
import com.tordarex.watch.report.ReportActivity;

/**
 * 服务（主界面的服务标签页）：帮服务、健康评估、健康自测、资讯、社区和健康周报的入口
 */
public class ServActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTv;
	private LinearLayout mHelpServLayout;
	private LinearLayout mAssessmentLayout;
	private LinearLayout mEvaluateLayout;
	private LinearLayout mNewsLayout;
	private LinearLayout mCommunityLayout;
	private LinearLayout mReportLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serv);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mHelpServLayout = (LinearLayout) findViewById(R.id.serv_help_layout);
		mAssessmentLayout = (LinearLayout) findViewById(R.id.serv_assessment_layout);
		mEvaluateLayout = (LinearLayout) findViewById(R.id.serv_evaluate_layout);
		mNewsLayout = (LinearLayout) findViewById(R.id.serv_news_layout);
		mCommunityLayout = (LinearLayout) findViewById(R.id.serv_community_layout);
		mReportLayout = (LinearLayout) findViewById(R.id.serv_report_layout);

		// Unlike the other screens, the back layout is not made visible here, so the page only has
		// a title.
		mTitleTv.setText("服务");
		mHelpServLayout.setOnClickListener(this);
		mAssessmentLayout.setOnClickListener(this);
		mEvaluateLayout.setOnClickListener(this);
		mNewsLayout.setOnClickListener(this);
		mCommunityLayout.setOnClickListener(this);
		mReportLayout.setOnClickListener(this);
	}

	/**
	 * Each row id maps to one target activity. Taps on any other view fall to default and are
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.serv_help_layout:
			// None of these targets receives extras, so each must find its own data, such as the
			// current device.
			redirectToActivity(mContext, HelpServActivity.class, null);
			break;
		case R.id.serv_assessment_layout:
			redirectToActivity(mContext, AssessmentActivity.class, null);
			break;
		case R.id.serv_evaluate_layout:
			redirectToActivity(mContext, HealthEvaluateActivity.class, null);
			break;
		case R.id.serv_news_layout:
			redirectToActivity(mContext, NewsListActivity.class, null);
			break;
		case R.id.serv_community_layout:
			redirectToActivity(mContext, MainCommunityActivity.class, null);
			break;
		case R.id.serv_report_layout:
			redirectToActivity(mContext, ReportActivity.class, null);
			break;
		default:
			break;
		}
	}
}
