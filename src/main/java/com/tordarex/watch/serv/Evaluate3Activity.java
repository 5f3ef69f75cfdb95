/*
 * Runs a yes/no questionnaire from the evaluate3 string array. On submit it replaces the question
 * panel with a total and a three-band verdict. initData builds one Subject per title, and
 * showSubject renders the question at currentOrder with a "position/total" counter. onClick moves
 * the index, storing "1" or "0" for the question being left. A third radio button stands for "no
 * choice yet", and Next and Submit refuse to proceed while it is checked.
 */
package com.tordarex.watch.serv;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Subject;
import com.tordarex.watch.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class Evaluate3Activity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTv;
	private RadioButton mYesRadio;
	private RadioButton mNoRadio;
	private RadioButton mTempRadio;
	private TextView mCurrentTv;
	private Button mPreBtn;
	private Button mNextBtn;
	private Button mSubmitBtn;
	private ImageButton mExitBtn;
	private LinearLayout mSubjectLayout;
	private LinearLayout mResultLayout;
	private TextView mScoreTv;
	private TextView mResultTv;

	/**
	 * One Subject per question, in string-array order; an answer stays unset until Next or Submit
	 * stores it.
	 */
	private List<Subject> dataList = new ArrayList<Subject>();
	/**
	 * Index into dataList of the question on screen; showSubject clamps it to 0..size-1.
	 */
	private int currentOrder = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate3);

		initView();
		initData();
		setListener();
	}

	private void initView() {
		mTitleTv = (TextView) findViewById(R.id.subject_title_tv);
		mYesRadio = (RadioButton) findViewById(R.id.yes_radio);
		mNoRadio = (RadioButton) findViewById(R.id.no_radio);
		mTempRadio = (RadioButton) findViewById(R.id.temp_radio);
		mCurrentTv = (TextView) findViewById(R.id.subject_current_tv);
		mPreBtn = (Button) findViewById(R.id.pre_btn);
		mNextBtn = (Button) findViewById(R.id.next_btn);
		mSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mExitBtn = (ImageButton) findViewById(R.id.exit_imbtn);
		mSubjectLayout = (LinearLayout) findViewById(R.id.subject_layout);
		mResultLayout = (LinearLayout) findViewById(R.id.result_layout);
		mScoreTv = (TextView) findViewById(R.id.result_score_tv);
		mResultTv = (TextView) findViewById(R.id.result_tv);
	}

	private void initData() {
		String[] titles = getResources().getStringArray(R.array.evaluate3);
		for (int i = 0; i < titles.length; i++) {
			Subject subject = new Subject();
			subject.setOrder(i);
			subject.setTitle(titles[i]);
			dataList.add(subject);
		}
		showSubject();
	}

	private void setListener() {
		mPreBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
		mExitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pre_btn:
			// Going back leaves the current page's selection unstored; only Next and Submit save
			// answers.
			currentOrder--;
			showSubject();
			break;
		case R.id.next_btn:
			if (mTempRadio.isChecked()) {
				ActivityUtil.showToast(mContext, "请确认您的选择");
			} else {
				// The temp button is ruled out above, so any choice other than yes becomes "0".
				if (mYesRadio.isChecked()) {
					dataList.get(currentOrder).setAnswer("1");
				} else {
					dataList.get(currentOrder).setAnswer("0");
				}
				currentOrder++;
				showSubject();
			}
			break;
		case R.id.submit_btn:
			if (mTempRadio.isChecked()) {
				ActivityUtil.showToast(mContext, "请确认您的选择");
			} else {
				if (mYesRadio.isChecked()) {
					dataList.get(currentOrder).setAnswer("1");
				} else {
					dataList.get(currentOrder).setAnswer("0");
				}
				// Submit appears only on the last question, which is reached only through Next
				// from each earlier one, so all answers are stored at this point.
				submit();
			}
			break;
		case R.id.exit_imbtn:
			onBackPressed();
			break;
		}
	}

	private void showSubject() {
		// Clamping keeps the index inside the list at both ends; the evaluate3 array must not be
		// empty, or the index ends at -1.
		if (currentOrder < 0) {
			currentOrder = 0;
		}
		if (currentOrder >= dataList.size()) {
			currentOrder = dataList.size() - 1;
		}
		if (currentOrder == 0) {
			mPreBtn.setVisibility(View.INVISIBLE);
		} else {
			mPreBtn.setVisibility(View.VISIBLE);
		}
		if (currentOrder == dataList.size() - 1) {
			mNextBtn.setVisibility(View.INVISIBLE);
			mSubmitBtn.setVisibility(View.VISIBLE);
		} else {
			mNextBtn.setVisibility(View.VISIBLE);
			mSubmitBtn.setVisibility(View.INVISIBLE);
		}
		// Shows a 1-based position, e.g. "1/21" for index 0 in a list of 21.
		mCurrentTv.setText((currentOrder + 1) + "/" + dataList.size());
		Subject subject = dataList.get(currentOrder);
		if (subject != null) {
			mTitleTv.setText(subject.getTitle());
			// Restores a stored answer on revisit. An unanswered question checks the temp button,
			// so the user must pick yes or no before moving on.
			if ("1".equals(subject.getAnswer())) {
				mNoRadio.setChecked(true);
				mYesRadio.setChecked(true);
			} else if ("0".equals(subject.getAnswer())) {
				mYesRadio.setChecked(true);
				mNoRadio.setChecked(true);
			} else {
				mTempRadio.setChecked(true);
			}
		}
	}
	
	// points added for a "yes" answer, by question
	private int[] score = {1, 1, 2, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 2, 2};

	private void submit() {
		int allScore = 0;
		for (int i = 0; i < dataList.size(); i++) {
			// score[i] follows question position, so score must have at least as many entries as
			// the title array. Its 21 entries add up to 26, the highest possible total.
			allScore += "1".equals(dataList.get(i).getAnswer()) ? score[i] : 0;
		}
		// Hides the questions for good, since nothing in this activity shows them again.
		mSubjectLayout.setVisibility(View.GONE);
		mResultLayout.setVisibility(View.VISIBLE);
		mScoreTv.setText("总得分：" + allScore + "分");
		// 0 to 4 gives the low-risk text, 5 to 14 possible mild impairment, and 15 or more
		// possible severe impairment. Example: yes on questions 3, 7, 17, 20 and 21 gives 2 each,
		// a total of 10, the middle band.
		if (allScore <= 4) {
			mResultTv.setText("结果：风险较低");
		} else if (allScore <= 14) {
			mResultTv.setText("结果：可能存在轻度认识功能障碍");
		} else {
			mResultTv.setText("结果：可能存在严重认识功能障碍");
		}
	}
}
