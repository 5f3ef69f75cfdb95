/*
 * Shows a weekly health report for the current watch: heart-rate, step and sleep views plus a wave
 * header. onCreate binds the views and draws each report with no data. It then requests the week
 * from the server. The callback parses three sections of the reply separately, redraws each view,
 * and writes a count of abnormal heart-rate days into the wave view's top title. A static
 * timestamp shared by every instance means Back exits the app only when pressed twice within two
 * seconds.
 */
package com.tordarex.watch.report;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.watch.bj.AppManager;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Heart_weekly;
import com.tordarex.watch.model.Pedometer_detail;
import com.tordarex.watch.model.Sleep_weekly;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.ParserServer;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;
import com.tordarex.watch.utils.TimeUtils;
import com.tordarex.watch.widget.WaveLoadingView;
import com.tordarex.watch.widget.heartrate.HeartRateReportView;
import com.tordarex.watch.widget.pedometer.PedometerReportView;
import com.tordarex.watch.widget.sleep.SleepReportView;

import java.util.List;

import org.json.JSONObject;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTv;

	private HeartRateReportView mHeartRateReportView;
	private PedometerReportView mPedometerReportView;
	private SleepReportView mSleepReportView;
	
	private WaveLoadingView mWaveLoadingView;
	
	/**
	 * Time of the last Back press. It is static, so it is kept across instances of this activity,
	 * and it starts at 0, so the first press never exits.
	 */
	private static long firstTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);

		initView();
		initData();
		setListener();
		// Runs last so the views it fills are already bound and already showing their empty state
		// before any reply arrives.
		getHealthWeekly();
	}

	private void initView() {
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mHeartRateReportView = (HeartRateReportView) findViewById(R.id.heart_rate_report_view);
		mPedometerReportView = (PedometerReportView) findViewById(R.id.pedometer_report_view);
		mSleepReportView = (SleepReportView) findViewById(R.id.sleep_report_view);
		
		mWaveLoadingView = (WaveLoadingView) findViewById(R.id.waveLoadingView);
		// Blanks all three titles; only the top title is filled in later, once the weekly reply is
		// handled.
		mWaveLoadingView.setCenterTitle("");
		mWaveLoadingView.setBottomTitle("");
		mWaveLoadingView.setTopTitle("");

		
	}

	private void initData() {
		mTitleTv.setText(R.string.main_tab_name_report);
		// Passing null draws each report with no data until the request completes.
		mHeartRateReportView.refresh(null);
		mPedometerReportView.refresh(null);
		mSleepReportView.refresh(null);
	}

	private void setListener() {

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void getHealthWeekly() {
		// Picks the device row whose iscurrent column is 1; with no such device no request is sent
		// and the views stay empty.
		Device device = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[] { "1" });
		if (device == null) {
			return;
		}
		// Sends the device id and today's date formatted as yyyyMMdd.
		DeviceApi.getInstance(mContext).getHealthWeekly(device.mId, TimeUtils.getDateStr("yyyyMMdd"), new HttpCallback() {

			@Override
			public void onError(String error) {
				dismissLoadingDialog();
				ActivityUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
			}

			@Override
			public void onComplete(BaseMessage baseMessage) {
				// Each list stays null unless its own section parses; a null list goes to refresh
				// just as in initData.
				List<Heart_weekly> heartWeeklyList =null;
				List<Pedometer_detail> pedometer_weeklies = null;
				List<Sleep_weekly> sleep_weeklies = null;
				if (baseMessage.isSuccess()) {
					String resultSrc = baseMessage.getResultSrc();
					JSONObject jo = null;
					// Each section has its own try, so a missing or malformed section leaves only
					// its own list null. If the reply itself fails to parse, jo stays null, and
					// the two later blocks fail and are caught as well.
					try {
						 jo = new JSONObject(resultSrc);
						 String hwStr = new JSONObject(jo.getJSONObject("heart_rate").toString()).getJSONArray("detail").toString();
						 heartWeeklyList = ParserServer.parseHeart_weekly(hwStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
					 String pdStr = new JSONObject(jo.getJSONObject("pedometer").toString()).getJSONArray("detail").toString();
					 pedometer_weeklies = ParserServer.parsePedometer_detail(pdStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
					String slStr = new JSONObject(jo.getJSONObject("sleep").toString()).getJSONArray("detail").toString();
					sleep_weeklies = ParserServer.parseSleep_weekly(slStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Each view is cleared and then refreshed even when isSuccess is false, in which
				// case all three lists are null.
				mHeartRateReportView.clear();
				mHeartRateReportView.refresh(heartWeeklyList);
				mPedometerReportView.clear();
				mPedometerReportView.refresh(pedometer_weeklies);
				mSleepReportView.clear();
				mSleepReportView.refresh(sleep_weeklies);
				// Days outside the home page's normal heart rate (60 to 100); -1 is a day without readings.
				int abnormalDays = 0;
				if (heartWeeklyList != null) {
					for (Heart_weekly heartWeekly : heartWeeklyList) {
						// Example: averages 55, 72, -1 and 105 give a count of 2. 55 and 105 fall
						// outside the range, 72 is inside, and -1 is skipped by heartRate > 0.
						int heartRate = StringUtils.string2Int(heartWeekly.getAverageHeartRate());
						if (heartRate > 0 && (heartRate < 60 || heartRate > 100)) {
							abnormalDays++;
						}
					}
				}
				// With no heart-rate list the title still shows a count of 0.
				mWaveLoadingView.setTopTitle(abnormalDays + "次异常");
			}
		});
	}
	
	/**
	 * 再按一次退出程序
	 */
	@Override
	public void onBackPressed() {
		// A first press, or one more than 2000 ms after the last, only shows a hint. A second
		// press within 2000 ms exits through AppManager and then finishes this activity.
		if (firstTime + 2000 > System.currentTimeMillis()) {
			AppManager.getAppManager().AppExit(getApplicationContext());
			super.onBackPressed();
		} else {
			ActivityUtil.showToast(mContext, "再按一次退出程序");
		}
		// Recorded after either branch, so each press starts a new two-second window.
		firstTime = System.currentTimeMillis();
	}
}
