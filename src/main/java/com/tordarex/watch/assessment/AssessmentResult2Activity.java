/*
 * Displays the score handed over in "allScore" with a status band. It offers a retest that resets
 * the stored key ending _assessment2 to -1, opens the second test and closes itself.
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

/**认知障碍症筛查评估结果*/
public class AssessmentResult2Activity extends BaseActivity implements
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
		setContentView(R.layout.activity_assessment_result2);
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
		mTitleTv.setText("认知障碍症筛查评估结果");

		mPerson = MyApplication.getInstance().getPersonDaoInface()
				.viewPerson(null, null);
		// This defaults to -1 when no extra was passed, which lands in the first band.
		allScore = getIntent().getIntExtra("allScore", -1);
		mScoreTv.setText(allScore + "分");
		// The bands are inclusive: 0 to 4 is low risk, 5 to 14 is mild, and 15 and above is
		// severe. A score of 14 still reads as mild.
		if (allScore <= 4) {
			mStatusTv.setText("风险较低");
		} else if(allScore <= 14){
			mStatusTv.setText("可能存在轻度认识功能障碍");
		}else{
			mStatusTv.setText("可能存在严重认识功能障碍");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		case R.id.retest_btn:
			// Without a person id the retest button does nothing, because no key can be built to
			// clear.
			if (mPerson == null || TextUtils.isEmpty(mPerson.mId)) {
				break;
			}
			// 清空测评记录，重新测评
			mSputil.setValue(mPerson.mId + "_assessment2", -1);
			redirectToActivity(mContext, AssessmentTest2Activity.class, null);
			finish();
			break;
		default:
			break;
		}

	}

}
