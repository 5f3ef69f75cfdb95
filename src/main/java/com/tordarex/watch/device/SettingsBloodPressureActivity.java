/*
 * Edits the blood-pressure alarm thresholds of the current device, and only the device group's
 * owner may change them. Each onResume fetches two sources: a bar (systolic and diastolic low/high
 * pairs) from the health service, and device-side thresholds through DeviceApi. Both responses
 * redraw the same two labels from shared fields. Confirming a picker updates those fields, posts
 * the full bar back to the health service, and sends one threshold to the device through
 * DeviceApi. If the bar has not loaded yet, a pending flag defers the post until getHealthBar
 * returns.
 */
package com.tordarex.watch.device;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dialog.RangeBloodpressurePickerDialog_dbp;
import com.tordarex.watch.dialog.RangeBloodpressurePickerDialog_sbp;
import com.tordarex.watch.model.BJParam;
import com.tordarex.watch.model.BJParam2;
import com.tordarex.watch.model.Bar;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.JsonUtil;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;
import com.tordarex.watch.utils.TimeUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SettingsBloodPressureActivity extends BaseActivity implements View.OnClickListener {
	private Device mDevice;// 设备对象
	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	
	private LinearLayout mLayout1;
	private TextView mTv1;
	private LinearLayout mLayout2;
	private TextView mTv2;
	
	private RangeBloodpressurePickerDialog_sbp mRangeBloodpressurePickerDialog_sbp;// 高压选择器
	private RangeBloodpressurePickerDialog_dbp mRangeBloodpressurePickerDialog_dbp;// 低压选择器
	
	/**
	 * Device-side thresholds loaded by showData and sent by editDevice; the labels show them
	 * together with sbp_l and dbp_h.
	 */
	private int systolic_pressure_h = 140;// 血压最高值
	private int diastolic_pressure_l = 70;// 血压最低值
	
	//收缩压低压值，默认100
	private int sbp_l = 100;
	//收缩压高压值，默认140
	private int sbp_h = 140;
	//舒张压低压值，默认70
	private int dbp_l = 70;
	//舒张压高压值，默认90
	private int dbp_h = 90;
	
	/**
	 * The last bar loaded; barset posts a whole bar, so posting waits until one has been fetched.
	 */
	private Bar mBar;
	// 阀值未取到时选定的收缩压/舒张压范围：取到阀值后保留并提交，提交成功后清除
	private boolean mSbpPending = false;
	private boolean mDbpPending = false;
	private Person mPerson;

	
	/**
	 * True only when the device's group owner id equals the stored person's id; any exception,
	 * such as a missing device or person, leaves it false.
	 */
	private boolean mIsManager = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_pressure_settings);
		initView();
		initData();
		setListener();
	}

	private void initView(){
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		
		mLayout1 = (LinearLayout) findViewById(R.id.blood_pressure_layout1);
		mTv1 = (TextView) findViewById(R.id.blood_pressure_tv1);
		mLayout2 = (LinearLayout) findViewById(R.id.blood_pressure_layout2);
		mTv2 = (TextView) findViewById(R.id.blood_pressure_tv2);
	}
	
	private void initData(){
		mTitleTv.setText("血压阀值设置");
		// Reads the device row flagged iscurrent = 1 and the person row without a filter; either
		// may be null, and the calls below guard for that.
		mDevice = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[] { "1" });
		mPerson = MyApplication.getInstance().getPersonDaoInface().viewPerson(null, null);
		try{
			if(mDevice.getGroup_ownerid().equals(mPerson.mId)){
				mIsManager = true;
			}else{
				mIsManager = false;
			}
		}catch(Exception e){
			mIsManager = false;
		}
		
		if (mDevice != null) {
			String softWare = mDevice.getSoftware_version();
			if (!TextUtils.isEmpty(softWare)) {
				softWare.toLowerCase();
			}
		}
	}
	
	private void setListener(){
		mBackLayout.setOnClickListener(this);
		mLayout1.setOnClickListener(this);
		mLayout2.setOnClickListener(this);
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		// Back always works; for a non-manager, any other click only shows a toast, and a
		// CompoundButton would be toggled back to undo its own state change.
		if(v.getId()==R.id.lay_go_back || mIsManager){
		switch (v.getId()) {
		case R.id.blood_pressure_layout1:
			// The pickers open with the pairs the labels show: sbp_l with the device high, and the
			// device low with dbp_h.
			showRangePickerDialog_sbp(sbp_l, systolic_pressure_h);
			break;
		case R.id.blood_pressure_layout2:
			showRangePickerDialog_dbp(diastolic_pressure_l, dbp_h);
			break;
		case R.id.lay_go_back:
			onBackPressed();
			break;
		}
		}else{
			ActivityUtil.showToast(mContext,"只有管理员才能操作");
			if(v instanceof CompoundButton){
				((CompoundButton)v).toggle();
			}
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both requests run on every resume and may finish in either order; each one redraws both
		// labels from the current fields.
		getHealthBar();
		getDeviceInfo();
	}
	
	//获取血压阀值
	private void getHealthBar(){
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
			// Without a device id no request is made; without a network only a toast is shown.
			if (!ActivityUtil.hasNetwork(mContext)) {
				ActivityUtil.showToast(mContext, "请检查网络");
			} else {
				HttpUtils http = new HttpUtils();
				// A cache expiry of 0 makes every fetch go to the network.
				http.configCurrentHttpCacheExpiry(0);
				BJParam p = new BJParam();
				p.setImei(mDevice.mId);
				p.setSendtime(TimeUtils.getDateStr("yyyy-MM-dd HH:mm:ss"));
				p.setSign("YOUR_SIGN_KEY");
				Gson gson = new Gson();
				String json = gson.toJson(p);
				RequestParams params = new RequestParams();
				try {
					// An encoding failure is only logged, and the request is still sent.
					params.setBodyEntity(new StringEntity(json, "UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				http.send(HttpRequest.HttpMethod.POST, "http://health.example/v10/api/barget.php", params,
						new RequestCallBack<String>() {
							
							@Override
							public void onFailure(HttpException error, String msg) {
								ActivityUtil.showToast(mContext, msg);
							}
							
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								JSONObject obj;
								try {
									obj = new JSONObject(responseInfo.result);
									if(obj.has("bar")){
										JSONObject jo = new JSONObject(obj.getString("bar"));
										mBar = (Bar) JsonUtil.json2model("com.tordarex.watch.model.Bar", jo);
										if(mBar!=null){
											// Pending picks are not overwritten by server values;
											// for example, a sbp pick of 90-150 made before the
											// bar loaded keeps sbp_l at 90 even if the response
											// says 100.
											if(!mSbpPending){
												sbp_l = StringUtils.string2Int(mBar.getSbp_l());
												sbp_h = StringUtils.string2Int(mBar.getSbp_h());
											}
											if(!mDbpPending){
												dbp_l = StringUtils.string2Int(mBar.getDbp_l());
												dbp_h = StringUtils.string2Int(mBar.getDbp_h());
											}
											
											mTv1.setText(sbp_l + "-" + systolic_pressure_h + "mmHg");
											mTv2.setText(diastolic_pressure_l + "-" + dbp_h + "mmHg");
											// mBar is set by now, so editDevice_sbp posts at once
											// and does not loop back here; it sends sbp_l/sbp_h
											// plus the current dbp fields, so a pending dbp-only
											// pick goes out too.
											if(mSbpPending || mDbpPending){
												editDevice_sbp(sbp_l+"", sbp_h+"");
											}
										}
									}
								} catch (Exception e) {
								}
							}
						});
			}
		}
	}
	
	//获取设备中的阀值
	private void getDeviceInfo() {
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
			DeviceApi.getInstance(mContext).getDeviceInfo(mDevice.mId, new HttpCallback() {
				@Override
				public void onError(String error) {
					// No dialog is opened here; this closes any loading dialog still shown by
					// editDevice.
					dismissLoadingDialog();
				}
				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if (result.isSuccess()) {
						Device device = (Device) result.getResult("Device");
						if (device != null) {
							showData(device);
						}
					} else {
						ActivityUtil.showToast(mContext, result.getError_desc());
					}
				}
			});
		}
	}

	private void showData(Device device){
		if(device!=null){
			// Only the device-side high systolic and low diastolic values are taken; the bar
			// fields are left alone.
			systolic_pressure_h = StringUtils.string2Int(device.getSystolic_pressure_h());
			diastolic_pressure_l = StringUtils.string2Int(device.getDiastolic_pressure_l());
			
			mTv1.setText(sbp_l + "-" + systolic_pressure_h + "mmHg");
			mTv2.setText(diastolic_pressure_l + "-" + dbp_h + "mmHg");
		}
	}
	
	/** 显示收缩压范围选择器 */
	private void showRangePickerDialog_sbp(int l,int h) {
		// Clamps the systolic low into 60-120 and the high into 90-200 before opening; for
		// example, a low of 130 opens at 120, and a high of 0 opens at 90.
		if(l < 60){
			l = 60;
		}
		if(l >120){
			l = 120;
		}
		
		if(h < 90){
			h = 90;
		}
		if(h >200){
			h = 200;
		}
		
		
		mRangeBloodpressurePickerDialog_sbp = new RangeBloodpressurePickerDialog_sbp(mContext, l, h);
		mRangeBloodpressurePickerDialog_sbp.setTitle("收缩压阀值");
		mRangeBloodpressurePickerDialog_sbp.setTitleLineVisibility(View.INVISIBLE);
		mRangeBloodpressurePickerDialog_sbp.setButton1("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mRangeBloodpressurePickerDialog_sbp.dismiss();
			}
		});
		
		mRangeBloodpressurePickerDialog_sbp.setButton2("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//血压阀值为收缩压的最大值和舒张压的最小值
				systolic_pressure_h = mRangeBloodpressurePickerDialog_sbp.getHighValue();
				sbp_l = mRangeBloodpressurePickerDialog_sbp.getLowValue();
				sbp_h = systolic_pressure_h;
				mTv1.setText(sbp_l + "-" + sbp_h + "mmHg");
				//提交阀值到服务器
				editDevice_sbp(sbp_l+"",sbp_h+"");
				//提交阀值到固件
				editDevice("systolic_pressure_h", systolic_pressure_h+"");
				mRangeBloodpressurePickerDialog_sbp.dismiss();

			}
		});
		mRangeBloodpressurePickerDialog_sbp.show();
	}
	
	/** 显示舒张压范围选择器 */
	private void showRangePickerDialog_dbp(int l,int h) {
		// Clamps the diastolic low into 50-100 and the high into 70-120; for example, a high of
		// 130 opens at 120.
		if(l < 50){
			l = 50;
		}
		if(l >100){
			l = 100;
		}
		if(h < 70){
			h = 70;
		}
		if(h >120){
			h = 120;
		}
		
		mRangeBloodpressurePickerDialog_dbp = new RangeBloodpressurePickerDialog_dbp(mContext, l, h);
		mRangeBloodpressurePickerDialog_dbp.setTitle("舒张压阀值");
		mRangeBloodpressurePickerDialog_dbp.setTitleLineVisibility(View.INVISIBLE);
		mRangeBloodpressurePickerDialog_dbp.setButton1("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mRangeBloodpressurePickerDialog_dbp.dismiss();
			}
		});
		
		mRangeBloodpressurePickerDialog_dbp.setButton2("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The chosen low becomes both the device-side value and dbp_l.
				diastolic_pressure_l = mRangeBloodpressurePickerDialog_dbp.getLowValue();
				dbp_l = diastolic_pressure_l;
				dbp_h = mRangeBloodpressurePickerDialog_dbp.getHighValue();
				mTv2.setText(dbp_l + "-" + dbp_h + "mmHg");
				//提交到服务器
				editDevice_dbp(dbp_l+"",dbp_h+"");
				//提交到固件
				editDevice("diastolic_pressure_l", dbp_l+"");
				mRangeBloodpressurePickerDialog_dbp.dismiss();
			}
		});
		mRangeBloodpressurePickerDialog_dbp.show();
	}
	
	
	// 修改设备中的血压阀值
		private void editDevice(final String key, final String value) {
			// Shows a loading dialog; errors only close it, and success needs no further work
			// because the fields and labels were already updated.
			if (mDevice != null) {
				showLoadingDialog("处理中...");
				
				DeviceApi.getInstance(mContext).editDevice(mDevice.mId, key, value, new HttpCallback() {
					@Override
					public void onError(String error) {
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
		
		//提交阀值到服务器
		private void editDevice_sbp(String l,String h) {
			if(mDevice!=null){
				// Without a bar, it marks the pick as pending and fetches one; getHealthBar then
				// posts with the current fields, which already hold l and h.
				if(mBar==null){
					mSbpPending = true;
					getHealthBar();
				}else{
					HttpUtils http = new HttpUtils();
					http.configCurrentHttpCacheExpiry(0);
					BJParam2 p = new BJParam2();
					p.setImei(mDevice.mId);
					p.setSendtime(TimeUtils.getDateStr("yyyy-MM-dd HH:mm:ss"));
					p.setSign("YOUR_SIGN_KEY");
					// The whole bar is resent, so the diastolic half is taken from the fields to
					// keep it as it was.
					mBar.setSbp_l(l);
					mBar.setSbp_h(h);
					mBar.setDbp_l(dbp_l+"");
					mBar.setDbp_h(dbp_h+"");
					p.setBar(mBar);
					Gson gson = new Gson();
					String json = gson.toJson(p);
					RequestParams params = new RequestParams();
					try {
						params.setBodyEntity(new StringEntity(json, "UTF-8"));
						
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					http.send(HttpRequest.HttpMethod.POST, "http://health.example/v10/api/barset.php", params,
							new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException error, String msg) {
									// On failure the pending flags stay set, so the next onResume
									// fetch posts again.
									ActivityUtil.showToast(mContext, msg);
								}
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									// Both flags are cleared because this request carried both
									// pairs.
									mSbpPending = mDbpPending = false;
									dismissLoadingDialog();
								}
							});
				}
			}
		}
		
		//提交阀值到服务器
		private void editDevice_dbp(String l,String h) {
			if(mDevice!=null){
				// Same deferral as the systolic path: mark the pick as pending and fetch the bar
				// first.
				if(mBar==null){
					mDbpPending = true;
					getHealthBar();
				}else{
					HttpUtils http = new HttpUtils();
					http.configCurrentHttpCacheExpiry(0);
					BJParam2 p = new BJParam2();
					p.setImei(mDevice.mId);
					p.setSendtime(TimeUtils.getDateStr("yyyy-MM-dd HH:mm:ss"));
					p.setSign("YOUR_SIGN_KEY");
					// The systolic half comes from the fields so the full bar is resent unchanged
					// except for the diastolic pair.
					mBar.setSbp_l(sbp_l+"");
					mBar.setSbp_h(sbp_h+"");
					mBar.setDbp_l(l);
					mBar.setDbp_h(h);
					p.setBar(mBar);
					Gson gson = new Gson();
					String json = gson.toJson(p);
					RequestParams params = new RequestParams();
					try {
						params.setBodyEntity(new StringEntity(json, "UTF-8"));
						
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					http.send(HttpRequest.HttpMethod.POST, "http://health.example/v10/api/barset.php", params,
							new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException error, String msg) {
									ActivityUtil.showToast(mContext, msg);
								}
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									// Both flags are cleared because the request carried both the
									// systolic and diastolic pairs.
									mSbpPending = mDbpPending = false;
									dismissLoadingDialog();
								}
							});
				}
			}
		}
}
