/*
 * Shows a grid of feature shortcuts for the watch currently marked as current in the local device
 * store, and sends taps to other screens or to device commands. Each time the screen resumes,
 * refreshCurrentDevice reloads that device, updates the name and avatar header, and rebuilds the
 * shared listdata from the device type and software version. Taps are matched on the tapped item's
 * fixed id, not its grid position. Network actions show a loading dialog and call DeviceApi or
 * GroupApi asynchronously. They answer with a toast, a tips dialog or, for error code 109, the
 * renewal dialog.
 */
package com.tordarex.watch.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.watch.adapter.SettingsAdapter;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.device.ListDeviceActivity;
import com.tordarex.watch.dialog.IosAlertDialog;
import com.tordarex.watch.dialog.RecordDialog2;
import com.tordarex.watch.envvoice.SelectEnvVoiceActivity;
import com.tordarex.watch.locus.FenceActivity;
import com.tordarex.watch.locus.TrackActivity;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.SettingsItem;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.GroupApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.remind.RemindWatchListActivity1;
import com.tordarex.watch.renew.ServiceRecordActivity;
import com.tordarex.watch.sosnumber.SOSNumberListActivity;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity
		implements View.OnClickListener {

	/**
	 * Current device, reloaded in every onResume. It is null when no row is marked current; then
	 * the grid is empty and the ring, light and device-info actions return without sending a
	 * request.
	 */
	private Device mDevice;
	/**
	 * Backing list of the grid, given to the adapter once in initData. refreshCurrentDevice clears
	 * and refills this same instance and then notifies the adapter.
	 */
	private List<SettingsItem> listdata = new ArrayList<SettingsItem>();
	private SettingsAdapter mAdapter;

	/**
	 * Item ids 0 to 11 are the keys of the switch in setListener, so each id must stay in step
	 * with its case there. The same instances are re-added on every rebuild.
	 */
	private SettingsItem mIncidentItem = new SettingsItem(0, "提醒", R.drawable.icon_incident);
	private SettingsItem mVoiceRemindItem = new SettingsItem(1, "即时提醒", R.drawable.icon_voice_remind);
	private SettingsItem mFenceItem = new SettingsItem(2, "安全围栏", R.drawable.icon_fence);
	private SettingsItem mTrackItem = new SettingsItem(3, "轨迹", R.drawable.icon_track);
	private SettingsItem mEnvvoiceItem = new SettingsItem(4, "听周边", R.drawable.icon_envvoice);
	private SettingsItem mSosNumItem = new SettingsItem(5, "亲情号码", R.drawable.icon_sos_num);
	private SettingsItem mRingItem = new SettingsItem(6, "设备响铃", R.drawable.icon_ring);
	private SettingsItem mLightItem = new SettingsItem(7, "信号灯", R.drawable.icon_light);
	private SettingsItem mDeviceManageItem = new SettingsItem(8, "设备管理", R.drawable.icon_device_manage);
	private SettingsItem mRecordItem = new SettingsItem(9, "记  录", R.drawable.icon_record);
	private SettingsItem mCustomerServiceItem = new SettingsItem(10, "客服", R.drawable.icon_customer_service);
	private SettingsItem mServiceRecordItem = new SettingsItem(11, "服务记录", R.drawable.icon_service_record);

	private GridView mGridView;

	private LinearLayout mBackLayout;
	private CircleImageView mDeviceAvatarImg;
	private TextView mDeviceNameTv;
	private TextView mTitleTv;
	private ImageButton mMenuBtn;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// initView must run first because initData and setListener use the views it looks up.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);

		mDeviceAvatarImg = (CircleImageView) findViewById(R.id.device_avatar_imv);

		mDeviceNameTv = (TextView) findViewById(R.id.device_name_tv);

		mMenuBtn = (ImageButton) findViewById(R.id.main_menu_imbtn);

		mGridView = (GridView) findViewById(R.id.settings_gridview);
	}

	private void initData() {
		mBackLayout.setVisibility(View.VISIBLE);
		mTitleTv.setText("功能列表");

		// The adapter is created over the still-empty list, so the grid stays blank until onResume
		// fills it.
		mAdapter = new SettingsAdapter(mContext, listdata);
		mGridView.setAdapter(mAdapter);

	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mMenuBtn.setOnClickListener(this);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the filtered listdata, so the same position means different
				// items for different device types, and the switch therefore keys on the item id.
				// For an S1 device, position 2 is the light item with id 7.
				SettingsItem item = listdata.get(position);
				if (item != null) {
					switch (item.getId()) {
						case 0:
							redirectToActivity(mContext, RemindWatchListActivity1.class, null);
							break;
						case 1:

							getDeviceInfoForVoiceRemind();
							break;
						case 2:
							// The fence screen needs a current device, so a toast is shown and
							// nothing opens without one.
							if(mDevice==null){
								ActivityUtil.showToast(mContext, "请选择设备");
								return;
							}
							redirectToActivity(mContext, FenceActivity.class, null);
							break;
						case 3:
							redirectToActivity(mContext, TrackActivity.class, null);
							break;
						case 4:
							redirectToActivity(mContext, SelectEnvVoiceActivity.class, null);
							break;
						case 5:
							redirectToActivity(mContext, SOSNumberListActivity.class, null);
							break;
						case 6:
							actionDevice4Ring();
							break;
						case 7:
							actionDevice4Light();
							break;
						case 8:

							redirectToActivity(mContext, SettingsDeviceActivity.class, null);
							break;
						case 9:

							redirectToActivity(mContext, SelectRecordActivity.class, null);
							break;
						case 10:
							redirectToActivity(mContext, CustomerServiceActivity.class, null);

							break;
						case 11:
							redirectToActivity(mContext, ServiceRecordActivity.class, null);

							break;
						default:
							break;
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up a device chosen in ListDeviceActivity before the grid is shown
		// again.
		refreshCurrentDevice();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_menu_imbtn:
				redirectToActivity(mContext, ListDeviceActivity.class, null);
				break;
			case R.id.lay_go_back:
				onBackPressed();
				break;

			default:
				break;
		}
	}
	/**
	 * 刷新当前设备
	 */
	public void refreshCurrentDevice() {
		// Looks up the row flagged iscurrent = 1, and the result replaces mDevice even when it is
		// null.
		mDevice = MyApplication.getInstance().getDeviceDaoInface().viewDevice("iscurrent = ?", new String[] { "1" });
		if (mDevice != null) {

			String name = mDevice.getName();
			if (TextUtils.isEmpty(name)) {
				name = "无昵称";
			}
			mDeviceNameTv.setText(name);
			// The avatar is only loaded when the owner has a non-empty URL; otherwise the image
			// view keeps its earlier image.
			if (mDevice.mOwner != null && !TextUtils.isEmpty(mDevice.mOwner.getAvatar_url())) {
				String avatarUrl = mDevice.mOwner.getAvatar_url();
				// relative avatar paths are resolved against the API host
				if(!avatarUrl.contains("http")){
					avatarUrl = "http://api.example:8888" + mDevice.mOwner.getAvatar_url();
				}
				// Loads asynchronously through Universal Image Loader into the circular view, with
				// display options built around the default device avatar.
				ImageLoader.getInstance().displayImage(avatarUrl
						, mDeviceAvatarImg, MyApplication.getInstance().getOptions(R.drawable.default_device_avatar));
			}
		} else {
			mDeviceNameTv.setText("");
			mDeviceAvatarImg.setImageResource(R.drawable.default_device_avatar);
		}
		// Cleared before the type branch so that a missing device leaves an empty grid instead of
		// the previous device's items.
		listdata.clear();
		if (mDevice != null) {
			// Lowercased so the substring test for single matches any case; for example, V2-SINGLE
			// becomes v2-single and passes the contains check below.
			String softWare = mDevice.getSoftware_version();
			if (TextUtils.isEmpty(softWare)) {
				softWare = "";
			} else {
				softWare = softWare.toLowerCase();
			}

			// the feature grid depends on the device type
			if ("BY102".equals(mDevice.getType())) {
				// BY102 gets six fixed items, or nine when the software string contains single.
				// Voice remind then follows the incident item, and track and listen-around follow
				// the fence.
				listdata.add(mIncidentItem);
				if (softWare.contains("single")) {
					listdata.add(mVoiceRemindItem);
				}
				listdata.add(mFenceItem);
				if (softWare.contains("single")) {
					listdata.add(mTrackItem);
					listdata.add(mEnvvoiceItem);
				}
				listdata.add(mSosNumItem);
				listdata.add(mRingItem);
				listdata.add(mDeviceManageItem);
				listdata.add(mRecordItem);
			} else if ("BY007".equals(mDevice.getType())) {
				listdata.add(mIncidentItem);
				listdata.add(mFenceItem);
				listdata.add(mTrackItem);
				listdata.add(mEnvvoiceItem);
				listdata.add(mSosNumItem);
				listdata.add(mRingItem);
				listdata.add(mDeviceManageItem);
				listdata.add(mRecordItem);
			} else if ("BY007C".equals(mDevice.getType())) {
				listdata.add(mIncidentItem);
				listdata.add(mFenceItem);
				listdata.add(mTrackItem);
				listdata.add(mEnvvoiceItem);
				listdata.add(mSosNumItem);
				listdata.add(mRingItem);
				listdata.add(mDeviceManageItem);
				listdata.add(mRecordItem);
			} else if ("K1".equals(mDevice.getType())) {
				// K1 gets listen-around but no track item, seven items in all.
				listdata.add(mIncidentItem);
				listdata.add(mFenceItem);
				listdata.add(mEnvvoiceItem);
				listdata.add(mSosNumItem);
				listdata.add(mRingItem);
				listdata.add(mDeviceManageItem);
				listdata.add(mRecordItem);
			} else if ("BY102_LOC".equals(mDevice.getType())) {
				// Same rule as BY102: six items, or nine with a single software string.
				listdata.add(mIncidentItem);
				if (softWare.contains("single")) {
					listdata.add(mVoiceRemindItem);
				}

				listdata.add(mFenceItem);
				if (softWare.contains("single")) {
					listdata.add(mTrackItem);
					listdata.add(mEnvvoiceItem);
				}

				listdata.add(mSosNumItem);
				listdata.add(mRingItem);
				listdata.add(mDeviceManageItem);
				listdata.add(mRecordItem);
			} else if ("BY102_NO_HR".equals(mDevice.getType())) {
				listdata.add(mIncidentItem);
				listdata.add(mFenceItem);
				listdata.add(mSosNumItem);
				listdata.add(mRingItem);
				listdata.add(mDeviceManageItem);
				listdata.add(mRecordItem);
			} else if ("S1".equals(mDevice.getType())) {
				// S1 gets five items, and adds customer service and service record only when
				// have_community is exactly the string false. A null or true value keeps it at
				// five.
				listdata.add(mFenceItem);
				listdata.add(mTrackItem);
				listdata.add(mLightItem);
				listdata.add(mDeviceManageItem);
				listdata.add(mRecordItem);
				if ("false".equals(mDevice.getHave_community())) {
					listdata.add(mCustomerServiceItem);
					listdata.add(mServiceRecordItem);
				}
			} else if ("C16".equals(mDevice.getType())) {
				listdata.add(mFenceItem);
				listdata.add(mTrackItem);
				listdata.add(mLightItem);
				listdata.add(mDeviceManageItem);
				listdata.add(mRecordItem);
			} else if ("S3".equals(mDevice.getType())) {
				listdata.add(mIncidentItem);
				listdata.add(mFenceItem);
				listdata.add(mTrackItem);
				listdata.add(mEnvvoiceItem);
				listdata.add(mSosNumItem);
				listdata.add(mRingItem);
				listdata.add(mDeviceManageItem);
				listdata.add(mRecordItem);
			} else {
				// Any other type, including a null one, gets the same six items as BY102_NO_HR.
				listdata.add(mIncidentItem);
				listdata.add(mFenceItem);
				listdata.add(mSosNumItem);
				listdata.add(mRingItem);
				listdata.add(mDeviceManageItem);
				listdata.add(mRecordItem);
			}
		}
		// Runs for both branches, so the grid also empties when no device is current.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 设备响铃
	 */
	private void actionDevice4Ring() {
		// Returns without any request or message when there is no device or its id is empty.
		if (mDevice != null && (!TextUtils.isEmpty(mDevice.mId)) ) {
			showLoadingDialog("请求中...");
			// Both callbacks dismiss the loading dialog, so every outcome of the request closes
			// it.
			DeviceApi.getInstance(mContext).actionDevice(mDevice.mId, "ring", new HttpCallback() {

				@Override
				public void onError(String error) {
					dismissLoadingDialog();
				}

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if (result.isSuccess()) {
						ActivityUtil.showToast(mContext, "指令发送成功，请留意设备铃声", Toast.LENGTH_LONG);
					} else {
						// Error code 109 opens the renewal dialog instead of a toast; any other
						// failure shows the server's description as a toast.
						if ("109".equals(result.getError_code())) {
							showRenewDialog("提示", result.getError_desc());
						} else {
							ActivityUtil.showToast(mContext, result.getError_desc());
						}
					}
				}

			});
		}
	}
	
	/**
	 * 信号灯
	 */
	private void actionDevice4Light(){
		if (mDevice != null && (!TextUtils.isEmpty(mDevice.mId)) ) {
			showLoadingDialog("请求中...");
			DeviceApi.getInstance(mContext).actionDevice(mDevice.mId, "ring", new HttpCallback() {

				@Override
				public void onError(String error) {
					dismissLoadingDialog();
				}

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if (result.isSuccess()) {
						ActivityUtil.showToast(mContext, "指令发送成功，请留意设备正面的绿灯闪亮", Toast.LENGTH_LONG);
					} else {
						// A description containing the flight-mode phrase is checked before code
						// 109 and becomes a power-saving tip dialog instead of a toast.
						if (result.getError_desc().contains("飞行模式")) {
							showAlerTipsDialog("", "设备处于智能省电模式（你可晃动设备以关闭省电模式）。");
						} else {
							if ("109".equals(result.getError_code())) {
								showRenewDialog("提示", result.getError_desc());
							} else {
								ActivityUtil.showToast(mContext, result.getError_desc());
							}
						}
					}
				}

			});
		}
	}

	/**
	 * 获取设备信息
	 */
	private void getDeviceInfoForVoiceRemind() {
		if (mDevice != null && (!TextUtils.isEmpty(mDevice.mId))) {
			showLoadingDialog("请稍后...");
			// Asks the server for the device rather than using mDevice. It opens the recorder only
			// when the returned Device has online exactly true; a null Device only closes the
			// loading dialog.
			DeviceApi.getInstance(mContext).getDeviceInfo(mDevice.mId, new HttpCallback() {

				@Override
				public void onError(String error) {
					dismissLoadingDialog();
				}

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if (result.isSuccess()) {
						Device device = (Device) result.getResult("Device");
						if (device != null) {
							if ("true".equals(device.getOnline())) {
								showRecordDialog();
							} else {
								showTipsDialog("设备不在线，无法发送即时提醒");
							}
						}
					} else {
						if ("109".equals(result.getError_code())) {
							showRenewDialog("提示", result.getError_desc());
						} else {
							ActivityUtil.showToast(mContext, result.getError_desc());
						}
					}
				}

			});
		}
	}

	/**
	 * Kept in a field so the button and record listeners, created before the dialog is shown, can
	 * dismiss it.
	 */
	private RecordDialog2 mRecordDialog;

	private void showRecordDialog() {
		mRecordDialog = new RecordDialog2(mContext);
		mRecordDialog.setButton1(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mRecordDialog.dismiss();
			}
		});
		mRecordDialog.setRecordListener(new RecordDialog2.RecordListener() {

			@Override
			public void recordEnd(String filePath) {
				// The recorded file goes to sendMessage before the dialog closes. The upload runs
				// asynchronously, so dismissing does not wait for it.
				sendMessage(filePath);
				mRecordDialog.dismiss();
			}
		});
		mRecordDialog.show();
	}

	private void sendMessage(String filePath) {
		// Needs a non-empty group id. The voice file is posted to that group through
		// GroupApi.newPage, with both middle arguments null.
		if (mDevice != null && (mDevice == null || !TextUtils.isEmpty(mDevice.getGroup_id()))) {
			File file = new File(filePath);
			// This upload shows no loading dialog, so the callbacks only show toasts or the
			// renewal dialog.
			GroupApi.getInstance(mContext).newPage(mDevice.getGroup_id(), null, null, file, new HttpCallback() {

				@Override
				public void onError(String error) {
					ActivityUtil.showToast(mContext, "发送失败");
				}

				@Override
				public void onComplete(BaseMessage result) {
					if (result.isSuccess()) {
						ActivityUtil.showToast(mContext, "发送成功");
					} else {
						if ("109".equals(result.getError_code())) {
							showRenewDialog("提示", result.getError_desc());
						} else {
							ActivityUtil.showToast(mContext, result.getError_desc());
						}
					}
				}
			});
		} else {
			ActivityUtil.showToast(mContext, "没有获取当前管理圈，请重试！");
		}
	}

	private IosAlertDialog mRenewDialog;// 续费时的提示dialog

	private void showRenewDialog(String title, String message) {
		try {
			// Dismisses an earlier renewal dialog that is still open, so repeated 109 errors
			// replace it instead of stacking dialogs.
			if (mRenewDialog != null && mRenewDialog.isShowing()) {
				mRenewDialog.dismiss();
			}
			// A network callback can arrive after the activity has started finishing, and building
			// a dialog is skipped then.
			if (!isFinishing()) {
				mRenewDialog = new IosAlertDialog(mContext).builder().setTitle(title).setMsg(message)
						.setPositiveButton("续费", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The renew button opens the same screen as the service record
								// grid item with id 11.
								redirectToActivity(mContext, ServiceRecordActivity.class, null);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
				// Taps outside the dialog do not close it, so the user has to choose one of its
				// buttons.
				mRenewDialog.setCanceledOnTouchOutside(false);
				mRenewDialog.show();
			}
		} catch (Exception e) {
		}
	}
}
