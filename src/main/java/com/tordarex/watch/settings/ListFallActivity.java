/*
 * Lists the current device's abnormal-posture records one day at a time. mLongDatetime holds the
 * viewed day as epoch milliseconds. The previous and next controls move it by one day, update the
 * date label and request that day's records, and a successful response replaces the list contents
 * and the count text. The next control is hidden while the viewed day is today, so the user cannot
 * step past today. Tapping a record opens SOSLocationActivity with that record.
 */
package com.tordarex.watch.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarex.watch.adapter.FallAdapter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Falldata;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 异常记录 
 */
public class ListFallActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv, mPreTv, mNextTv, mDateTv, mCountTv;
	private ListView mListView;
	private FallAdapter mFallAdapter;
	
	private Device mDevice;
	
	/**
	 * Equals 86,400,000 ms; adding or subtracting it moves mLongDatetime by one day.
	 */
	private final long ONE_DAY_TIME = 24*60*60*1000;
	private List<Falldata> listFalldata = new ArrayList<Falldata>();
	/**
	 * Starts at the moment the screen is created, so the first request in onCreate is for today,
	 * formatted as yyyyMMdd.
	 */
	private long mLongDatetime = System.currentTimeMillis();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_fall);

		initView();
		initData();
		setListener();
		getDeviceFallData(TimeUtils.long2StrDate(mLongDatetime, "yyyyMMdd"));
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mListView = (ListView) findViewById(R.id.fall_listView);
		mPreTv = (TextView) findViewById(R.id.fall_pre_tv);
		mNextTv = (TextView) findViewById(R.id.fall_next_tv);
		// Hidden at start because the first day shown is today.
		mNextTv.setVisibility(View.INVISIBLE);
		
		mDateTv = (TextView) findViewById(R.id.list_fall_date_tv);
		mCountTv = (TextView) findViewById(R.id.fall_count_tv);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("姿态异常记录");
		mDateTv.setText(TimeUtils.long2StrDate(mLongDatetime, "yyyy-M-dd"));
		
		mDevice = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[]{"1"});
		
		mFallAdapter = new FallAdapter(mContext, listFalldata);
		mListView.setAdapter(mFallAdapter);
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mPreTv.setOnClickListener(this);
		mNextTv.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The tapped position is used as an index into listFalldata, the list the adapter
				// was built with.
				bundle.putSerializable("falldata", listFalldata.get(position));
				redirectToActivity(mContext, SOSLocationActivity.class, bundle);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fall_pre_tv:
		// list_fall_date_tv goes through the same previous-day handling as fall_pre_tv.
		case R.id.list_fall_date_tv:
			getPreSOSData();
			break;
		case R.id.fall_next_tv:
			getNextSOSData();
			break;
		case R.id.lay_go_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取姿态异常记录
	 */
	private void getDeviceFallData(String time) {

		// Without a current device that has an id, no request is made and the list and count keep
		// their previous content.
		if (mDevice == null || TextUtils.isEmpty(mDevice.mId)) {
			return;
		}

		showLoadingDialog("加载中...");
		DeviceApi.getInstance(mContext).getDeviceFallData(time, mDevice.mId,
				new HttpCallback() {

					@Override
					public void onError(String error) {
						dismissLoadingDialog();
					}

					@Override
					public void onComplete(BaseMessage result) {
						dismissLoadingDialog();
						if (result.isSuccess()) {
							// Only a successful response changes the list and count text; on error
							// they keep the previous content. The list is cleared and refilled in
							// place before the adapter is notified.
							listFalldata.clear();
							listFalldata.addAll(result.getResultList("Falldata"));
							mFallAdapter.notifyDataSetChanged();
							
							if(mFallAdapter.getCount() < 1){
								mCountTv.setTextColor(getResources().getColor(R.color.data_color1));
								mCountTv.setText("当日没有姿态异常记录");
							}else{
								mCountTv.setTextColor(getResources().getColor(R.color.data_color3));
								// Example: three records put 3 into the %d slot with the warning
								// colour data_color3; zero records show the no-records text in
								// data_color1.
								mCountTv.setText(String.format("当日姿态异常 %d 次，请警惕", mFallAdapter.getCount()));
							}
						}

					}
				});
	}

	/**
	 * 前一天
	 */
	private synchronized void getPreSOSData() {
		// The label and the request both use the moved value, so they always refer to the same
		// day.
		mLongDatetime -= ONE_DAY_TIME;
		mDateTv.setText(TimeUtils.long2StrDate(mLongDatetime, "yyyy-M-dd"));
		getDeviceFallData(TimeUtils.long2StrDate(mLongDatetime, "yyyyMMdd"));
		long nowTime = System.currentTimeMillis();
		
		// Example: starting today at time T, one step back makes mLongDatetime T − 86,400,000, so
		// now − mLongDatetime is one day plus the time elapsed since T. That is greater than
		// ONE_DAY_TIME, so the next control is shown.
		if ( (nowTime-mLongDatetime) > ONE_DAY_TIME) {
			mNextTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 后一天
	 */
	private synchronized void getNextSOSData() {
		mLongDatetime += ONE_DAY_TIME;

		mDateTv.setText(TimeUtils.long2StrDate(mLongDatetime, "yyyy-M-dd"));
		getDeviceFallData(TimeUtils.long2StrDate(mLongDatetime, "yyyyMMdd"));

		long nowTime = System.currentTimeMillis();
		// Example: stepping forward from T − 86,400,000 back to T leaves now − T equal to just the
		// elapsed time, under one day, so the next control is hidden again.
		if ((nowTime-mLongDatetime) < ONE_DAY_TIME) {
			mNextTv.setVisibility(View.INVISIBLE);
		}

	}
}
