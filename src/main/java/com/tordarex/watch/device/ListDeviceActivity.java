package com.tordarex.watch.device;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarex.watch.adapter.DeviceAdapter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表：本地设备表里的设备，点击一台设为当前设备（及其所在群组为当前群组）后返回
 */
public class ListDeviceActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private ListView mListView;

	private List<Device> mListDevice = new ArrayList<Device>();
	private DeviceAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_device);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mListView = (ListView) findViewById(R.id.device_listView);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("设备列表");
		mListDevice.addAll(MyApplication.getInstance().getDeviceDaoInface().listDevice(null, null));
		Device current = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[] { "1" });
		mAdapter = new DeviceAdapter(mContext, mListDevice, current == null ? null : current.mId);
		mListView.setAdapter(mAdapter);
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Device device = mListDevice.get(position);
				// 重置所有设备的是否为当前设备字段，再设置所选设备
				ContentValues cv1 = new ContentValues();
				cv1.put("iscurrent", 0);
				MyApplication.getInstance().getDeviceDaoInface().updateDevice(cv1, null, null);
				ContentValues cv2 = new ContentValues();
				cv2.put("iscurrent", 1);
				MyApplication.getInstance().getDeviceDaoInface().updateDevice(cv2, "_id = ?", new String[] { device.mId });
				// 所选设备所在群组为当前群组
				MyApplication.getInstance().getGroupDaoInface().updateGroup(cv1, null, null);
				MyApplication.getInstance().getGroupDaoInface().updateGroup(cv2, "_id = ?", new String[] { device.getGroup_id() });
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_go_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
