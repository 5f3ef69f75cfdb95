/*
 * Edits one neighbor contact slot that arrives with a device in the "SettingToolNumber" and
 * "device" extras. save trims and checks the fields, builds a new object with the same seqid and
 * sends it to the server, then finishes on success so the calling screen reloads. For seqids 3, 4
 * and 5 a nearby button appears; the first tap fetches the device position, caches it, and opens
 * SelectPoiActivity with a keyword chosen by seqid. The place the user picks there fills both text
 * fields through onActivityResult.
 */
package com.tordarex.watch.serv;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.DisplayLocationData;
import com.tordarex.watch.model.SettingToolNumber;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.ParserServer;
import com.tordarex.watch.utils.ActivityUtil;

/**
 * 编辑邻居号码
 */
public class NeighborEditActivity extends BaseActivity implements View.OnClickListener {
	// 选择周边请求码
	public static final int REQUESTCODE = 1;

	private LinearLayout mBackLayout;
	private TextView mTitleTv;
	private LinearLayout mSetLayout;
	private TextView mSetTv;
	private EditText mNameEdit;
	private EditText mNumEdit;
	private Button mSaveBtn;

	private Device mDevice;
	/**
	 * Slot being edited; save takes only its seqid and never changes this object.
	 */
	private SettingToolNumber mToolNumber;

