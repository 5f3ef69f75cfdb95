/*
 * Runs a yes/no questionnaire one question at a time and shows the total score in a toast.
 * initData builds one Subject per entry of the evaluate1 string array. showSubject renders the
 * question at currentOrder, and onClick moves that index and stores answers as "1" or "0". A third
 * radio button marks a question as unanswered, and Next and Submit refuse to go on while it is
 * checked.
 */
package com.tordarex.watch.serv;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Subject;
import com.tordarex.watch.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class Evaluate1Activity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTv;
	private RadioButton mYesRadio;
	private RadioButton mNoRadio;
	private RadioButton mTempRadio;
	private Button mPreBtn;
	private Button mNextBtn;
	private Button mSubmitBtn;
	private ImageButton mExitBtn;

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
		setContentView(R.layout.activity_evaluate1);

		initView();
		initData();
		setListener();
	}

	private void initView() {
		mTitleTv = (TextView) findViewById(R.id.subject_title_tv);
		mYesRadio = (RadioButton) findViewById(R.id.yes_radio);
		mNoRadio = (RadioButton) findViewById(R.id.no_radio);
		mTempRadio = (RadioButton) findViewById(R.id.temp_radio);
		mPreBtn = (Button) findViewById(R.id.pre_btn);
		mNextBtn = (Button) findViewById(R.id.next_btn);
		mSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mExitBtn = (ImageButton) findViewById(R.id.exit_imbtn);
	}

	private void initData() {
		String[] titles = getResources().getStringArray(R.array.evaluate1);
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
			// Going back does not store the current page's selection; only Next and Submit do.
			currentOrder--;
			showSubject();
			break;
		case R.id.next_btn:
			if (mTempRadio.isChecked()) {
				ActivityUtil.showToast(mContext, "请确认您的选择");
			} else {
				// The temp button is ruled out above, so any choice other than yes is stored as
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
				// Submit is visible only on the last question, and reaching it takes a Next from
				// every earlier question, so all earlier answers are already stored.
				submit();
			}
			break;
		case R.id.exit_imbtn:
			onBackPressed();
			break;
		}
	}

	private void showSubject() {
		// Clamping keeps Previous on the first question and Next on the last inside the list. An
		// empty evaluate1 array would leave the index at -1, so the array must have at least one
		// entry.
		if (currentOrder < 0) {
			currentOrder = 0;
		}
		if (currentOrder >= dataList.size()) {
			currentOrder = dataList.size() - 1;
		}
		// Previous is hidden on the first question, and Submit takes Next's place on the last.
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
		Subject subject = dataList.get(currentOrder);
		if (subject != null) {
			mTitleTv.setText(subject.getTitle());
			// Restores a stored answer when a question is revisited. An unanswered question checks
			// the temp button, which blocks Next and Submit until yes or no is picked.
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
		for (int i=0; i<dataList.size(); i++) {
			// score[i] is read by question position, so score needs at least as many entries as
			// the title array. Example: yes on the first and tenth questions gives 4 + 3 = 7.
			allScore += "1".equals(dataList.get(i).getAnswer())?score[i]:0;
		}
		ActivityUtil.showToast(mContext, "总得分：" + allScore);
	}
}
