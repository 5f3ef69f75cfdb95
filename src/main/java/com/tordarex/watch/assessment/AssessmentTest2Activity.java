/*
 * Runs a yes/no questionnaire. initData turns each title in subject_test2 into a Subject and
 * passes the list to AssessmentAdapter, whose select callback scrolls to the next question. submit
 * requires every answer to be "0" or "1" and adds the matching weight from score for each "1". It
 * stores the total under the person's _assessment2 key and opens the second result screen.
 */
package com.tordarex.watch.assessment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarex.watch.adapter.AssessmentAdapter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.model.Subject;

import java.util.ArrayList;
import java.util.List;

/**认知障碍症复筛查评估*/
public class AssessmentTest2Activity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private Button mCommitBtn;
	private ListView mListView;
	private AssessmentAdapter mAdapter;

	private List<Subject> dataList = new ArrayList<Subject>();

	private int currentOrder = 0;
	
	/**
	 * This is the weight of each question, matched by list index. It holds sixteen 1s and five 2s,
	 * so the top score is 26. subject_test2 must hold at most 21 titles, or submit reads past the
	 * end of this array.
	 */
	private int[] score = new int[]{1,1,2,1,1,1,2,1,1,1,1,1,1,1,1,1,2,1,1,2,2};

	private Person mPerson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assessment_test2);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mListView = (ListView) findViewById(R.id.assessment_listView);

		
		
		View headerView = getLayoutInflater().inflate(
				R.layout.item_assessment_header2, null);
		View footerView = getLayoutInflater().inflate(
				R.layout.item_assessment_footer2, null);
		mCommitBtn = (Button) footerView.findViewById(R.id.assessment_commit_btn);
		// The header offsets list positions, so every scroll adds getHeaderViewsCount() to the
		// data index.
		mListView.addHeaderView(headerView, null, false);
		mListView.addFooterView(footerView, null, false);
		
		
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);
		// This is attached after initData because mAdapter is created there. The scroll skips the
		// header and lands on the row after the one just answered.
		mAdapter.setOnSelectListener(new AssessmentAdapter.OnSelectListener() {
			@Override
			public void onSelectListener(int position) {
				//滚动到下一个，由于点击问题在前一面，不在中间，偏上一点
				mListView.smoothScrollToPositionFromTop(mListView.getHeaderViewsCount()+position+1, 0);
			}
		});
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("认知障碍症复筛查评估");

		mPerson = MyApplication.getInstance().getPersonDaoInface()
				.viewPerson(null, null);

		String[] titles = getResources().getStringArray(R.array.subject_test2); 
		for (int i = 0; i < titles.length; i++) {
			Subject subject = new Subject();
			subject.setOrder(i);
			subject.setTitle(titles[i]);
			dataList.add(subject);
		}

		mAdapter = new AssessmentAdapter(mContext, dataList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		case R.id.assessment_commit_btn:
			submit();
			break;
		default:
			break;
		}
	}
	
	/**提交表单*/
	private void submit(){
		// Any answer other than "0" or "1", including none, scrolls to that question and stops, so
		// a partly filled form is never scored.
		for (int i = 0; i < dataList.size(); i++) {
			if (!"1".equals(dataList.get(i).getAnswer())
					&& !"0".equals(dataList.get(i).getAnswer())) {
				mListView.smoothScrollToPositionFromTop(
						mListView.getHeaderViewsCount()+i, 0);
				return;
			}
		}
		
		int allScore = 0;
		for (int i = 0; i < dataList.size(); i++) {
			// Example: "1" on items 0 and 2 and "0" on the rest gives 1 + 2 = 3, which the result
			// screen rates as low risk (4 or less).
			allScore += "1".equals(dataList.get(i).getAnswer()) ? score[i] : 0 ;
		}
		
		// Without a person id the total is discarded and the screen stays open.
		if(mPerson == null || TextUtils.isEmpty(mPerson.mId)){
			return;
		}
		// This is the same key the menu reads and the retest button resets to -1.
		mSputil.setValue(mPerson.mId + "_assessment2", allScore);
		
		Bundle bundle=new Bundle();                                                                              
        bundle.putInt("allScore", allScore);                                                                                                                          
		redirectToActivity(mContext, AssessmentResult2Activity.class, bundle);
		// Finishing keeps the completed test off the back stack behind the result screen.
		finish();
	}

}
