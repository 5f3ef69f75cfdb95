/*
 * Lets the user edit six on/off navigation preferences carried in through the launching intent's
 * extras, then returns them to NaviCustomActivity. onCreate copies the extras into the boolean
 * fields and binds the six toggles and their status labels. onResume pushes those fields onto the
 * toggles, and onToggle writes each change back into its field and label. Both the on-screen back
 * row and the hardware back key pack the fields, plus the untouched theme value, into a new
 * bundle. They then bring NaviCustomActivity forward with it and close this screen.
 */
package com.tordarex.watch.locus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.widget.toggle.ToggleButton;

public class NaviSettingActivity extends Activity implements View.OnClickListener, ToggleButton.OnToggleChanged {

	/** 后退按钮 **/
	private LinearLayout mBackLayout;
	/** 导航标题 **/
	private TextView mTitleTv;
	/**
	 * Read from the "theme" extra with a default of 0; nothing here changes it, so it is handed
	 * back unchanged in getBundle.
	 */
	private int mThemeStyle;
	/** 日夜模式 **/
	private ToggleButton mDayNightToggle;
	private TextView mDayNightTv;
	/** 偏航重算 **/
	private ToggleButton mDeviationToggle;
	private TextView mDeviationTv;
	/** 拥堵重算 **/
	private ToggleButton mJamToggle;
	private TextView mJamTv;
	
	/** 交通广播 **/
    private ToggleButton mTrafficToggle;
    private TextView mTrafficTv;
    /** 摄像头广播 **/
    private ToggleButton mCameraToggle;
    private TextView mCameraTv;
    /** 手机屏幕常亮 **/
    private ToggleButton mScreenToggle;
    private TextView mScreenTv;
	
