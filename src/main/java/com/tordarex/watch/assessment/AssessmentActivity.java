/*
 * Menu of three health assessments. Tapping a row reads the current person's saved score for that
 * assessment through mSputil. It then opens the matching result screen with that score, or the
 * matching test screen when no score is saved. onCreate binds views, then loads the person, then
 * attaches listeners; setListener relies on the views that initView found.
 */
package com.tordarex.watch.assessment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Person;

public class AssessmentActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private LinearLayout mLayout1, mLayout2, mLayout3;

	/**
	 * Its mId prefixes every stored score key. It is read once in initData, so a different person
	 * is only picked up when this screen is recreated.
	 */
	private Person mPerson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assessment);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mLayout1 = (LinearLayout) findViewById(R.id.assessment_layout1);
		mLayout2 = (LinearLayout) findViewById(R.id.assessment_layout2);
		mLayout3 = (LinearLayout) findViewById(R.id.assessment_layout3);
	}
	
	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mLayout1.setOnClickListener(this);
		mLayout2.setOnClickListener(this);
		mLayout3.setOnClickListener(this);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("健康评估");
		// Each row handler checks this result for null or an empty mId before building a key from
		// it.
		mPerson = MyApplication.getInstance().getPersonDaoInface()
				.viewPerson(null, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		case R.id.assessment_layout1:
			if(mPerson==null||TextUtils.isEmpty(mPerson.mId))
				break;
			// The key joins mId and the assessment number: mId "7" gives "7_assessment1". The test
			// screen saves under this same key, and its retest button writes -1 back to it.
			int allScore = mSputil.getValue(mPerson.mId + "_assessment1", -1);//-1,表示未评估
			
			//如果有值就直接跳转到结果页直接显示评估结果
			if (allScore > -1) {
				// A stored 0 still counts as done because the check is > -1. The result screen
				// reads the score back under the "allScore" extra.
				Bundle bundle = new Bundle();
				bundle.putInt("allScore", allScore);
				redirectToActivity(mContext, AssessmentResult1Activity.class, bundle);
				
			}else{
				//否则进入评估界面
				redirectToActivity(mContext, AssessmentTest1Activity.class, null);
			}
			break;
		case R.id.assessment_layout2:
			if(mPerson==null||TextUtils.isEmpty(mPerson.mId))
				break;
			// allScore is declared in case 1 but stays in scope here, so the later cases only
			// assign it. This case repeats case 1 with the _assessment2 key and its own test and
			// result screens.
			allScore = mSputil.getValue(mPerson.mId + "_assessment2", -1);//-1,表示未评估
			
			//如果有值就直接跳转到结果页直接显示评估结果
			if (allScore > -1) {
				Bundle bundle = new Bundle();
				bundle.putInt("allScore", allScore);
				redirectToActivity(mContext, AssessmentResult2Activity.class, bundle);
				
			}else{
				//否则进入评估界面
				redirectToActivity(mContext, AssessmentTest2Activity.class, null);
			}
			break;
		case R.id.assessment_layout3:
			if(mPerson==null||TextUtils.isEmpty(mPerson.mId))
				break;
			allScore = mSputil.getValue(mPerson.mId + "_assessment3", -1);//-1,表示未评估
			
			//如果有值就直接跳转到结果页直接显示评估结果
			if (allScore > -1) {
				Bundle bundle = new Bundle();
				bundle.putInt("allScore", allScore);
				redirectToActivity(mContext, AssessmentResult3Activity.class, bundle);
				
			}else{
				//否则进入评估界面
				redirectToActivity(mContext, AssessmentTest3Activity.class, null);
			}
			break;	
		default:
			break;
		}
	}

}
