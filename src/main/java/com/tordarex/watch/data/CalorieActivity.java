/*
 * Shows one day's calorie total and pedometer records for the device flagged as current in the
 * local device store, and lets the user move back and forth a day at a time. onCreate builds the
 * views, reads the current device (name, owner avatar, step goal), then requests data for today's
 * date. The previous and next handlers shift mLongDatetime by one day and request again. Each
 * request disables both day buttons until its callback returns, and a successful response fills
 * the arc bar and the count view.
 */
package com.tordarex.watch.data;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Pedometerdata;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.utils.StringUtils;
import com.tordarex.watch.utils.TimeUtils;
import com.tordarex.watch.widget.CircleImageView;
import com.tordarex.watch.widget.ColorArcProgressBar;
import com.tordarex.watch.widget.pedometer.PedometerCountView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;

public class CalorieActivity extends BaseActivity implements View.OnClickListener
{
    private TextView mTitleTv;
    private LinearLayout mBackLayout;
    private LinearLayout mAddLayout;
    private TextView mAddTv;
    
    private LinearLayout mDeviceLayout;
    private CircleImageView mDeviceAvatarImg;
    private TextView mDeviceNameTv;
    
    private TextView mDateTv;
    private TextView mPreTv;
    private TextView mNextTv;
    
    private PedometerCountView mPedometerCountView;
    private ColorArcProgressBar mCircleBar;
    
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms. Day navigation adds or subtracts exactly this amount,
     * so moves are fixed 24-hour steps from the creation moment.
     */
    private final long ONE_DAY_TIME = 1000 * 60 * 60 * 24;
    /**
     * The day being shown, in epoch milliseconds. It starts at the moment the activity is created
     * and is formatted as yyyyMMdd for each request.
     */
    private long mLongDatetime = System.currentTimeMillis();
    /**
     * Fallback step goal, kept unless the current device supplies a positive value in
     * refreshCurrentDevice.
     */
    private int mStepObjective = 5000;
    /**
     * Value pushed to the arc bar. It is reset to zero on every successful response before the
     * first record's calorie is added.
     */
    private float mCalorie = 0;
    