	// 位置信息
	private DisplayLocationData mDisplayLocationData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neighbor_edit);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mSetLayout = (LinearLayout) findViewById(R.id.lay_btn_set);
		mSetTv = (TextView) findViewById(R.id.tv_set);
		mNameEdit = (EditText) findViewById(R.id.toolnum_name_edit);
		mNumEdit = (EditText) findViewById(R.id.toolnum_num_edit);
		mSaveBtn = (Button) findViewById(R.id.toolnum_save_btn);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("编辑号码");

		mToolNumber = (SettingToolNumber) getIntent().getSerializableExtra("SettingToolNumber");
		mDevice = (Device) getIntent().getSerializableExtra("device");
		// Without a slot the fields stay empty and save does nothing.
		if (mToolNumber != null) {
			// Only seqids 3 to 5 reveal the nearby button; slots 1 and 2 from NeighborActivity
			// leave it as the layout defines it.
			if ("3".equals(mToolNumber.getSeqid()) || "4".equals(mToolNumber.getSeqid()) || "5".equals(mToolNumber.getSeqid())) {
				mSetLayout.setVisibility(View.VISIBLE);
				mSetTv.setText("周边");
			}
			mNameEdit.setText(mToolNumber.getName());
			mNumEdit.setText(mToolNumber.getNum());
		}
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mSetLayout.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lay_go_back:
				onBackPressed();
				break;
			case R.id.lay_btn_set:
				redirectToSelectPoi();
				break;
			case R.id.toolnum_save_btn:
				save();
				break;
			default:
				break;
		}
	}

	private void save() {
		if (mToolNumber != null) {
			if (TextUtils.isEmpty(mNameEdit.getText().toString().trim())) {
				ActivityUtil.showToast(mContext, "输入姓名");
				mNameEdit.requestFocus();
				return;
			}
			if (TextUtils.isEmpty(mNumEdit.getText().toString().trim())) {
				ActivityUtil.showToast(mContext, "输入手机号码");
				mNumEdit.requestFocus();
				return;
			}
			// The name is sent trimmed but the number as typed, so spaces around the number reach
			// the server, although a number of only spaces is rejected above.
			SettingToolNumber toolNumber = new SettingToolNumber();
			toolNumber.setSeqid(mToolNumber.getSeqid());
			toolNumber.setName(mNameEdit.getText().toString().trim());
			toolNumber.setNum(mNumEdit.getText().toString());
			editToolNumber(toolNumber);
		}
	}

	/**
	 * 编辑邻居号码
	 * 
	 * @param settingToolNumber
	 */
	private void editToolNumber(SettingToolNumber settingToolNumber) {
		// A missing device or id stops the save with a toast before any request is made.
		if (mDevice == null || TextUtils.isEmpty(mDevice.mId)) {
			ActivityUtil.showToast(mContext, "请选择设备");
			return;
		}
		showLoadingDialog("处理中...");
		DeviceApi.getInstance(mContext).editToolNumber(mDevice.mId, settingToolNumber, new HttpCallback() {
			@Override
			public void onError(String error) {
				dismissLoadingDialog();
			}

			@Override
			public void onComplete(BaseMessage result) {
				dismissLoadingDialog();
				// Success finishes the screen, and NeighborActivity reloads its slots in onResume;
				// a failure keeps the screen open and shows the server's error text.
				if (result.isSuccess()) {
					finish();
				} else {
					ActivityUtil.showToast(mContext, result.getError_desc());
				}
			}
		});
	}

	/**
	 * 请求设备位置信息
	 */
	private void getDeviceLocationData(final boolean isShowLoading) {
		// Fetches the device position once, and then re-enters redirectToSelectPoi so the picker
		// opens with it. The result stays cached in mDisplayLocationData for later taps.
		if (mDevice == null || TextUtils.isEmpty(mDevice.mId)) {
			return;
		}
		if (isShowLoading) {
			showLoadingDialog("请稍后...");
		}
		DeviceApi.getInstance(NeighborEditActivity.this).getDeviceLocationData(mDevice.mId, new HttpCallback() {

			@Override
			public void onError(String error) {
				dismissLoadingDialog();
			}

			@Override
			public void onComplete(BaseMessage result) {
				dismissLoadingDialog();
				if (result.isSuccess()) {
					try {
						// If parsing throws or the request fails, the cache stays null, so the
						// next tap on the nearby button asks the server again.
						mDisplayLocationData = ParserServer.parseDisplayLocationData(result.getResultSrc());
						// Now that the cache is filled, this call takes the branch that opens the
						// picker and does not send another request.
						redirectToSelectPoi();
					} catch (Exception e) {
						ActivityUtil.showToast(mContext, "先确定设备位置", Toast.LENGTH_SHORT);
					}
				} else {
					ActivityUtil.showToast(mContext, "先确定设备位置", Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * 跳转
	 */
	private void redirectToSelectPoi() {
		// There are three outcomes: with no device a toast appears, with no cached position the
		// position is fetched first, otherwise the picker opens.
		if (mDevice == null) {
			ActivityUtil.showToast(mContext, "请选择设备", Toast.LENGTH_SHORT);
		} else if (mDisplayLocationData == null) {
			// 请求位置信息
			getDeviceLocationData(true);
		} else {
			// Keyword by slot: seqid 3 gives 物业, 4 gives 外卖, 5 gives 药; any other slot sends an
			// empty keyword.
			String searchStr = "";
			if (null != mToolNumber) {
				if ("3".equals(mToolNumber.getSeqid())) {
					searchStr = "物业";
				} else if ("4".equals(mToolNumber.getSeqid())) {
					searchStr = "外卖";
				} else if ("5".equals(mToolNumber.getSeqid())) {
					searchStr = "药";
				}
			}

			Bundle bundle = new Bundle();
			bundle.putString("searchStr", searchStr);
			bundle.putSerializable("DisplayLocationData", mDisplayLocationData);
			Intent intent = new Intent(mContext, SelectPoiActivity.class);
			intent.putExtras(bundle);
			// The pick comes back through onActivityResult under REQUESTCODE.
			startActivityForResult(intent, REQUESTCODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Leaving the picker without choosing gives a result other than RESULT_OK, so both fields
		// keep their text.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUESTCODE:
					String name = data.getExtras().getString("name");
					String tel = data.getExtras().getString("tel");
					// Both fields are overwritten; if the place has no phone the number field
					// empties and save then asks for a number.
					mNameEdit.setText(name);
					mNumEdit.setText(tel);
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