	/**
	 * These defaults only apply when the intent carries no extras at all; once a bundle exists,
	 * processBundle overwrites every flag.
	 */
	private boolean mDayNightFlag = false;
	private boolean mDeviationFlag = true;
	private boolean mJamFlag = true;
	private boolean mTrafficFlag = true;
	private boolean mCameraFlag = true;
	private boolean mScreenFlag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navisetting);
		Bundle extras = getIntent().getExtras();
		// getExtras may return null, which processBundle tolerates; the flags must be filled
		// before onResume calls setViewContent, or the toggles show the defaults instead.
		processBundle(extras);
		initView();
		// Must follow initView, since it registers listeners on the views that initView looks up.
		initListener();
	}
	
	private void initView() {
		mBackLayout = (LinearLayout)findViewById(R.id.lay_go_back);
		mBackLayout.setVisibility(View.VISIBLE);
		
		mTitleTv = (TextView)findViewById(R.id.navigation_bar_title);
		mTitleTv.setText("导航设置");
		
		mDayNightToggle = (ToggleButton)findViewById(R.id.day_night_toggle);
		mDeviationToggle = (ToggleButton)findViewById(R.id.deviation_toggle);
		mJamToggle = (ToggleButton)findViewById(R.id.jam_toggle);
		mTrafficToggle = (ToggleButton)findViewById(R.id.traffic_toggle);
		mCameraToggle = (ToggleButton)findViewById(R.id.camera_toggle);
		mScreenToggle = (ToggleButton)findViewById(R.id.screen_toggle);
		
		mDayNightTv = (TextView)findViewById(R.id.day_night_status_tv);
		mDeviationTv = (TextView)findViewById(R.id.deviation_status_tv);
		mJamTv = (TextView)findViewById(R.id.jam_status_tv);
		mTrafficTv = (TextView)findViewById(R.id.traffic_status_tv);
		mCameraTv = (TextView)findViewById(R.id.camera_status_tv);
		mScreenTv = (TextView)findViewById(R.id.screen_status_tv);
	}
	
	private void initListener() {
		mBackLayout.setOnClickListener(this);
		mDayNightToggle.setOnToggleChanged(this);
		mDeviationToggle.setOnToggleChanged(this);
		mJamToggle.setOnToggleChanged(this);
		mTrafficToggle.setOnToggleChanged(this);
		mCameraToggle.setOnToggleChanged(this);
		mScreenToggle.setOnToggleChanged(this);
	}
	
	/**
	 * Mirrors each flag onto its toggle; because onResume calls it, every return to this screen
	 * re-applies the current field values.
	 */
	private void setViewContent() {
		if(mDayNightFlag){
			mDayNightToggle.toggleOn();
		} else
			mDayNightToggle.toggleOff();
		if(mDeviationFlag){
			mDeviationToggle.toggleOn();
		} else
			mDeviationToggle.toggleOff();
		if(mJamFlag){
			mJamToggle.toggleOn();
		} else
			mJamToggle.toggleOff();
		
		if(mTrafficFlag){
			mTrafficToggle.toggleOn();
		} else
			mTrafficToggle.toggleOff();
		if(mCameraFlag){
			mCameraToggle.toggleOn();
		} else
			mCameraToggle.toggleOff();
		if(mScreenFlag){
			mScreenToggle.toggleOn();
		} else
			mScreenToggle.toggleOff();
	}
	
	private void processBundle(Bundle bundle) {
		if( bundle != null ){
			mThemeStyle = bundle.getInt("theme",0);
			// getBoolean without a default yields false for a missing key, so an extras bundle
			// holding only "theme" turns all six flags off, including those whose field default is
			// true.
			mDayNightFlag = bundle.getBoolean("daynightmode");
			mDeviationFlag = bundle.getBoolean("deviationrecalculation");
			mJamFlag = bundle.getBoolean("jamrecalculation");
			mTrafficFlag = bundle.getBoolean("trafficbroadcast");
			mCameraFlag = bundle.getBoolean("camerabroadcast");
			mScreenFlag = bundle.getBoolean("screenon");
		}
	}
	
	/**
	 * Uses exactly the keys processBundle reads, so a value passed in comes back out unchanged
	 * unless a toggle altered it.
	 */
	private Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("daynightmode", mDayNightFlag);
		bundle.putBoolean("deviationrecalculation", mDeviationFlag);
		bundle.putBoolean("jamrecalculation", mJamFlag);
		bundle.putBoolean("trafficbroadcast", mTrafficFlag);
		bundle.putBoolean("camerabroadcast", mCameraFlag);
		bundle.putBoolean("screenon", mScreenFlag);
		bundle.putInt("theme", mThemeStyle);
		return bundle;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lay_go_back:
				Intent intent = new Intent(NaviSettingActivity.this,
						NaviCustomActivity.class);
				intent.putExtras(getBundle());
				// REORDER_TO_FRONT brings an existing NaviCustomActivity instance forward instead
				// of creating a new one; that instance then receives this bundle through
				// onNewIntent rather than onCreate.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Handles the hardware back key the same way as the back row, so both exits send the current
	 * settings to NaviCustomActivity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(NaviSettingActivity.this,
					NaviCustomActivity.class);
			intent.putExtras(getBundle());
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		setViewContent();
	}
	
	@Override
	public void onToggle(boolean on, ToggleButton toggleButton) {
		// Dispatches by view id; each branch stores the new state and updates the matching label,
		// with wording that differs per row.
		switch (toggleButton.getId()) {
			case R.id.day_night_toggle:
				if(on){
					mDayNightFlag = true;
					mDayNightTv.setText("夜间模式");
				} else {
					mDayNightFlag = false;
					mDayNightTv.setText("白天模式");
				}
				break;
			case R.id.deviation_toggle:
				if(on) {
					mDeviationFlag = true;
					mDeviationTv.setText("是");
				} else {
					mDeviationFlag = false;
					mDeviationTv.setText("否");
				}
				break;
			case R.id.jam_toggle:
				if (on) {
					mJamFlag = true;
					mJamTv.setText("是");
				} else {
					mJamFlag = false;
					mJamTv.setText("否");
				}
				break;
			case R.id.traffic_toggle:
				if (on) {
					mTrafficFlag = true;
					mTrafficTv.setText("开启");
				} else {
					mTrafficFlag = false;
					mTrafficTv.setText("关闭");
				}
				break;
			case R.id.camera_toggle:
				if (on) {
					mCameraFlag = true;
					mCameraTv.setText("开启");
				} else {
					mCameraFlag = false;
					mCameraTv.setText("关闭");
				}
				break;
	
			case R.id.screen_toggle:
				if (on) {
					mScreenFlag = true;
					mScreenTv.setText("是");
				} else {
					mScreenFlag = false;
					mScreenTv.setText("否");
				}
				break;
		}
	}

}
