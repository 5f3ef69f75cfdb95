/*
 * Shows and edits the current device's three family numbers, which the server stores as one
 * comma-separated sos_numbers value. Every time the screen resumes, it fetches the device details
 * and splits that value into three rows. Tapping a row opens an editor. Confirming sends the whole
 * joined string back and then fetches the device again, so the rows always reflect what the server
 * holds.
 */
package com.tordarex.watch.sosnumber;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dialog.EditTextDialog;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲情号码：当前设备的三个亲情号码（设备的sos_numbers，逗号分隔），点一行修改
 */
public class SOSNumberListActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private ListView mListView;

	private Device mDevice;
	/**
	 * The length of three fixes the row count. Entries beyond the third in the server string are
	 * ignored on display and dropped on the next save.
	 */
	private String[] mNumbers = { "", "", "" };
	private List<String> listRow = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	private EditTextDialog mEditTextDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sos_number_list);
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mListView = (ListView) findViewById(R.id.sos_number_listView);

		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("亲情号码");
		mDevice = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[] { "1" });
		mAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, listRow);
		mListView.setAdapter(mAdapter);

		mBackLayout.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showEditDialog(position);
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
		// Refreshes on every resume, not only on first creation, so changes made elsewhere show up
		// on return.
		getDeviceInfo();
	}

	private void getDeviceInfo() {
		// Skips the request when there is no current device or its id is empty, leaving the list
		// blank.
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
			DeviceApi.getInstance(mContext).getDeviceInfo(mDevice.mId, new HttpCallback() {
				@Override
				public void onError(String error) {
				}

				@Override
				public void onComplete(BaseMessage result) {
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

	private void showData(Device device) {
		// The limit of -1 keeps trailing empty fields, so "138,," gives three entries, and "a,b"
		// gives two, with the third row shown empty. An empty string gives no entries.
		String[] numbers = TextUtils.isEmpty(device.getSos_numbers()) ? new String[0] : device.getSos_numbers().split(",", -1);
		listRow.clear();
		// Always produces exactly three rows, padding missing entries with "".
		for (int i = 0; i < mNumbers.length; i++) {
			mNumbers[i] = i < numbers.length ? numbers[i] : "";
			listRow.add("亲情号码" + (i + 1) + "：" + mNumbers[i]);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void showEditDialog(final int position) {
		mEditTextDialog = new EditTextDialog(mContext);
		mEditTextDialog.setTitleLineVisibility(View.INVISIBLE);
		mEditTextDialog.setTitle("亲情号码" + (position + 1));
		mEditTextDialog.setInputType(InputType.TYPE_CLASS_PHONE);
		// Input is limited to 13 characters of phone-type input.
		mEditTextDialog.setMaxLength(13);
		mEditTextDialog.setEditContent(mNumbers[position]);
		mEditTextDialog.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mEditTextDialog.dismiss();
			}
		}, "确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Edits a copy, so the rows and mNumbers change only after the server accepts the
				// change and the refresh arrives.
				String[] numbers = mNumbers.clone();
				String text = mEditTextDialog.getText();
				// A null text is stored as "" so that join does not write "null".
				numbers[position] = text == null ? "" : text;
				mEditTextDialog.dismiss();
				// For example, setting row 2 to "139" when the numbers are ["138","",""] sends
				// "138,139,", with the trailing comma keeping the third slot.
				editDevice("sos_numbers", TextUtils.join(",", numbers));
			}
		});
		mEditTextDialog.show();
	}

	private void editDevice(String key, String value) {
		if (mDevice != null) {
			showLoadingDialog("处理中...");
			DeviceApi.getInstance(mContext).editDevice(mDevice.mId, key, value, new HttpCallback() {
				@Override
				public void onError(String error) {
					// Failures only close the spinner, and the rows keep their last server values.
					dismissLoadingDialog();
				}

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if (result.isSuccess()) {
						// On success the device is fetched again instead of updating mNumbers
						// locally.
						getDeviceInfo();
					} else {
						ActivityUtil.showToast(mContext, result.getError_desc());
					}
				}
			});
		}
	}
}
