/*
 * Runs a yes/no questionnaire from the evaluate2 string array. On submit it swaps the question
 * panel for a score and a three-band fall-risk verdict. initData builds one Subject per title, and
 * showSubject renders the question at currentOrder with a "position/total" counter. onClick moves
 * that index, storing "1" or "0" for the page being left. A third radio button stands for "not
 * answered yet", and Next and Submit refuse to proceed while it is checked.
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

public class Evaluate2Activity extends BaseActivity implements View.OnClickListener {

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
	 * records it.
	 */
	private List<Subject> dataList = new ArrayList<Subject>();
	/**
	 * Index into dataList of the question on screen; showSubject clamps it to 0..size-1.
	 */
	private int currentOrder = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate2);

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
		String[] titles = getResources().getStringArray(R.array.evaluate2);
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
			// Moving back does not store the selection on the current page; only Next and Submit
			// do.
			currentOrder--;
			showSubject();
			break;
		case R.id.next_btn:
			if (mTempRadio.isChecked()) {
				ActivityUtil.showToast(mContext, "请确认您的选择");
			} else {
				// The temp button is excluded above, so any choice other than yes is stored as
				// "0".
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
				// Submit shows only on the last question, which can only be reached through Next
				// from each earlier one, so every answer is stored by now.
				submit();
			}
			break;
		case R.id.exit_imbtn:
			onBackPressed();
			break;
		}
	}

	private void showSubject() {
		// Clamping keeps the index inside the list at both ends; the evaluate2 array must not be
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
		// Shows a 1-based position, e.g. "3/11" for index 2 in a list of 11.
		mCurrentTv.setText((currentOrder + 1) + "/" + dataList.size());
		Subject subject = dataList.get(currentOrder);
		if (subject != null) {
			mTitleTv.setText(subject.getTitle());
			// Restores a stored answer on revisit. An unanswered question checks the temp button,
			// which blocks Next and Submit until yes or no is chosen.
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
	private int[] score = { 4, 2, 1, 1, 1, 2, 1, 0, 1, 3, 4 };

	private void submit() {
		int allScore = 0;
		for (int i = 0; i < dataList.size(); i++) {
			// score[i] is read by question position, so score must have at least as many entries
			// as the title array; the highest possible total is 20.
			allScore += "1".equals(dataList.get(i).getAnswer()) ? score[i] : 0;
		}
		// The question panel stays hidden after this, since nothing in this activity shows it
		// again.
		mSubjectLayout.setVisibility(View.GONE);
		mResultLayout.setVisibility(View.VISIBLE);
		mScoreTv.setText("总得分：" + allScore + "分");
		// 0 to 3 gives the low band, exactly 4 the middle band, and 5 or more the high band.
		// Example: yes on the first two questions gives 4 + 2 = 6, the high band.
		if (allScore <= 3) {
			mResultTv.setText("结果：跌倒风险较低");
		} else if (allScore <= 4) {
			mResultTv.setText("结果：有一定跌倒风险");
		} else {
			mResultTv.setText("结果：跌倒风险较高，注意防患");
		}
	}
}
