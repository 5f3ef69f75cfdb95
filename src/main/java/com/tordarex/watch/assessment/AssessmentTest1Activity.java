/*
 * Runs the nutrition questionnaire. initData builds one SubjectMulti per title in subject_test1,
 * gives each its option list, and hands the list to AssessmentMultiAdapter; the adapter's select
 * callback clears the paired question and scrolls on. submit reads answers from that same list and
 * requires questions 0 to 4 plus one of 5 and 6. It then sums a score, stores it under the
 * person's _assessment1 key and opens the first result screen with it.
 */
package com.tordarex.watch.assessment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarex.watch.adapter.AssessmentMultiAdapter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.model.SubjectMulti;
import com.tordarex.watch.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**营养评估*/
public class AssessmentTest1Activity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private Button mCommitBtn;
	private ListView mListView;
	private AssessmentMultiAdapter mAdapter;

	/**
	 * Each entry's index equals its order. The adapter, the select callback and submit all index
	 * into this one list.
	 */
	private List<SubjectMulti> dataList = new ArrayList<SubjectMulti>();

	private int currentOrder = 0;

	private Person mPerson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assessment_test1);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mListView = (ListView) findViewById(R.id.assessment_listView);

		
		
		View headerView = getLayoutInflater().inflate(
				R.layout.item_assessment_header1, null);
		View footerView = getLayoutInflater().inflate(
				R.layout.item_assessment_footer1, null);
		mCommitBtn = (Button) footerView.findViewById(R.id.assessment_commit_btn);
		// The header shifts every row down, which is why each scroll adds getHeaderViewsCount().
		// Passing false keeps the header and footer from being selectable.
		mListView.addHeaderView(headerView, null, false);
		mListView.addFooterView(footerView, null, false);
		
		
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);
		// mAdapter only exists after initData, so setListener must run after it, as onCreate
		// arranges.
		mAdapter.setOnSelectListener(new AssessmentMultiAdapter.OnSelectListener() {
			@Override
			public void onSelectListener(int position) {
				// position is the list index, so 5 and 6 are the sixth and seventh questions.
				// notifyDataSetChanged redraws the answer that was just cleared. Afterwards the
				// list scrolls to header count plus position plus one, which is the next
				// question's row.
				if (position==5) {//第6、7题二选一，清除另一题的答案
					dataList.get(6).setAnswer(null);
					mAdapter.notifyDataSetChanged();
				}
				if (position==6) {//第6、7题二选一，清除另一题的答案
					dataList.get(5).setAnswer(null);
					mAdapter.notifyDataSetChanged();
				}
				
				//滚动到下一个，由于点击问题在前一面，不在中间，偏上一点
				mListView.smoothScrollToPositionFromTop(mListView.getHeaderViewsCount()+position+1, 0);
			}
		});
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("营养评估");

		mPerson = MyApplication.getInstance().getPersonDaoInface()
				.viewPerson(null, null);

		// Only indexes 0 to 6 receive an option array. Any title after the seventh would be added
		// with no options set.
		String[] titles = getResources().getStringArray(R.array.subject_test1); 
		for (int i = 0; i < titles.length; i++) {
			SubjectMulti subject = new SubjectMulti();
			subject.setOrder(i);
			subject.setTitle(titles[i]);
			
			if (i==0) {
				subject.setOptions(Arrays.asList(getResources().getStringArray(R.array.subject_test1_option1)));
			}else if(i==1){
				subject.setOptions(Arrays.asList(getResources().getStringArray(R.array.subject_test1_option2)));
			}else if(i==2){
				subject.setOptions(Arrays.asList(getResources().getStringArray(R.array.subject_test1_option3)));
			}else if(i==3){
				subject.setOptions(Arrays.asList(getResources().getStringArray(R.array.subject_test1_option4)));
			}else if(i==4){
				subject.setOptions(Arrays.asList(getResources().getStringArray(R.array.subject_test1_option5)));
			}else if(i==5){
				subject.setOptions(Arrays.asList(getResources().getStringArray(R.array.subject_test1_option6)));
			}else if(i==6){
				subject.setOptions(Arrays.asList(getResources().getStringArray(R.array.subject_test1_option7)));
			}
			
			dataList.add(subject);
		}

		mAdapter = new AssessmentMultiAdapter(mContext, dataList);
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
	
	private void submit(){
		for (int i = 0; i < dataList.size(); i++) {
			// Each of questions 0 to 4 must hold one of "0" to "3". The first that does not is
			// scrolled into view and nothing is saved.
			if (i < 5
					&& !"0".equals(dataList.get(i).getAnswer())
					&& !"1".equals(dataList.get(i).getAnswer())
					&& !"2".equals(dataList.get(i).getAnswer())
					&& !"3".equals(dataList.get(i).getAnswer())) {
				mListView.smoothScrollToPositionFromTop(
						mListView.getHeaderViewsCount()+i, 0);
				return;
			}
		}
		
		// Questions 5 and 6 form an either-or pair, so submission is blocked only when both are
		// empty.
		if (TextUtils.isEmpty(dataList.get(5).getAnswer())
				&&TextUtils.isEmpty(dataList.get(6).getAnswer())) {
			mListView.smoothScrollToPositionFromTop(
					mListView.getHeaderViewsCount()+5, 0);
			return;
		}

		
		// Example: answers 2, 3, 1 and "1", 2 on items 0 to 4, with "3" on item 5, give
		// 2+3+1+2+2+3 = 13. The result screen rates that as normal (12 or more).
		int allScore = 0;
		for (int i = 0; i < dataList.size(); i++) {
			// Item 3 adds 0 for "0" and 2 for any other answer; item 6 adds 3 only for "1", so it
			// adds 0 when item 5 was answered instead. For example, "1" on item 3 adds 2.
			if (i == 3) {
				allScore += "0".equals(dataList.get(i).getAnswer()) ? 0 : 2;
			}else if(i == 6){
				allScore += "1".equals(dataList.get(i).getAnswer()) ? 3 : 0;
			} else {
				allScore += StringUtils.string2Int(dataList.get(i).getAnswer());
			}
		}
		
		// Without a person id the computed score is dropped: nothing is stored and the screen
		// stays open.
		if(mPerson == null || TextUtils.isEmpty(mPerson.mId)){
			return;
		}
		// This is the key the menu reads, so later taps from the menu go straight to the result
		// screen.
		mSputil.setValue(mPerson.mId + "_assessment1", allScore);
		
		Bundle bundle=new Bundle();                                                                              
        bundle.putInt("allScore", allScore);                                                                                                                          
		redirectToActivity(mContext, AssessmentResult1Activity.class, bundle);
		// Closing the test keeps it off the back stack once the result is shown.
		finish();
	}

}
