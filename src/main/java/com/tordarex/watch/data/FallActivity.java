/*
 * Charts the current device's daily fall count for the last seven days. initData builds seven
 * entries with a count of "0" and draws them at once. getDeviceFallData then sends one request per
 * day, and each successful reply sets its day's count and redraws the whole list. The list is
 * shared by the chart and all seven callbacks. Each callback holds its own entry, so replies may
 * arrive in any order. Tapping a day shows its count as a toast.
 */
package com.tordarex.watch.data;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Fall;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.TimeUtils;
import com.tordarex.watch.widget.fall.FallView;

import java.util.ArrayList;
import java.util.List;

/**
 * 姿态异常
 */
public class FallActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTv;
	private LinearLayout mBackLayout;
	
	private FallView mFallView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fall);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mFallView = (FallView) findViewById(R.id.fall_view);
	}
	
	/**
	 * 86,400,000 ms; the long literals keep the day offsets below computed in long.
	 */
	private final long ONE_DAY_TIME = 1000l * 60l * 60l * 24l;

	/**
	 * Builds one entry for each of the last seven days, oldest first, dated "M.d", and fills in
	 * each day's fall count of the current device.
	 */
	private void initData() {
		mTitleTv.setText("姿态异常");
		List<Fall> listFall = new ArrayList<Fall>();
		for (int i = 0; i < 7; i++) {
			Fall fall = new Fall();
			fall.setDate(TimeUtils.long2StrDate(System.currentTimeMillis() - (6 - i) * ONE_DAY_TIME, "M.d"));
			// Starts at "0" so the chart can be drawn before any reply arrives.
			fall.setNum("0");
			listFall.add(fall);
		}
		mFallView.refresh(listFall);
		getDeviceFallData(listFall);
	}

	// 获取当前设备近七天每天的姿态异常次数
	private void getDeviceFallData(final List<Fall> listFall) {
		// Without a current device or its id, every day keeps its count of "0".
		Device device = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[] { "1" });
		if (device == null || TextUtils.isEmpty(device.mId)) {
			return;
		}
		for (int i = 0; i < 7; i++) {
			final Fall fall = listFall.get(i);
			// Uses the same day offset as initData so entry i matches the requested date,
			// formatted as "yyyyMMdd" for the server.
			String date = TimeUtils.long2StrDate(System.currentTimeMillis() - (6 - i) * ONE_DAY_TIME, "yyyyMMdd");
			DeviceApi.getInstance(mContext).getDeviceFallData(date, device.mId, new HttpCallback() {

				@Override
				public void onError(String error) {
				}

				@Override
				public void onComplete(BaseMessage result) {
					if (result.isSuccess()) {
						// The count is the number of records in the returned "Falldata" list, e.g.
						// three records show as "3".
						fall.setNum(result.getResultList("Falldata").size() + "");
						mFallView.refresh(listFall);
					}
				}
			});
		}
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mFallView.setOnSelectedListener(new FallView.OnSelectedListener() {
			
			@Override
			public void OnSelected(Fall fall) {
				ActivityUtil.showToast(mContext, fall.getNum());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		}
	}
}
