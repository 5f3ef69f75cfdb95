/*
 * Shows one day's electronic-fence alarm notifications for the locally stored person, starting
 * with today and paging one day at a time. onCreate builds the views, loads the person and
 * adapter, wires the clicks, then requests today's alarms. The previous and next buttons move
 * mLongDatetime by a whole day and request that day again. The listNotification list is shared
 * with the adapter and is refilled in place on each successful response, and a count line sums up
 * the result.
 */
package com.tordarex.watch.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarex.watch.adapter.FenceDataAdapter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Notification;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.PersonApi;
import com.tordarex.watch.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description:电子围栏数据列表
 */
public class ListFenceDataActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private ListView mListView;
	private TextView mPreTv;
	private TextView mNextTv;
	private TextView mDateTv;
	private TextView mCountTv;
	
	private Person mPerson;
	private FenceDataAdapter mAdapter;
	private List<Notification> listNotification = new ArrayList<Notification>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_fence_data);
		initView();
		initData();
		setListener();
		// This runs last because getNotification needs mPerson, the adapter and the buttons set up
		// by the three calls above. mLongDatetime already holds the current time, since field
		// initializers run before onCreate.
		getNotification(TimeUtils.long2StrDate(mLongDatetime, "yyyyMMdd"));
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mListView = (ListView) findViewById(R.id.fence_data_listView);
		mPreTv = (TextView) findViewById(R.id.fence_pre_tv);
		mNextTv = (TextView) findViewById(R.id.fence_next_tv);
		// Next starts hidden because the first day shown is today, so the user cannot page into
		// the future.
		mNextTv.setVisibility(View.INVISIBLE);
		mDateTv = (TextView) findViewById(R.id.list_fence_date_tv);
		mCountTv = (TextView) findViewById(R.id.fence_count_tv);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("电子围栏记录");
		mDateTv.setText(TimeUtils.long2StrDate(mLongDatetime, "yyyy-M-dd"));
		// If no person comes back, getNotification sends no request and the list stays empty.
		mPerson = MyApplication.getInstance().getPersonDaoInface()
				.viewPerson(null, null);
		mAdapter = new FenceDataAdapter(mContext, listNotification);
		mListView.setAdapter(mAdapter);
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mPreTv.setOnClickListener(this);
		mNextTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fence_pre_tv:
			getPreNotification();
			break;
		case R.id.fence_next_tv:
			getNextNotification();
			break;
		case R.id.lay_go_back:
			onBackPressed();
			break;
		}
	}

	/**
	 * This is 86,400,000 ms, which still fits in int arithmetic before it is widened to long.
	 */
	private final long ONE_DAY_TIME = 24 * 60 * 60 * 1000;
	private long mLongDatetime = System.currentTimeMillis();
	private void getNotification(String time) {
		// Without a person id no request is made, no loading dialog appears and the buttons stay
		// enabled.
		if (mPerson != null && !TextUtils.isEmpty(mPerson.mId)) {
			// Both buttons stay disabled until either callback runs, so no second day change can
			// start while a request is pending.
			mPreTv.setEnabled(false);
			mNextTv.setEnabled(false);
			showLoadingDialog("加载中...");
			PersonApi.getInstance(mContext).getNotification(mPerson.mId, "电子围栏报警", time, new HttpCallback() {

				@Override
				public void onError(String error) {
					mPreTv.setEnabled(true);
					mNextTv.setEnabled(true);
					dismissLoadingDialog();
				}

				@Override
				public void onComplete(BaseMessage result) {
					mPreTv.setEnabled(true);
					mNextTv.setEnabled(true);
					dismissLoadingDialog();
					if (result.isSuccess()) {
						// The list is cleared and refilled rather than replaced, because the
						// adapter holds this same list instance.
						listNotification.clear();
						listNotification.addAll(result.getResultList("Notification"));
						mAdapter.notifyDataSetChanged();
						// The count is read from the adapter after the refresh; for example, three
						// rows give "电子围栏报警 3 次，请警惕".
						if (mAdapter.getCount() < 1) {
							mCountTv.setTextColor(getResources().getColor(R.color.data_color1));
							mCountTv.setText("当日没有电子围栏报警");
						} else {
							mCountTv.setTextColor(getResources().getColor(R.color.data_color3));
							mCountTv.setText(String.format("电子围栏报警 %d 次，请警惕", mAdapter.getCount()));
						}
					}
				}
			});
		}
	}
	
	private synchronized void getPreNotification() {
		mLongDatetime -= ONE_DAY_TIME;
		mDateTv.setText(TimeUtils.long2StrDate(mLongDatetime, "yyyy-M-dd"));
		getNotification(TimeUtils.long2StrDate(mLongDatetime, "yyyyMMdd"));
		long currentTime = System.currentTimeMillis();
		// Example: one step back from today leaves a gap of one day plus the milliseconds since
		// the screen opened. That exceeds ONE_DAY_TIME, so Next appears.
		if (currentTime - mLongDatetime > ONE_DAY_TIME) {
			mNextTv.setVisibility(View.VISIBLE);
		}
	}

	private synchronized void getNextNotification() {
		mLongDatetime += ONE_DAY_TIME;
		mDateTv.setText(TimeUtils.long2StrDate(mLongDatetime, "yyyy-M-dd"));
		getNotification(TimeUtils.long2StrDate(mLongDatetime, "yyyyMMdd"));
		long currentTime = System.currentTimeMillis();
		// Stepping forward to today again leaves a gap of only those elapsed milliseconds, which
		// is below one day, so Next hides; on earlier days it stays visible.
		if (currentTime - mLongDatetime < ONE_DAY_TIME) {
			mNextTv.setVisibility(View.INVISIBLE);
		}
	}

}