    /**
     * When no current device is found, no name, avatar or data request is made.
     */
    private Device mDevice;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calorie);
        initView();
        initData();
        setListener();
        // Must follow initData, because refreshCurrentDevice there sets mDevice. Without a device
        // the request returns early.
        getDevicePostureData(TimeUtils.long2StrDate(mLongDatetime, "yyyyMMdd")); 
    }
    
    private void initView()
    {
        mBackLayout = (LinearLayout)findViewById(R.id.lay_go_back);
        mBackLayout.setVisibility(View.VISIBLE);
        
        mTitleTv = (TextView)findViewById(R.id.navigation_bar_title);
        mAddLayout = (LinearLayout)findViewById(R.id.lay_btn_set);
        mAddTv = (TextView)findViewById(R.id.tv_set);

        mDeviceLayout = (LinearLayout) findViewById(R.id.device_layout);
        mDeviceAvatarImg = (CircleImageView) findViewById(R.id.device_avatar_imv);
        mDeviceNameTv = (TextView) findViewById(R.id.device_name_tv);
        
        mDateTv = (TextView)findViewById(R.id.calorie_date_tv);
        mPreTv = (TextView)findViewById(R.id.calorie_pre_tv);
        mNextTv = (TextView)findViewById(R.id.calorie_next_tv);
        // Hidden at start because the first day shown is today, and only past days can be visited.
        mNextTv.setVisibility(View.INVISIBLE);
        
        mCircleBar = (ColorArcProgressBar)findViewById(R.id.calorie_bar);
        
        mPedometerCountView = (PedometerCountView)findViewById(R.id.pedometer_count_view);
    }
    
    private void initData()
    {
        mTitleTv.setText("热量");
        mAddLayout.setVisibility(View.VISIBLE);
        Drawable drawable=this.getResources().getDrawable(R.drawable.add);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
        mAddTv.setCompoundDrawables(null, null, drawable, null);
        // Clears the count view before any data has arrived.
        mPedometerCountView.refresh(null);
        showDate(mLongDatetime);
        
        // Reads mDevice, which the first data request in onCreate depends on.
        refreshCurrentDevice();
    }
    
    private void setListener()
    {
        mBackLayout.setOnClickListener(this);
        mAddLayout.setOnClickListener(this);
        mDeviceLayout.setOnClickListener(this);
        
        mPreTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.calorie_pre_tv:
            {
                getPrePostureData(); 
                break;
            }
                
            case R.id.calorie_next_tv:
            {
                getNextPostureData(); 
                break;
            }
            
            case R.id.lay_go_back:
            {
               onBackPressed();
                break;
            }
            
            case R.id.lay_btn_set:
            {
              // A fresh popup is built on every tap. Its one item reports position 0, which opens
              // the calorie settings screen.
              CaloriePopWindow menu = new CaloriePopWindow(this);
              menu.showPopupWindow(mAddLayout);
              menu.setOnItemClicked(new CaloriePopWindow.OnItemClicked()
                {
                    @Override
                    public void onItemClicked(int position)
                    {
                         switch (position){
                             case 0:{
                                 redirectToActivity(mContext, CalorieSettingsActivity2.class, null);
                                 break;
                             }
                         }
                    }
                });
              
                break;
            }
            
            default:
            {
                break;
            }
        }
    }
    
    private void showDate(long longDatetime)
    {
        long currentTime = System.currentTimeMillis();
        // A gap under 86,400,000 ms counts as today, and "next" is hidden so no future day can be
        // requested. After one "pre" tap the gap is at least one full day, so the date is written
        // out and "next" appears.
        if (currentTime - mLongDatetime < ONE_DAY_TIME)
        {
            mNextTv.setVisibility(View.INVISIBLE);
            mDateTv.setText("今天");
        }
        else
        {
            mNextTv.setVisibility(View.VISIBLE);
            mDateTv.setText(TimeUtils.long2StrDate(mLongDatetime, "yyyy年M月d日"));
        }
    }
    
    
    public void refreshCurrentDevice()
    {
        // Picks the row whose iscurrent column equals "1".
        mDevice = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[]
        {
            "1",
        });
        if (mDevice != null)
        {
            String deviceName = mDevice.getName();
            // An empty name is replaced by a placeholder label.
            if (TextUtils.isEmpty(deviceName))
            {
                deviceName = "无昵称";
            }
            mDeviceNameTv.setText(deviceName);
        }
        
        if (mDevice != null && mDevice.mOwner != null && !TextUtils.isEmpty(mDevice.mOwner.getAvatar_url()))
        {
            String imageUrl = mDevice.mOwner.getAvatar_url();
            // An avatar path without "http" is treated as server-relative and prefixed with the
            // fixed API host. Full URLs are used unchanged.
            if (!imageUrl.contains("http"))
            {
                imageUrl = "http://api.vendor.example:8888" + mDevice.mOwner.getAvatar_url();
            }
            // The default device avatar is passed in the display options for this load.
            ImageLoader.getInstance().displayImage(imageUrl, mDeviceAvatarImg, MyApplication.getInstance().getOptions(R.drawable.default_device_avatar));
        }
        
        if (mDevice != null)
        {
            // Any parsed goal of zero or below falls back to 5000.
            mStepObjective = StringUtils.string2Int(mDevice.getStep_objective());
            if(mStepObjective <= 0)
            {
                mStepObjective = 5000;
            }
        }
        
        if (mDevice != null)
        {
            if ("BY102".equals(mDevice.getType()) || "BY007".equals(mDevice.getType()) 
                  || "K1".equals(mDevice.getType()) || "BY102_LOC".equals(mDevice.getType()))
            {
            }
            else if ("BY102_NO_HR".equals(mDevice.getType()))
            {
            }
        }
    }
    
    private synchronized void getPrePostureData()
    {
        // Steps back 24 hours, then requests and relabels. The request disables both buttons, so
        // repeated taps while loading are not delivered.
        mLongDatetime -= ONE_DAY_TIME;
        getDevicePostureData(TimeUtils.long2StrDate(mLongDatetime, "yyyyMMdd")); 
        showDate(mLongDatetime);
    }
    
    private synchronized void getNextPostureData()
    {
        // Reachable only while "next" is visible, that is, while the shown day is at least a day
        // before now.
        mLongDatetime += ONE_DAY_TIME;
        getDevicePostureData(TimeUtils.long2StrDate(mLongDatetime, "yyyyMMdd")); 
        showDate(mLongDatetime);
    }
    
    // 获取设备计步数据
    private void getDevicePostureData(String date)
    {
        // With no device or an empty id, nothing is requested and the buttons keep their current
        // state.
        if (mDevice == null || TextUtils.isEmpty(mDevice.mId))
        {
            return;
        }
        // Blocks further day changes until the callback re-enables the buttons.
        mPreTv.setEnabled(false);
        mNextTv.setEnabled(false);
        // Clears the previous day's records so they are not shown while this day loads.
        mPedometerCountView.refresh(null);
        showLoadingDialog("加载中...");
        DeviceApi.getInstance(mContext).getDevicePedometerdata2(date, mDevice.mId, new HttpCallback()
        {
            @Override
            public void onError(String error)
            {
                dismissLoadingDialog();
                mPreTv.setEnabled(true);
                mNextTv.setEnabled(true);
            }
            
            @Override
            public void onComplete(BaseMessage msg)
            {
                dismissLoadingDialog();
                
                // On completion, whether or not it succeeded, the buttons come back 650 ms later
                // rather than at once. The Handler is bound to the looper of the thread running
                // this callback.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        mPreTv.setEnabled(true);
                        mNextTv.setEnabled(true);
                    }
                }, 650);
                
                if (msg.isSuccess())
                {
                    // Only a successful response touches the bar. After a failure the previous
                    // value stays shown.
                    mCalorie = 0;
                    ArrayList<Pedometerdata> postureDataList = (ArrayList<Pedometerdata>) msg.getResultList("Pedometerdata");
                    if (postureDataList != null && postureDataList.size() > 0)
                    {
                        // 只取第一条记录的热量
                        Iterator<Pedometerdata> iterator = postureDataList.iterator();
                        if (iterator.hasNext())
                        {
                            Pedometerdata posturedata = iterator.next();
                            // The calorie text is parsed as a float and added to the zero set
                            // above.
                            mCalorie += StringUtils.string2Float(posturedata.getCalorie());
                        }
                        // The count view receives the whole list, not just the first record.
                        mPedometerCountView.refresh(postureDataList);
                    }
                    // An empty or missing list leaves mCalorie at 0, so the bar shows 0.
                    mCircleBar.setCurrentValues(mCalorie);
                }
            }
        });
    }
   
}
