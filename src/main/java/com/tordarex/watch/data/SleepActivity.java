/*
 * Shows one device's sleep summary for a chosen day and lets the user step back and forward by
 * whole days and switch the device's sleep monitoring on or off. onCreate wires the views, loads
 * the current device from the local store, then asks DeviceApi for sleep data. The reply is
 * smoothed by handleSleepData and counted by showData into three sleep types. The field
 * mLongDatetime holds the day on screen and is shared by the date label and every data request.
 * onResume separately reads the device's settings to set the checkbox.
 */
package com.tordarex.watch.data;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Sleepdata;
import com.tordarex.watch.model.Sleepdatasleep;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.StringUtils;
import com.tordarex.watch.utils.TimeUtils;
import com.tordarex.watch.widget.CircleImageView;
import com.tordarex.watch.widget.sleep.SleepView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 睡眠
 */
public class SleepActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The order matters: initView must run before initData touches the views, and initData sets
     * mDevice, which getDeviceSleepData needs or it returns at once. The request uses the day
     * before mLongDatetime, in yyyyMMdd form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep);
        initView();
        initData();
        setListener();
        getDeviceSleepData(TimeUtils.long2StrDate(mLongDatetime
                - ONE_DAY_TIME, "yyyyMMdd"));

    }

    private LinearLayout mBackLayout;
    private TextView mTitleTv;
    private LinearLayout mDeviceLayout;
    private CircleImageView mDeviceAvatarImg;
    private TextView mDeviceNameTv;
    private TextView mDateTv;
    private TextView mPreTv;
    private TextView mNextTv;
    private SleepView mSleepView;
    private TextView mSleepTv1;
    private TextView mSleepTv2;
    private TextView mSleepTv3;
    private LinearLayout mSleepValueLayout;
    private TextView mSleepValueTv;
    private CheckBox mSleepCheckBox;

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
        mBackLayout.setVisibility(View.VISIBLE);
        mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
        mDeviceLayout = (LinearLayout) findViewById(R.id.device_layout);
        mDeviceAvatarImg = (CircleImageView) findViewById(R.id.device_avatar_imv);
        mDeviceNameTv = (TextView) findViewById(R.id.device_name_tv);
        mDateTv = (TextView) findViewById(R.id.sleep_date_tv);
        mPreTv = (TextView) findViewById(R.id.sleep_pre_tv);
        mNextTv = (TextView) findViewById(R.id.sleep_next_tv);
        // Starts hidden because the first day shown is today, and there is no later day to move
        // to.
        mNextTv.setVisibility(View.INVISIBLE);
        mSleepView = (SleepView) findViewById(R.id.sleep_view);

        mSleepTv1 = (TextView) findViewById(R.id.sleep_value_tv1);
        mSleepTv2 = (TextView) findViewById(R.id.sleep_value_tv2);
        mSleepTv3 = (TextView) findViewById(R.id.sleep_value_tv3);
        mSleepValueLayout = (LinearLayout) findViewById(R.id.sleep_value_layout);
        mSleepValueTv = (TextView) findViewById(R.id.sleep_value_tv);
        mSleepCheckBox = (CheckBox) findViewById(R.id.watch_sleep_checkbox);
        
    }

    private void initData() {
        mTitleTv.setText("睡眠");
        // Passing null clears the chart before any data has arrived.
        mSleepView.refresh(null);

        showDate(mLongDatetime);

        refreshCurrentDevice();
    }

    private void setListener() {
        mBackLayout.setOnClickListener(this);
        mDeviceLayout.setOnClickListener(this);
        mPreTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        // The checkbox uses a click listener rather than a change listener. Because of this, the
        // setChecked calls in getDeviceInfo do not send an edit back to the server.
        mSleepCheckBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.lay_go_back:
            onBackPressed();
            break;
        case R.id.sleep_pre_tv:
            getPreSleepData();
            break;
        case R.id.sleep_next_tv:
            getNextSleepData();
            break;
        case R.id.watch_sleep_checkbox:
            editDevice("sleep_enable", view);
            break;
        default:
            break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        getDeviceInfo();
    }

    /**
     * 86,400,000 ms, which still fits in an int before it is widened to long.
     */
    private final long ONE_DAY_TIME = 1000 * 60 * 60 * 24;
    private long mLongDatetime = System.currentTimeMillis();

    /**
     * Reads the field mLongDatetime, not the argument. If less than a day separates it from now,
     * the label reads as today and the next button is hidden. After one step back, the gap is one
     * day plus the elapsed time, so the full date is shown and next becomes visible.
     */
    private void showDate(long datetime) {// 显示时间
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLongDatetime < ONE_DAY_TIME) {
            mNextTv.setVisibility(View.INVISIBLE);
            mDateTv.setText("今天");
        } else {
            mNextTv.setVisibility(View.VISIBLE);
            mDateTv.setText(TimeUtils.long2StrDate(mLongDatetime,
                    "yyyy年M月d日"));
        }
    }

    private Device mDevice;

    /**
     * Loads the row flagged iscurrent = 1. A blank name falls back to a placeholder, and type S3
     * hides the total-value row. An avatar path without "http" is treated as relative and prefixed
     * with a server host before ImageLoader loads it.
     */
    public void refreshCurrentDevice() {
        mDevice = MyApplication.getInstance().getDeviceDaoInface()
                .viewDevice("iscurrent = ?", new String[] { "1" });

        if (mDevice != null) {
            String name = mDevice.getName();
            if (TextUtils.isEmpty(name)) {
                name = "无昵称";
            }
            mDeviceNameTv.setText(name);
            if ("S3".equals(mDevice.getType())) {
                mSleepValueLayout.setVisibility(View.GONE);
            }
        }
        if (mDevice != null
                && mDevice.mOwner != null
                && !TextUtils.isEmpty(mDevice.mOwner.getAvatar_url())) {
            String avatarUrl = mDevice.mOwner.getAvatar_url();
            if (!avatarUrl.contains("http")) {
                avatarUrl = "http://api.smartwatch.example:8888" + mDevice.mOwner.getAvatar_url();
            }
            ImageLoader.getInstance().displayImage(avatarUrl, mDeviceAvatarImg,
                    MyApplication.getInstance().getOptions(R.drawable.default_device_avatar));
        }
        
    }

    /**
     * Moves one day back, requests the day before the new date, then updates the label. It is
     * synchronized so that the shift and the request use the same value.
     */
    private synchronized void getPreSleepData() {
        mLongDatetime -= ONE_DAY_TIME;
        getDeviceSleepData(TimeUtils.long2StrDate(mLongDatetime
                - ONE_DAY_TIME, "yyyyMMdd"));
        showDate(mLongDatetime);
    }

    /**
     * Mirror of getPreSleepData, one day forward.
     */
    private synchronized void getNextSleepData() {
        mLongDatetime += ONE_DAY_TIME;
        getDeviceSleepData(TimeUtils.long2StrDate(mLongDatetime
                - ONE_DAY_TIME, "yyyyMMdd"));
        showDate(mLongDatetime);
    }

    /**
     * 获取某个设备某天的睡眠数据
     * 
     * @param startday
     *            开始时间：只需从那一天开始：如20140319
     */
    private void getDeviceSleepData(String startday) {
        if (mDevice == null || TextUtils.isEmpty(mDevice.mId)) {
            return;
        }
        // Clears the chart and all labels before the request, so a failed or empty reply leaves
        // zeros rather than the previous day's figures.
        mSleepView.refresh(null);
        mSleepValueTv.setText("0小时");
        mSleepTv1.setText("0小时");
        mSleepTv2.setText("0小时");
        mSleepTv3.setText("0小时");
        showLoadingDialog("加载中...");
        DeviceApi.getInstance(mContext).getDeviceSleepData(startday,
                mDevice.mId, new HttpCallback() {
                    @Override
                    public void onError(String error) {
                        // Both callbacks dismiss the dialog opened above.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onComplete(BaseMessage result) {
                        dismissLoadingDialog();
                        if (result.isSuccess()) {

                            Sleepdata sleepdata = null;
                            // 获取data
                            try {
                                // Any exception from the lookup or cast, such as an empty result
                                // list, leaves sleepdata null, and showData then shows zeros.
                                sleepdata = handleSleepData((Sleepdata) result.getResultList(
                                        "Sleepdata").get(0));
                            } catch (Exception e) {
                            } 

                            showData(sleepdata);
                        } else {
                            showData(null);
                        }
                    }
                });
    }

    /**
     * Turns short gaps of zero turn-over into 1 inside state "2". A run of one or two consecutive
     * zero points is set to "1", while runs of three or more stay. For example, points
     * (2,5),(2,0),(2,0),(1,x) reach i=3 with count=2, so indexes 2 and 1 become "1". Returns null
     * when there is no point list. It changes the given object in place.
     */
    private Sleepdata handleSleepData(Sleepdata sleepdata) {
        if (sleepdata == null
                || (sleepdata != null && sleepdata.mDatas == null)) {
            return null;
        }
        int count = 0;
        for (int i = 0 ; i < sleepdata.mDatas.size() ; i++) {// 专注睡眠期内少于3个连续翻身值为0的点改为1
            if ("2".equals(sleepdata.mDatas.get(i).getState()) //专注睡眠期
                    && StringUtils.string2Int(sleepdata.mDatas.get(i).getTurn_over()) == 0) {//翻身值等于0
                count ++;
                // A run that reaches the last point has no following point to close it. It is
                // closed here, with j from i down to i-count+1.
                if(i == sleepdata.mDatas.size() - 1 && count < 3) {//连续1，2个点为0
                    for(int j = i ; j > i - count; j--) {
                        sleepdata.mDatas.get(j).setTurn_over("1");
                    }
                }
            } else {//非专注睡眠期或翻身值不为0
                // When count is 0 the loop does not run, so a single non-matching point changes
                // nothing.
                if (count < 3) {//连续1，2个点为0
                    for(int j = i - 1 ; j >= i - count; j--) {
                        sleepdata.mDatas.get(j).setTurn_over("1");
                    }
                } 
                count = 0;
            }
        }
        return sleepdata;
        
    }

    @SuppressLint("DefaultLocale")
    private void showData(Sleepdata sleepdata) {
        if (sleepdata == null || sleepdata.mDatas == null) {
            mSleepValueTv.setText("0小时");
            mSleepTv1.setText("0小时");
            mSleepTv2.setText("0小时");
            mSleepTv3.setText("0小时");
            return;
        }
        int focusCount = 0;// 专注睡眠
        int deepCount = 0;// 深度睡眠
        int shallowCount = 0;// 浅睡眠
        for (Sleepdatasleep sleepdatasleepForChild : sleepdata.mDatas) {
            if ("2".equals(sleepdatasleepForChild.getState())
                    && (StringUtils.string2Int(sleepdatasleepForChild
                            .getTurn_over()) > 0)) {// 专注睡眠期且有翻身值
                focusCount++;
            }
            if ("1".equals(sleepdatasleepForChild.getState())) {// 深睡眠期
                deepCount++;
            }
            if ("0".equals(sleepdatasleepForChild.getState())
                    && StringUtils.string2Int(sleepdatasleepForChild
                            .getTurn_over()) != 0
                    && StringUtils.string2Int(sleepdatasleepForChild
                            .getTurn_over()) != 255) {// 浅睡眠期
                shallowCount++;
            }
        }

        // Formats with the default locale, as the lint suppression allows, so the decimal
        // separator follows the device. For example, 5 focus points give 2.5.
        String time1 = String.format("%.1f", focusCount * 0.5f);
        mSleepTv1.setText(time1 + "小时");
        String time2 = String.format("%.1f", deepCount * 0.5f);
        mSleepTv2.setText(time2 + "小时");
        String time3 = String.format("%.1f", shallowCount * 0.5f);
        mSleepTv3.setText(time3 + "小时");
        // Total time uses whole hours plus an optional half hour. For example, 7 points give 3
        // hours and 30 minutes.
        int totalCount = focusCount + deepCount + shallowCount;
        int hour = totalCount / 2;
        int minute = totalCount % 2;
        mSleepValueTv.setText(hour + "小时" + (minute == 0 ? "" : "30分钟"));

        // The order is focus, deep, then shallow, and SleepView.refresh receives the list in that
        // order.
        List<Integer> sleepValueList = new ArrayList<Integer>();// 睡眠时间
        sleepValueList.add(focusCount);
        sleepValueList.add(deepCount);
        sleepValueList.add(shallowCount);

        mSleepView.refresh(sleepValueList);
    }

    /**
     * The click listener fires after the checkbox has flipped, so isChecked is already the
     * requested state, sent as "1" or "0". With no device, and on a network error or a failed
     * reply, toggle flips the box back to its old state.
     */
    private void editDevice(String keyString, final View view) {
        if (mDevice == null || TextUtils.isEmpty(mDevice.mId)) {
            ((CompoundButton) view).toggle();
            return ;
        }
        showLoadingDialog("处理中...");
        String valueString = ((CompoundButton) view).isChecked() ? "1" : "0";
        DeviceApi.getInstance(mContext).editDevice(mDevice.mId, keyString,
                valueString, new HttpCallback() {
                    @Override
                    public void onError(String error) {
                        dismissLoadingDialog();
                        ((CompoundButton) view).toggle();
                    }

                    @Override
                    public void onComplete(BaseMessage result) {
                        dismissLoadingDialog();
                        if (!result.isSuccess()) {
                            ActivityUtil.showToast(mContext,
                                    result.getError_desc());
                            ((CompoundButton) view).toggle();
                        }
                    }
                });
    }

    /**
     * Runs on every resume to sync the checkbox with the server. Only the exact string "true"
     * checks it, and any other value unchecks it. Errors leave the box unchanged.
     */
    private void getDeviceInfo() {
        if (mDevice == null || TextUtils.isEmpty(mDevice.mId)) {
            return;
        }
        DeviceApi.getInstance(mContext).getDeviceInfo(mDevice.mId,
                new HttpCallback() {
                    @Override
                    public void onError(String error) {

                    }

                    @Override
                    public void onComplete(BaseMessage result) {
                        if (result.isSuccess()) {
                            Device device = (Device) result
                                    .getResult("Device");
                            if (device != null) {
                                String sleepEnable = device.getSleep_enable();
                                if ("true".equals(sleepEnable)) {
                                    mSleepCheckBox.setChecked(true);
                                } else {
                                    mSleepCheckBox.setChecked(false);
                                }
                            }
                        }
                    }
                });
    }
}
