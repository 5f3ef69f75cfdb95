/*
 * Lists one day's recorded environment-sound clips for the device marked current in local storage,
 * shows them in a grid, and lets the user page by day and delete a clip. mLongDatetime starts at
 * the current time and moves by whole days, and each move requests that day's list into listdata,
 * which the adapter shares. Long-pressing a clip stops playback and opens a one-entry menu whose
 * choice sends a delete request. On success the clip is removed from listdata and the grid is
 * refreshed. Playback tied to the adapter is stopped whenever the activity pauses.
 */
package com.tordarex.watch.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.watch.adapter.RecordAdapter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dialog.SimpleListDialog;
import com.tordarex.watch.dialog.SimpleListDialogAdapter;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Deviceenvvoice;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.MediaPlayTools;
import com.tordarex.watch.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ListRecordActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private GridView mGridView;
	private TextView mPreTv;
	private TextView mNextTv;
	private TextView mDateTv;
	
	private RecordAdapter mAdapter;
	private Device mDevice;
	private List<Deviceenvvoice> listdata = new ArrayList<Deviceenvvoice>();
	private SimpleListDialog mSimpleListDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_record);
		initView();
		initData();
		setListener();
		// This runs after initData because the request needs mDevice and the adapter;
		// mLongDatetime is already set by its field initializer.
		getDeviceenvvoiceList(TimeUtils.long2StrDate(mLongDatetime, "yyyyMMdd"));
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mGridView = (GridView) findViewById(R.id.record_gridview);
		mPreTv = (TextView) findViewById(R.id.record_pre_tv);
		mNextTv = (TextView) findViewById(R.id.record_next_tv);
		mNextTv.setVisibility(View.INVISIBLE);
		mDateTv = (TextView) findViewById(R.id.list_record_date_tv);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("环境音记录");
		mDateTv.setText(TimeUtils.long2StrDate(mLongDatetime, "yyyy-M-dd"));
		// Picks the row whose iscurrent column equals "1"; if none is found, no list or delete
		// request is ever sent from this screen.
		mDevice = MyApplication.getInstance().getDeviceDaoInface()
				.viewDevice("iscurrent = ?", new String[] { "1" });

		mAdapter = new RecordAdapter(mContext, listdata);
		mGridView.setAdapter(mAdapter);
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mPreTv.setOnClickListener(this);
		mNextTv.setOnClickListener(this);
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any playing clip is stopped before the menu opens, so audio does not keep
				// running behind it.
				MediaPlayTools.getInstance().stop();
				// position indexes listdata directly, which matches the grid because the adapter
				// was built on this same list.
				showSimpleListDialog(listdata.get(position));
				// Returning true consumes the long press, so no ordinary item click follows.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_pre_tv:
		case R.id.list_record_date_tv:
			getPreDeviceenvvoiceList();
			break;
		case R.id.record_next_tv:
			getNextDeviceenvvoiceList();
			break;
		case R.id.lay_go_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen halts playback through the adapter's own pause handling.
		stopPlayVoice();
	}

	private final long ONE_DAY_TIME = 24 * 60 * 60 * 1000;
	private long mLongDatetime = System.currentTimeMillis();
	private void getDeviceenvvoiceList(String time) {
		// Without a device id there is no request and no loading dialog.
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
			showLoadingDialog("加载中...");
			DeviceApi.getInstance(mContext).getDeviceenvvoiceList(time,
					mDevice.mId, new HttpCallback() {

						@Override
						public void onError(String error) {
							dismissLoadingDialog();
						}

						@Override
						public void onComplete(BaseMessage result) {
							dismissLoadingDialog();
							if (result.isSuccess()) {
								// The list is cleared before parsing, so if getResultList throws,
								// the grid shows an empty day instead of the previous day's clips.
								listdata.clear();
								try {
									listdata.addAll(result
											.getResultList("Deviceenvvoice"));
									mAdapter.notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
									// The grid is refreshed on the failure path too, so it matches
									// the cleared list.
									mAdapter.notifyDataSetChanged();
									ActivityUtil.showToast(mContext, "数据解析失败", Toast.LENGTH_SHORT);
								}
							} else {
								// A non-success result leaves the old rows in place and only shows
								// the server's error description.
								ActivityUtil.showToast(mContext,
										result.getError_desc(),
										Toast.LENGTH_SHORT);
							}
						}
					});
		}
	}

	private void showSimpleListDialog(final Deviceenvvoice deviceenvvoice) {
		// Any earlier dialog is dismissed so that only one menu is open at a time.
		if (mSimpleListDialog != null) {
			mSimpleListDialog.dismiss();
		}
		mSimpleListDialog = new SimpleListDialog(mContext);
		mSimpleListDialog.setTitleLineVisibility(View.INVISIBLE);
		mSimpleListDialog.setAdapter(new SimpleListDialogAdapter(mContext,
				"删除此录音"));
		mSimpleListDialog
				.setOnSimpleListItemClickListener(new SimpleListDialog.OnSimpleListItemClickListener() {
					@Override
					public void onItemClick(int position) {
						// The dialog adapter holds a single entry, so position 0 is the delete
						// action.
						switch (position) {
						case 0:
							deleteDeviceenvvoice(deviceenvvoice);
							break;
						}
					}
				});
		mSimpleListDialog.show();
	}

	private void deleteDeviceenvvoice(final Deviceenvvoice deviceenvvoice) {
		DeviceApi.getInstance(mContext).deleteDeviceenvvoice(deviceenvvoice.mId, new HttpCallback() {

					@Override
					public void onError(String error) {
						ActivityUtil.showToast(mContext, "删除失败", Toast.LENGTH_SHORT);
					}

					@Override
					public void onComplete(BaseMessage result) {
						if (result.isSuccess()) {
							// This removes the same object taken from listdata on the long press.
							// If the list was reloaded for another day before the reply arrives,
							// the object is absent and the list is left unchanged.
							listdata.remove(deviceenvvoice);
							mAdapter.notifyDataSetChanged();
							ActivityUtil.showToast(mContext, "已删除", Toast.LENGTH_LONG);
						} else {
							ActivityUtil.showToast(mContext,
									result.getError_desc(),
									Toast.LENGTH_SHORT);
						}
					}
				});
	}

	private synchronized void getPreDeviceenvvoiceList() {
		mLongDatetime -= ONE_DAY_TIME;
		mDateTv.setText(TimeUtils.long2StrDate(mLongDatetime, "yyyy-M-dd"));
		getDeviceenvvoiceList(TimeUtils.long2StrDate(mLongDatetime, "yyyyMMdd"));
		
		long currentTime = System.currentTimeMillis();
		// Example: one step back from today leaves a gap of one day plus the milliseconds since
		// the screen opened. That is above ONE_DAY_TIME, so Next becomes visible.
		if (currentTime - mLongDatetime > ONE_DAY_TIME) {
			mNextTv.setVisibility(View.VISIBLE);
		}
	}

	private synchronized void getNextDeviceenvvoiceList() {
		mLongDatetime += ONE_DAY_TIME;
		mDateTv.setText(TimeUtils.long2StrDate(mLongDatetime, "yyyy-M-dd"));
		getDeviceenvvoiceList(TimeUtils.long2StrDate(mLongDatetime, "yyyyMMdd"));
		
		long currentTime = System.currentTimeMillis();
		// Returning to today leaves a gap of only the elapsed milliseconds, which is under one
		// day, so Next is hidden again.
		if (currentTime - mLongDatetime < ONE_DAY_TIME) {
			mNextTv.setVisibility(View.INVISIBLE);
		}
	}

	// 停止播放录音
	private void stopPlayVoice() {
		// The null check keeps this harmless if a pause arrives before initData has created the
		// adapter.
		if (mAdapter != null) {
			mAdapter.onPause();
			mAdapter.notifyDataSetChanged();
		}
	}

}
