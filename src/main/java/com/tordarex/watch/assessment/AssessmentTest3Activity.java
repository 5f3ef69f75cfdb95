/*
 * Presents a questionnaire in a ListView with a fixed header and a footer that holds the submit
 * button; the questions come from a string-array resource, one Subject per entry. When a question
 * is answered, the adapter's listener scrolls to the next row. submit checks that every Subject
 * holds "1" or "0", adds up the per-question weights of the "1" answers, saves the total for the
 * current person and opens the result screen with it. onCreate must call initView, initData and
 * setListener in that order, because setListener uses the adapter that initData creates.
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

public class AssessmentTest3Activity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private ListView mListView;
	private AssessmentAdapter mAdapter;
	private Button mCommitBtn;

	private List<Subject> dataList = new ArrayList<Subject>();
	private int currentOrder = 0;
	private Person mPerson;
	/**
	 * Weight added for each question answered "1", indexed by the Subject's position in dataList;
	 * e.g. "1" answers on questions 0 and 9 give 4 + 3 = 7.
	 */
	private int[] score = new int[] { 4, 2, 1, 1, 1, 2, 1, 0, 1, 3, 4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assessment_test3);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mListView = (ListView) findViewById(R.id.assessment_listView);

		// 添加header
		View headerView = getLayoutInflater().inflate(R.layout.item_assessment_header3, null);
		// 添加footer
		View footerView = getLayoutInflater().inflate(R.layout.item_assessment_footer3, null);
		mCommitBtn = (Button) footerView.findViewById(R.id.assessment_commit_btn);
		// Header and footer are added before initData calls setAdapter, which older ListView
		// versions require; the false flag keeps them unselectable.
		mListView.addHeaderView(headerView, null, false);
		mListView.addFooterView(footerView, null, false);
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);

		mAdapter.setOnSelectListener(new AssessmentAdapter.OnSelectListener() {

			@Override
			public void onSelectListener(int position) {
				// Scrolls one row past the answered question: with one header and position 2 the
				// target is 1 + 2 + 1 = 4, which is the row of question 3.
				mListView.smoothScrollToPositionFromTop(mListView.getHeaderViewsCount() + position + 1, 0);
			}
		});
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("HENDRICH跌倒风险评估");
		// May be null; in that case submit neither saves nor leaves the screen.
		mPerson = MyApplication.getInstance().getPersonDaoInface().viewPerson(null, null);

		String[] titles = getResources().getStringArray(R.array.subject_test3);
		for (int i = 0; i < titles.length; i++) {
			Subject subject = new Subject();
			// The order equals the list index, which submit uses to pick the weight.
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

	private void submit() {
		for (int i = 0; i < dataList.size(); i++) {
			// Any answer other than "1" or "0", including null, counts as unanswered; the list
			// scrolls to the first such question at header count + i, and nothing is saved.
			if (!"1".equals(dataList.get(i).getAnswer()) && !"0".equals(dataList.get(i).getAnswer())) {
				mListView.smoothScrollToPositionFromTop(mListView.getHeaderViewsCount() + i, 0);
				return;
			}
		}

		int allScore = 0;
		for (int i = 0; i < dataList.size(); i++) {
			allScore += "1".equals(dataList.get(i).getAnswer()) ? score[i] : 0;
		}
		// Without a person id the score is computed but discarded, and the screen stays open.
		if (mPerson != null && !TextUtils.isEmpty(mPerson.mId)) {
			// Saved per person under "<id>_assessment3", so each person keeps their own last
			// total.
			mSputil.setValue(mPerson.mId + "_assessment3", allScore);
			Bundle bundle = new Bundle();
			bundle.putInt("allScore", allScore);
			redirectToActivity(mContext, AssessmentResult3Activity.class, bundle);
			// Finishing removes the questionnaire from the back stack, so pressing back on the
			// result screen does not return to the answered form.
			finish();
		}

	}
}
