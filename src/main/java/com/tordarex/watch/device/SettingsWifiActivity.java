/*
 * Lets the user pick the watch's home Wi-Fi from a list the server returns for the device passed
 * in the "device" intent extra. The current home network name comes from the device, or else from
 * the second "|"-separated field of the owner's home_wifi string. Each onResume reloads the list
 * through DeviceApi.getWifiData into the list behind WiFiAdapter. Tapping a row shows its SSID and
 * sends it with DeviceApi.editDevice, and the screen finishes once the server reports success.
 * With no device extra, no list is loaded and a tap changes only the label.
 */
package com.tordarex.watch.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.watch.adapter.WiFiAdapter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Wifi;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi设置
 */
public class SettingsWifiActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mBackLayout;
    private TextView mTitleTv;
    private TextView mHomeWifiNameTv;
    private ListView mListView;

    /**
     * wifi信息
     */
    private List<Wifi> mListWifi = new ArrayList<Wifi>();
    private WiFiAdapter mAdapter;
    private Device mDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);

        // Order matters: initData and setListener use the views that initView looks up.
        initView();
        initData();
        setListener();

    }

    private void initView() {
        mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
        mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);

        mHomeWifiNameTv = (TextView) findViewById(R.id.home_wifi_name_tv);
        mListView = (ListView) findViewById(R.id.wifi_listView);
    }

    private void initData() {
        mBackLayout.setVisibility(View.VISIBLE);
        mTitleTv.setText("WiFi设置");
        // May be null when the extra is missing; initData, getWifiData and editDevice each check
        // mDevice before using it.
        mDevice = (Device) getIntent().getSerializableExtra("device");

        // The adapter is built over mListWifi, so later loads refill that same list instead of
        // assigning a new one.
        mAdapter = new WiFiAdapter(mContext, mListWifi);
        mListView.setAdapter(mAdapter);

        if (mDevice != null) {
            String wifiName = mDevice.getHome_wifi_ssid();
            if (TextUtils.isEmpty(wifiName) && mDevice.mOwner != null) {
                try {
                    // split takes a regex, so the bar is escaped; for "x|Home" this yields "Home".
                    // A null string or one with no bar throws, the exception is swallowed, and the
                    // label gets the empty device value.
                    wifiName = mDevice.mOwner.getHome_wifi().split("\\|")[1];
                } catch (Exception e) {
                }
            }
            mHomeWifiNameTv.setText(wifiName);
        }

    }

    private void setListener() {
        mBackLayout.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes mListWifi directly, the same list the adapter was given.
                Wifi wifi = mListWifi.get(position);
                // The label changes before the server answers; if the edit fails, the tapped SSID
                // stays shown.
                mHomeWifiNameTv.setText(wifi.getSsid());
                editDevice(wifi);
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

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the list is queried again each time, not only
        // on first creation.
        getWifiData();
    }

    private void getWifiData() {
        // Skipped, with no dialog, when there is no device or its id is empty.
        if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
            showLoadingDialog("请稍候...");
            DeviceApi.getInstance(mContext).getWifiData(mDevice.mId,
                    new HttpCallback() {

                        @Override
                        public void onError(String error) {
                            dismissLoadingDialog();
                            ActivityUtil.showToast(mContext, "查询失败，请检查设备");
                        }

                        @Override
                        public void onComplete(BaseMessage result) {
                            dismissLoadingDialog();
                            if (result.isSuccess()) {
                                ArrayList<Wifi> wifiList = null;
                                try {
                                    // A failed cast or lookup is only logged; wifiList stays null
                                    // and the previous list is left on screen.
                                    wifiList = (ArrayList<Wifi>) result.getResultList("Wifi");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (wifiList != null) {
                                    mListWifi.clear();
                                    mListWifi.addAll(wifiList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // An error text that mentions flight mode gets a power-saving tip
                                // dialog instead of the generic toast.
                                if (result.getError_desc().contains("飞行模式")) {
                                    showAlerTipsDialog("", "设备处于智能省电模式（你可晃动设备以关闭省电模式）。");
                                } else {
                                    ActivityUtil.showToast(mContext, "查询失败，请检查设备");
                                }
                            }
                        }
                    });
        }
    }

    private void editDevice(Wifi wifi) {
        if (mDevice != null) {
            showLoadingDialog("处理中...");
            DeviceApi.getInstance(mContext).editDevice(mDevice.mId, wifi,
                    new HttpCallback() {

                        @Override
                        public void onError(String error) {
                            // A network error only closes the loading dialog; no message is shown.
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onComplete(BaseMessage result) {
                            dismissLoadingDialog();
                            if (result.isSuccess()) {
                                ActivityUtil.showToast(mContext, "设置成功", Toast.LENGTH_LONG);
                                SettingsWifiActivity.this.finish();
                            } else {
                                ActivityUtil.showToast(mContext, result.getError_desc(), Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }
    }
}
