/*
 * Shows a nutrition score passed in under "allScore" along with a status band. The retest button
 * resets the person's stored score to -1 and replaces this screen with the first test.
 */
package com.tordarex.watch.assessment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Person;

public class AssessmentResult1Activity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private TextView mScoreTv;
	private TextView mStatusTv;
	private Button mRetestBtn;
	private Person mPerson;

	int allScore = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assessment_result1);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mScoreTv = (TextView) findViewById(R.id.assessment_score_tv);
		mStatusTv = (TextView) findViewById(R.id.assessment_status_tv);
		mRetestBtn = (Button) findViewById(R.id.retest_btn);
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mRetestBtn.setOnClickListener(this);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("营养评估结果");

		mPerson = MyApplication.getInstance().getPersonDaoInface()
				.viewPerson(null, null);
		// This is -1 when the extra is missing, which falls into the lowest band below.
		allScore = getIntent().getIntExtra("allScore", -1);
		mScoreTv.setText(allScore + "分");
		// The bands are under 8, 8 to 11, and 12 or more. For example, 10 fails the first test and
		// passes the second, so the at-risk text is shown.
		if (allScore < 8) {
			mStatusTv.setText("属于营养不良状况");
		} else if (allScore < 12) {
			mStatusTv.setText("属于有营养不良风险状况");
		} else {
			mStatusTv.setText("属于正常的营养状况");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		case R.id.retest_btn:
			if (mPerson == null || TextUtils.isEmpty(mPerson.mId)) {
				break;
			}

			// 清空测评记录，重新测评
			mSputil.setValue(mPerson.mId + "_assessment1", -1);
			redirectToActivity(mContext, AssessmentTest1Activity.class, null);
			// finish drops this result from the back stack, so going back from the new test does
			// not show the old score.
			finish();
			break;
		default:
			break;
		}

	}

}
