/*
 * Displays the fall-risk score passed in under "allScore" with a status band. Its retest button
 * writes -1 to the key ending _assessment3, opens the third test and closes this screen.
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

/**Hendrich跌倒风险评估结果*/
public class AssessmentResult3Activity extends BaseActivity implements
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
		setContentView(R.layout.activity_assessment_result3);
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
		mTitleTv.setText("HENDRICH跌倒风险评估结果");

		mPerson = MyApplication.getInstance().getPersonDaoInface()
				.viewPerson(null, null);
		// This falls back to -1 when the extra is absent, which reads as low risk.
		allScore = getIntent().getIntExtra("allScore", -1);
		mScoreTv.setText(allScore + "分");
		// 4 is the only score in the middle band: 3 or less is low, and 5 or more is high.
		if (allScore <= 3) {
			mStatusTv.setText("跌倒风险较低");
		} else if(allScore <= 4){
			mStatusTv.setText("有一定跌倒风险");
		}else{
			mStatusTv.setText("跌倒风险较高，注意防患");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		case R.id.retest_btn:
			// Without a person id there is no key to reset, so the tap is ignored.
			if (mPerson == null || TextUtils.isEmpty(mPerson.mId)) {
				break;
			}
			// 清空测评记录，重新测评
			mSputil.setValue(mPerson.mId + "_assessment3", -1);
			redirectToActivity(mContext, AssessmentTest3Activity.class, null);
			finish();
			break;
		default:
			break;
		}

	}

}
