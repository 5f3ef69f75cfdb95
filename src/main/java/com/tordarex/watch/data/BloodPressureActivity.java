/*
 * Shows a device's blood-pressure history one page at a time on a trend chart, and drives a remote
 * measurement on S3 devices. onCreate reads the current device from the local device table, then
 * loads the newest page. The Pre and Next labels ask for the page above or below the current one,
 * and the page the server reports back decides which labels stay visible. On an S3 device the
 * button reloads the device, records the newest reading, asks the server to measure, then polls
 * every ten seconds through dataHandler until a new reading, a not-worn report or a timeout;
 * onPause also stops polling.
 */
package com.tordarex.watch.data;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dialog.RangeBloodpressurePickerDialog;
import com.tordarex.watch.model.Bloodpressuredata;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Pagemodel;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;
import com.tordarex.watch.utils.TimeUtils;
import com.tordarex.watch.widget.BloodPressureIndicateView;
import com.tordarex.watch.widget.BloodPressureIndicateView2;
import com.tordarex.watch.widget.CircleImageView;
import com.tordarex.watch.widget.bloodpressure.BloodPressureView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * 血压界面
 */
public class BloodPressureActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;

	private BloodPressureView mBloodPressureView;
	private LinearLayout mDeviceLayout;
	private CircleImageView mDeviceAvatarImg;
	private TextView mDeviceNameTv;
	private TextView mCurrentValueTv;
	private BloodPressureIndicateView mIndicateView;
	private BloodPressureIndicateView2 mIndicateView2;
	
	private TextView mDateTv;
	private TextView mPreTv;
	private TextView mNextTv;
	
	private Button mBluetoothBtn;//血压测量
	
	// 趋势图每页的数据上限
	private int rowsPerPage = 7;
	// 当前页码（请求时按前后翻页传入page加减1，成功后更新为最新的当前page）
	private int page = 0;
	/**
	 * Row marked iscurrent = 1 in the local table, replaced by the server copy once
	 * prepareMeasurement succeeds; while it is null, loading, polling and device edits do nothing.
	 */
	private Device mDevice;
	/**
	 * Last item of the sorted page, which is the one with the latest mCreatedAt; null when the
	 * page is empty or missing.
	 */
	private Bloodpressuredata mCurrentBloodPressureData;
	/**
	 * Newest reading on the server when a measurement starts (fetched then; page 1 also sets it).
	 * Polling treats null here as "no earlier reading", so any result counts as new.
	 */
	private Bloodpressuredata mLastBloodPressureData;
	
	/**
	 * Kept in a field so the button listeners can read the picked values and dismiss it; rebuilt
	 * on each call to showRangeBloodpressurePickerDialog.
	 */
	private RangeBloodpressurePickerDialog mRangeBloodpressurePickerDialog;
	// 设备血压极限值
	private int systolic_pressure = 70;
	/**
	 * Both limits start at these defaults. getDeviceInfo overwrites them from the server's device
	 * record, and so does the picker's confirm button, which also sends them with editDeviceBP.
	 */
	private int diastolic_pressure = 120;
	
	/**
	 * Delay between polls in milliseconds. With the limit of 12 in pollLatestBloodPressureData,
	 * eleven requests are sent and the timeout comes about 110 seconds after the first.
	 */
	private final int DATAINTERVAL = 10000;//间隔10s
	/**
	 * Number of poll runs in the current measurement; reset to 0 whenever polling stops, so the
	 * next measurement gets the full budget.
	 */
	private int count = 0;//测试次数
    /**
     * Created on the main thread with the activity, so dataRunnable runs there and may touch views
     * directly.
     */
    private Handler dataHandler = new Handler();
    /**
     * Reposts itself from pollLatestBloodPressureData, so one post keeps polling until
     * removeCallbacks is called.
     */
    private Runnable dataRunnable = new Runnable() {
        @Override
        public void run() {
        	//请求血压信息
        	pollLatestBloodPressureData();
         }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_pressure);
		
		// initView must come first because initData and setListener use the views it finds;
		// initData also loads mDevice, which the first page request needs.
		initView();
		initData();
		setListener();
		
		// page is still 0 here, so isPre=true asks for page 1, the newest page.
		getDeviceBloodPressureData(true);
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv = ((TextView) findViewById(R.id.navigation_bar_title));
		mBloodPressureView = (BloodPressureView) findViewById(R.id.blood_pressure_view);
		mDeviceLayout = (LinearLayout) findViewById(R.id.device_layout);
		mDeviceAvatarImg = (CircleImageView) findViewById(R.id.device_avatar_imv);
		mDeviceNameTv = (TextView) findViewById(R.id.device_name_tv);
		mCurrentValueTv = (TextView) findViewById(R.id.blood_pressure_current_tv);
		mIndicateView = (BloodPressureIndicateView) findViewById(R.id.indicate_view);
		mIndicateView2 = (BloodPressureIndicateView2) findViewById(R.id.indicate_view2);
		mDateTv = (TextView) findViewById(R.id.blood_pressure_date_tv);
		mPreTv = (TextView) findViewById(R.id.blood_pressure_pre_tv);
		mNextTv = (TextView) findViewById(R.id.blood_pressure_next_tv);
		// Hidden until a response reports a page other than 1, because the first load is the
		// newest page and nothing comes after it.
		mNextTv.setVisibility(View.INVISIBLE);
		mBluetoothBtn = (Button) findViewById(R.id.bluetooth_enable_btn);
	}

	private void initData() {
		mTitleTv.setText("血压");
		mBloodPressureView.refresh(null);
		refreshCurrentDevice();
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mDeviceLayout.setOnClickListener(this);
		mPreTv.setOnClickListener(this);
		mNextTv.setOnClickListener(this);
		mBluetoothBtn.setOnClickListener(this);
		
		// Tapping a point on the chart shows that reading in the date, value and indicator views
		// without changing the page.
		mBloodPressureView.setOnSelectedListener(new BloodPressureView.OnSelectedListener() {

			@Override
			public void OnSelected(Bloodpressuredata bloodpressuredata) {
                showData(bloodpressuredata);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		case R.id.blood_pressure_pre_tv://前一页
			getDeviceBloodPressureData(true);
			break;
		case R.id.blood_pressure_next_tv://下一页
			getDeviceBloodPressureData(false);
			break;
		case R.id.bluetooth_enable_btn://测血压或打开蓝牙
			// Only S3 devices are told to measure, and the text check ignores taps while the label
			// reads 测量中; other devices get the bluetooth_enable action instead.
			if(mDevice != null && "S3".equals(mDevice.getType())){
				if(mBluetoothBtn.getText().toString().equals("测一下")){
					prepareMeasurement();
				}
			}else{
				editDevice("bluetooth_enable");
			}
			break;
		default:
			break;
		}
	}
	@Override
    public void onPause() {
        super.onPause();
        // Stopping here keeps polling from outliving the visible screen; resetting count and the
        // label lets the user start over on return.
        count = 0;
		mBluetoothBtn.setText(mDevice != null && "S3".equals(mDevice.getType()) ? "测一下" : "测血压");
        dataHandler.removeCallbacks(dataRunnable);  
    }
	// 刷新当前管理的设备
	public void refreshCurrentDevice() {
		// With no matching row mDevice becomes null, and the name, button text and avatar keep
		// their previous values.
		mDevice = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[] { "1" });
		if (mDevice != null) {
			String name = mDevice.getName();
			if (TextUtils.isEmpty(name)) {
				name = "无昵称";
			}
			mDeviceNameTv.setText(name);
			if("S3".equals(mDevice.getType())){
				mBluetoothBtn.setText("测一下");
			}else{
				mBluetoothBtn.setText("测血压");
			}
		}
		if (mDevice != null && mDevice.mOwner != null && !TextUtils.isEmpty(mDevice.mOwner.getAvatar_url())) {
			String avatarUrl = mDevice.mOwner.getAvatar_url();
			// Relative avatar paths get a fixed server host prefixed; a URL that already contains
			// http is used as is.
			if(!avatarUrl.contains("http")){
				avatarUrl = "http://api.service.example:8888" + mDevice.mOwner.getAvatar_url();
			}
			ImageLoader.getInstance().displayImage(avatarUrl, mDeviceAvatarImg,
					MyApplication.getInstance().getOptions(R.drawable.default_device_avatar));
		}
		
		// Runs after mDevice is set so the request uses the new id.
		getDeviceInfo();
	}
    //获取当前设备信息
	private void getDeviceInfo()
	{
		if(mDevice != null && !TextUtils.isEmpty(mDevice.mId)){
			DeviceApi.getInstance(mContext).getDeviceInfo(mDevice.mId, new HttpCallback(){

				@Override
				public void onError(String result) {
					
				}

				@Override
				public void onComplete(BaseMessage result) {
					// A failure shows the server's error text, while onError is silent; in both
					// cases the current limits stay unchanged.
					if (result.isSuccess()) {
						Device device = (Device) result.getResult("Device");
						if(device != null){
							systolic_pressure = StringUtils.string2Int(device.getSystolic_pressure());
							diastolic_pressure = StringUtils.string2Int(device.getDiastolic_pressure());
						}
					}else{
						ActivityUtil.showToast(mContext, result.getError_desc());
					}
				}});
		}
	}
	/**
	 * 获取设备历史血压
	 * 
	 * @param isPre
	 */
	private void getDeviceBloodPressureData(boolean isPre) {
		// Clears the readout first so a stale reading is not shown while the request runs or after
		// it fails.
		showData(null);
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
			// Both labels stay disabled until a response or an error, which blocks a second paging
			// request while one is in flight.
			mPreTv.setEnabled(false);
			mNextTv.setEnabled(false);
			mBloodPressureView.clear();
			showLoadingDialog("加载中...");
			// page itself changes only when a reply arrives, so a failed request leaves paging
			// where it was. Example: on page 2, Pre asks for 3 and Next asks for 1.
			DeviceApi.getInstance(mContext).getDeviceBloodPressureData(mDevice.mId, rowsPerPage, isPre ? (page + 1) : (page - 1), new HttpCallback() {

				@Override
				public void onError(String result) {
					dismissLoadingDialog();
					mPreTv.setEnabled(true);
					mNextTv.setEnabled(true);
				}

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					mPreTv.setEnabled(true);
					mNextTv.setEnabled(true);
					if (result.isSuccess()) {
						Pagemodel pm = result.getPage();
						if (pm != null) {
							page = pm.getPage_current();
							// Page 1 is the newest: Next moves toward page 1 and Pre toward
							// page_count. Example: page 3 of 3 shows only Next.
							if (page == 1) {//最新页则隐藏后一页
								mNextTv.setVisibility(View.INVISIBLE);
							} else {
								mNextTv.setVisibility(View.VISIBLE);
							}
							if (page >= pm.getPage_count()) {//最后一页则隐藏前一页
								mPreTv.setVisibility(View.INVISIBLE);
							} else {
								mPreTv.setVisibility(View.VISIBLE);
							}
						} else {
							mPreTv.setVisibility(View.INVISIBLE);
							mNextTv.setVisibility(View.INVISIBLE);
						}
						ArrayList<Bloodpressuredata> bloodPressureDataList = (ArrayList<Bloodpressuredata>) result.getResultList("Bloodpressuredata");
						// Sorted ascending by mCreatedAt, so the chart runs oldest to newest and
						// the last element is the latest reading.
						sortList(bloodPressureDataList);

						// A null or empty list throws here (a null dereference or get(-1)), and
						// the catch turns that into no current reading, clearing the polling
						// baseline too.
						try {
							mCurrentBloodPressureData = bloodPressureDataList.get(bloodPressureDataList.size() - 1);
							// Only the newest page sets the polling baseline; an older page must
							// not replace it.
							if(page == 1){
								mLastBloodPressureData = bloodPressureDataList.get(bloodPressureDataList.size() - 1);
							}
						} catch (Exception e) {
							mCurrentBloodPressureData = null;
							mLastBloodPressureData = null;
						}
						showData(mCurrentBloodPressureData);
						mBloodPressureView.clear();
						mBloodPressureView.refresh(bloodPressureDataList);
					}

				}
			});
		}

	}

	//显示一条血压数据，为空时显示占位符
	private void showData(Bloodpressuredata bloodpressuredata) {
		if (bloodpressuredata != null) {
			 // created_at is parsed from the server's JSON form and reformatted for display. The
			 // value text shows dbp before sbp, with -- for an empty field.
			 Date date = TimeUtils.jsonStr2StrDate(bloodpressuredata.getCreated_at());
			mDateTv.setText(TimeUtils.date2Str(date, "yyyy年MM月dd日 HH:mm "));
			int sbpValue = StringUtils.string2Int(bloodpressuredata.getSbp());
			int dbpValue = StringUtils.string2Int(bloodpressuredata.getDbp());
			mCurrentValueTv.setText((TextUtils.isEmpty(bloodpressuredata.getDbp()) ? "--" : dbpValue)
					+ " / " + (TextUtils.isEmpty(bloodpressuredata.getSbp()) ? "--" : sbpValue));
			// The indicators always get the parsed numbers, even when the text shows --.
			mIndicateView.setValue(sbpValue);
			mIndicateView2.setValue(dbpValue);
		} else {
			mDateTv.setText("--");
			mCurrentValueTv.setText("-- / --");
			mIndicateView.reset();
			mIndicateView2.reset();
		}
	}

	/**
	 * Sorts in place by the natural order of mCreatedAt; a null list is skipped.
	 */
	private void sortList(ArrayList<Bloodpressuredata> listData) {
		if (listData != null) {
			Collections.sort(listData, new Comparator<Bloodpressuredata>() {

				@Override
				public int compare(Bloodpressuredata lhs, Bloodpressuredata rhs) {
					return lhs.mCreatedAt.compareTo(rhs.mCreatedAt);
				}
			});
		}
	}
    //设置血压数值 
	private void showRangeBloodpressurePickerDialog(int l, int h) {
		// Clamps the starting values into the picker's ranges, low 40 to 120 and high 90 to 180.
		// Example: (30, 200) opens at (40, 180).
		if (l < 40) {
			l = 40;
		}
		if (l > 120) {
			l = 120;
		}

		if (h < 90) {
			h = 90;
		}
		if (h > 180) {
			h = 180;
		}

		mRangeBloodpressurePickerDialog = new RangeBloodpressurePickerDialog(mContext, l, h);
		mRangeBloodpressurePickerDialog.setTitle("舒张压和收缩压日常值");
		mRangeBloodpressurePickerDialog.setTitleLineVisibility(View.INVISIBLE);
		mRangeBloodpressurePickerDialog.setButton1("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mRangeBloodpressurePickerDialog.dismiss();
			}
		});
		mRangeBloodpressurePickerDialog.setButton2("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The confirmed pair replaces the local limits before the server call, so they
				// stay changed even if editDeviceBP fails.
				systolic_pressure = mRangeBloodpressurePickerDialog.getLowValue();
				diastolic_pressure = mRangeBloodpressurePickerDialog.getHighValue();
				editDeviceBP(systolic_pressure,diastolic_pressure);
				mRangeBloodpressurePickerDialog.dismiss();
			}
		});
		mRangeBloodpressurePickerDialog.show();
	}
    
	private void editDevice(String action) {
		if (mDevice == null) {
			return;
		}
		showLoadingDialog("处理中...");
		// Sends the given action with the value 1. In this screen it is called only with
		// bluetooth_enable, which is why success shows a bluetooth toast.
		DeviceApi.getInstance(mContext).editDevice(mDevice.mId, action, "1", new HttpCallback() {

			@Override
			public void onError(String result) {
				dismissLoadingDialog();
			}

			@Override
			public void onComplete(BaseMessage result) {
				dismissLoadingDialog();
				if (result.isSuccess()) {
					ActivityUtil.showToast(mContext, "打开蓝牙成功", Toast.LENGTH_LONG);
				}else{
					ActivityUtil.showToast(mContext, result.getError_desc());
				}

			}
		});
	}
	//设置血压阀值
	private void editDeviceBP(int systolicPressure, int diastolicPressure) {
		// A server failure shows its error text, and success is silent.
		if (mDevice != null) {
			showLoadingDialog("处理中...");
			DeviceApi.getInstance(mContext).editDeviceBP(mDevice.mId,systolicPressure,diastolicPressure, new HttpCallback() {

				@Override
				public void onError(String result) {
					dismissLoadingDialog();
				}

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if (!result.isSuccess()) {
						ActivityUtil.showToast(mContext, result.getError_desc());
					}
				}
			});
		}
	}
    
	//获取当前设备信息
	private void prepareMeasurement()
	{
		// Loads a fresh server copy of the device before measuring. Its wear_updated_at becomes
		// the baseline for the not-worn check during polling, and the newest reading then fetched
		// the baseline for the new-reading check, whatever page is shown.
		if(mDevice != null && !TextUtils.isEmpty(mDevice.mId)){
			showLoadingDialog("准备中...");
			DeviceApi.getInstance(mContext).getDeviceInfo(mDevice.mId, new HttpCallback(){

				@Override
				public void onError(String result) {
					dismissLoadingDialog();
				}

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if (result.isSuccess()) {
						Device device = (Device) result.getResult("Device");
						if(device != null){
							mDevice = device;
							showLoadingDialog("准备中...");
							// The second request starts only after the first succeeds, so a
							// measurement is never triggered without both baselines; a failure in
							// either step stops here without a toast.
							DeviceApi.getInstance(mContext).getDeviceBloodPressureData2(mDevice.mId, new HttpCallback() {

								@Override
								public void onError(String result) {
									dismissLoadingDialog();
								}

								@Override
								public void onComplete(BaseMessage result) {
									dismissLoadingDialog();
									if (result.isSuccess()) {
										ArrayList<Bloodpressuredata> list = (ArrayList<Bloodpressuredata>) result.getResultList("Bloodpressuredata");
										// The first element is taken as the newest reading. An
										// empty list leaves null, so polling will accept any
										// reading as new.
										mLastBloodPressureData = list != null && list.size() > 0 ? list.get(0) : null;
										actionBloodPressureDevice();
									}
								}
							});
							
						}
					}
				}});
		}
	}
	//请求设备测血压
	private void actionBloodPressureDevice() {
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
			showLoadingDialog("请求中...");
			DeviceApi.getInstance(mContext).actionDevice(mDevice.mId,"get_bloodpressuredata", new HttpCallback() {

				@Override
				public void onError(String result) {
					dismissLoadingDialog();
				}

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if (result.isSuccess()) {
						ActivityUtil.showToast(mContext, "正在测量中...");
						// The new label blocks another tap from starting a second measurement,
						// since onClick acts only on 测一下.
						mBluetoothBtn.setText("测量中");
				        // The first poll runs after 10 ms and the next ones every DATAINTERVAL.
				        dataHandler.postDelayed(dataRunnable, 10);  
					}else{
						ActivityUtil.showToast(mContext, result.getError_desc(), Toast.LENGTH_SHORT);
					}
				}
			});
		}
	}
	
	//轮询设备最新血压数据，超过次数则提示超时
	private void pollLatestBloodPressureData() {
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
			// count is raised before the check, so runs 1 to 11 poll and run 12 times out.
			count++;
			if(count < 12){
		        // The next run is queued before the request is sent, so polling keeps its pace
		        // even if a reply is slow or lost, and every branch that stops must remove it.
		        dataHandler.postDelayed(dataRunnable, DATAINTERVAL);  
				DeviceApi.getInstance(mContext).getDeviceBloodPressureData2(mDevice.mId, new HttpCallback() {

					@Override
					public void onError(String result) {
						dismissLoadingDialog();
					}

					@Override
					public void onComplete(BaseMessage result) {
						dismissLoadingDialog();
						if (result.isSuccess()) {
							ArrayList<Bloodpressuredata> bloodpressuredataList = (ArrayList<Bloodpressuredata>) result.getResultList("Bloodpressuredata");
							if(bloodpressuredataList != null && bloodpressuredataList.size() > 0){
								// Index 0 is compared with the baseline by time_begin. A different
								// value stops polling, reloads the newest page and vibrates.
								Bloodpressuredata bloodpressuredata = bloodpressuredataList.get(0);
									// With no baseline, any reading counts as the result of this
									// measurement.
									if(mLastBloodPressureData == null){
										mBluetoothBtn.setText("测一下");
										mLastBloodPressureData = bloodpressuredata;
										showData(mLastBloodPressureData);
										// page is reset to 0 so the reload with isPre=true asks
										// for page 1.
										page = 0;
										getDeviceBloodPressureData(true);
										count = 0;
								        dataHandler.removeCallbacks(dataRunnable);  
								        vibrate();
									}else if (mLastBloodPressureData != null && !TextUtils.equals(bloodpressuredata.getTime_begin(), mLastBloodPressureData.getTime_begin())) {
										// 不是已有的最新数据则更新数据
										mBluetoothBtn.setText("测一下");
											mLastBloodPressureData = bloodpressuredata;
											showData(mLastBloodPressureData);
											page = 0;
											getDeviceBloodPressureData(true);
											count = 0;
									        dataHandler.removeCallbacks(dataRunnable);  
									        vibrate();
									}else if (mLastBloodPressureData != null && mDevice != null && bloodpressuredata.mDevice != null && !TextUtils.equals(bloodpressuredata.mDevice.getWear_updated_at(), mDevice.getWear_updated_at())) {
										if("1".equals(bloodpressuredata.mDevice.getWear_flag())){
											mBluetoothBtn.setText("测一下");
											count = 0;
									        dataHandler.removeCallbacks(dataRunnable);  
									        showTipsDialog("设备未佩戴");
										}
									}
								}
						}
					}
				});
			}else{//多次请求仍无新数据
				// Reached on the twelfth run with no new reading.
				count = 0;
				mBluetoothBtn.setText("测一下");
		        dataHandler.removeCallbacks(dataRunnable); 
		        showTipsDialog("测量超时！"); 
			}
		}

	}
	  private void vibrate() {  
		   Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);  
		   // Waits 100 ms, vibrates 400, pauses 100, vibrates 400; the repeat index -1 plays the
		   // pattern once.
		   long [] pattern = {100,400,100,400};  
		   vibrator.vibrate(pattern,-1);
		}
}
