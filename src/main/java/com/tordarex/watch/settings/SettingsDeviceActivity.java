/*
 * Shows the current watch device's name, IMEI and owner avatar, and lets a group manager restart
 * it, power it off, unbind it or replace the avatar. On each resume, refreshCurrentDevice reloads
 * the current device and the logged-in person from the local database and sets mIsManager. The
 * click handlers read that flag to choose between a toast and a confirmation dialog. Confirmed
 * actions call DeviceApi or PersonApi with a loading dialog shown until the callback. A successful
 * unbind deletes the local row, promotes another stored device and its group to current, and
 * closes the screen, while avatar changes pass from camera or gallery to crop to upload through
 * the request codes handled in onActivityResult.
 */
package com.tordarex.watch.settings;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordarex.watch.add.QRCodeIllustrationActivity;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.device.DeviceBaseSettingsActivity;
import com.tordarex.watch.device.DeviceSeniorSettingsActivity;
import com.tordarex.watch.dialog.ActionSheetDialog;
import com.tordarex.watch.dialog.ActionSheetDialog.OnSheetItemClickListener;
import com.tordarex.watch.dialog.ActionSheetDialog.SheetItemColor;
import com.tordarex.watch.dialog.BaseDialog;
import com.tordarex.watch.dialog.IosAlertDialog;
import com.tordarex.watch.model.Device;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.DeviceApi;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.PersonApi;
import com.tordarex.watch.renew.ServiceRecordActivity;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.CameraUtils;
import com.tordarex.watch.widget.CircleImageView;
import com.tordarex.watch.widget.ClickTextView;
import com.tordarex.watch.widget.ClickTextView.ClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Plain View clicks are handled by this class itself, while each ClickTextView row gets its own
 * ClickListener in setListener.
 */
public class SettingsDeviceActivity extends BaseActivity implements
		OnClickListener {

	private TextView mTitleTv;
	private LinearLayout mBackLayout;
	private CircleImageView mDeviceAvatarImg;
	private TextView mDeviceNameTv;
	private TextView mImeiTv;
	private Button mRestartBtn;
	private Button mPowerOffBtn;
	private ClickTextView mBaseSettingsTv;
	private ClickTextView mAddTv;
	private ClickTextView mSeniorSettingsTv;
	private ClickTextView mUnactiveTv;
	private BaseDialog mRestartDialog;
	private BaseDialog mPoweroffDialog;
	private BaseDialog mUnactiveDialog;
	/**
	 * Row flagged iscurrent = 1, reloaded on every onResume; it can be null when no row matches,
	 * and it is set to null after a successful unbind.
	 */
	private Device mDevice;
	/**
	 * The stored person, read with no selection; its mId is compared with the device's group owner
	 * id.
	 */
	private Person mPerson;
	/**** 拍照上传头像 *****/
	private final int HEAD1_RESULT_FOR_CAMERA = 0; // 拍照获取的图片
	private final int HEAD1_RESULT_FOR_CAMERA_CUT = 1; // 拍照并裁剪好的
	private final int HEAD1_RESULT_FOR_GALLERY = 2; // 从相册选择的图片
	/**
	 * Fixed file under external storage where the camera writes its photo; the crop step in
	 * onActivityResult reads the same File back, so both steps must use this one instance.
	 */
	private final File mPictureFile = new File(Environment
			.getExternalStorageDirectory() + "/temp.jpg");
	/**
	 * Last bitmap taken from the crop result, handed to uploadImage.
	 */
	private Bitmap mHeadBitmap;
	/**
	 * Kept so a later renew prompt can dismiss an earlier one still on screen.
	 */
	private IosAlertDialog mRenewDialog;

	/**
	 * True only when the current device's group owner id equals the stored person's id; it stays
	 * false by default and after any exception in that check, and it gates restart, power-off,
	 * unbind and avatar change.
	 */
	private boolean mIsManager = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_device);
		// initView must run first, because initData and setListener both use the views it looks
		// up.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);
		mBackLayout = (LinearLayout) findViewById(R.id.lay_go_back);
		mBackLayout.setVisibility(View.VISIBLE);
		mDeviceAvatarImg = (CircleImageView) findViewById(R.id.device_avatar_imv);
		mDeviceNameTv = (TextView) findViewById(R.id.device_name_tv);
		mImeiTv = (TextView) findViewById(R.id.device_imei_tv);
		mRestartBtn = (Button) findViewById(R.id.device_restart_btn);
		mPowerOffBtn = (Button) findViewById(R.id.device_poweroff_btn);
		mBaseSettingsTv = (ClickTextView) findViewById(R.id.device_base_settings_tv);
		mAddTv = (ClickTextView) findViewById(R.id.device_add_tv);
		mSeniorSettingsTv = (ClickTextView) findViewById(R.id.device_senior_settings_tv);
		mUnactiveTv = (ClickTextView) findViewById(R.id.device_unactive_tv);
	}

	private void initData() {
		mTitleTv.setText("设备管理");
	}

	private void setListener() {
		mBackLayout.setOnClickListener(this);
		mDeviceAvatarImg.setOnClickListener(this);
		mRestartBtn.setOnClickListener(this);
		mPowerOffBtn.setOnClickListener(this);
		// Base settings, add device and senior settings open without the manager check; only the
		// unbind row below is gated.
		mBaseSettingsTv.setClickListener(new ClickListener() {
			@Override
			public void onClick() {
				redirectToActivity(mContext, DeviceBaseSettingsActivity.class,
						null);
			}
		});
		mAddTv.setClickListener(new ClickListener() {
			@Override
			public void onClick() {
				redirectToActivity(mContext, QRCodeIllustrationActivity.class,
						null);
			}
		});
		mSeniorSettingsTv.setClickListener(new ClickListener() {
			@Override
			public void onClick() {
				redirectToActivity(mContext,
						DeviceSeniorSettingsActivity.class, null);
			}
		});
		mUnactiveTv.setClickListener(new ClickListener() {
			@Override
			public void onClick() {
				if(!mIsManager){
					ActivityUtil.showToast(mContext, "只有管理员才能操作");
				}else{
					showUnactiveDialog();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The header and the manager flag are re-read each time the screen comes back to the
		// foreground, for example after returning from one of the screens opened here.
		refreshCurrentDevice();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_avatar_imv:
			// Non-managers who tap the avatar get no feedback, unlike the buttons below, which
			// show a toast.
			if(mIsManager){
				// Separate codes make the camera and gallery results arrive in different cases of
				// onActivityResult.
				showGetPictureDialog(HEAD1_RESULT_FOR_CAMERA,
						HEAD1_RESULT_FOR_GALLERY);
			}
			break;
		case R.id.lay_go_back:
			onBackPressed();
			break;
		case R.id.device_restart_btn:
			if(!mIsManager){
				ActivityUtil.showToast(mContext, "只有管理员才能操作");
			}else{
				showRestartDialog();
			}
			break;
		case R.id.device_poweroff_btn:
			if(!mIsManager){
				ActivityUtil.showToast(mContext, "只有管理员才能操作");
			}else{
				showPoweroffDialog();
			}
			break;

		default:
			break;
		}
	}

	public void refreshCurrentDevice() {
		// Both reads go through DAOs held by the application object; nothing is fetched from the
		// network here.
		mDevice = MyApplication.getInstance().getDeviceDaoInface()
				.viewDevice("iscurrent = ?", new String[] { "1" });
		mPerson = MyApplication.getInstance().getPersonDaoInface()
				.viewPerson(null, null);
		// A null device, person or group owner id throws inside the comparison and lands in the
		// catch, which leaves the flag false.
		try {
			if(mDevice.getGroup_ownerid().equals(mPerson.mId)){
				mIsManager = true;
			}else{
				mIsManager = false;
			}
		} catch (Exception e) {
			mIsManager = false;
		}
		if (mDevice != null) {
			String name = mDevice.getName();
			if (TextUtils.isEmpty(name)) {
				name = "无昵称";
			}
			mDeviceNameTv.setText(name);
			mImeiTv.setText("IMEI号：" + mDevice.mId);
		}
		if (mDevice != null && mDevice.mOwner != null
				&& !TextUtils.isEmpty(mDevice.mOwner.getAvatar_url())) {
			String avatarUrl = mDevice.mOwner.getAvatar_url();
			// A stored avatar path without "http" in it is treated as relative and prefixed with a
			// fixed server base; a value that already contains it is used as it stands.
			if (!avatarUrl.contains("http")) {
				avatarUrl = "http://api.device-cloud.example:8888"
						+ mDevice.mOwner.getAvatar_url();
			}
			ImageLoader.getInstance().displayImage(
					avatarUrl,
					mDeviceAvatarImg,
					MyApplication.getInstance().getOptions(
							R.drawable.default_device_avatar));
		}
	}

	/**
	 * A new dialog is built on every call and replaces the field, so the button listeners dismiss
	 * the dialog that was just shown.
	 */
	private void showRestartDialog() {
		mRestartDialog = new BaseDialog(mContext);
		mRestartDialog.setTitle("提示");
		mRestartDialog.setMessage("是否确认设备重启");
		mRestartDialog.setTitleLineVisibility(View.INVISIBLE);
		mRestartDialog.setButton1("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mRestartDialog.dismiss();
			}
		});
		mRestartDialog.setButton2("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The command is sent before the dismiss; the loading dialog opened by
				// actionDevice then stays up until the server answers.
				actionDevice("restart");
				mRestartDialog.dismiss();
			}
		});
		mRestartDialog.show();
	}

	private void showPoweroffDialog() {
		mPoweroffDialog = new BaseDialog(mContext);
		mPoweroffDialog.setTitle("提示");
		mPoweroffDialog.setMessage("是否确认设备关机");
		mPoweroffDialog.setTitleLineVisibility(View.INVISIBLE);
		mPoweroffDialog.setButton1("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mPoweroffDialog.dismiss();
			}
		});
		mPoweroffDialog.setButton2("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				actionDevice("poweroff");
				mPoweroffDialog.dismiss();
			}
		});
		mPoweroffDialog.show();
	}

	/**
	 * type is passed unchanged to DeviceApi, and this class only sends "restart" and "poweroff".
	 * With no device or an empty id nothing happens, not even a loading dialog.
	 */
	private void actionDevice(String type) {
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
			showLoadingDialog("发送指令...");
			DeviceApi.getInstance(mContext).actionDevice(mDevice.mId, type,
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
								ActivityUtil.showToast(mContext, "指令发送成功",
										Toast.LENGTH_LONG);
							}else{
								// Failures are checked in order: a description mentioning flight
								// mode shows a power-saving tip, then error code 109 opens the
								// renew prompt, and anything else toasts the server's description.
								if(result.getError_desc().contains("飞行模式")){
									showAlerTipsDialog(
											"",
											"设备处于智能省电模式（你可晃动设备以关闭省电模式）。");
								}else{
									if("109".equals(result.getError_code())){
										showRenewDialog("提示", result.getError_desc());
									}else{
										ActivityUtil.showToast(mContext, result.getError_desc());
									}
								}
							}
						}
					});
		}
	}

	private void showUnactiveDialog() {
		mUnactiveDialog = new BaseDialog(mContext);
		mUnactiveDialog.setTitle("提示");
		mUnactiveDialog.setMessage("是否确认解除绑定?\n\n这将删除设备上的所有数据");
		mUnactiveDialog.setTitleLineVisibility(View.INVISIBLE);
		mUnactiveDialog.setButton1("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mUnactiveDialog.dismiss();
			}
		});
		mUnactiveDialog.setButton2("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				unactiveDevice();
				mUnactiveDialog.dismiss();
			}
		});
		mUnactiveDialog.show();
	}

	/**
	 * On success the local row is removed before finish(), so screens that read the current device
	 * afterwards no longer find this one.
	 */
	private void unactiveDevice() {
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mId)) {
			showLoadingDialog("解绑中...");
			DeviceApi.getInstance(mContext).unactiveDevice2(mDevice.mId, new HttpCallback() {
				@Override
				public void onError(String error) {
					dismissLoadingDialog();
				}
				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if (result.isSuccess()) {
						ActivityUtil.showToast(mContext, "成功解除绑定");
						deleteLocalDevice();
						finish();
					}else{
						ActivityUtil.showToast(mContext, result.getError_desc());
					}
				}
			});
		}
	}
	
	/**
	 * Must run while mDevice still holds the unbound device, because its id selects the row to
	 * delete; the field is cleared right after.
	 */
	private void deleteLocalDevice() {
		MyApplication.getInstance().getDeviceDaoInface().deleteDevice("_id = ?",new String[] { mDevice.mId });
		mDevice = null;
		// Looks up a remaining stored device. If one with a non-empty id is found, it is marked
		// current and its group becomes the current group; otherwise nothing is marked current.
		Device device = MyApplication.getInstance().getDeviceDaoInface().viewDevice("_id != ?",new String[] { "" });
		if (device != null
				&& !TextUtils.isEmpty(device.mId)) {
			ContentValues cv3 = new ContentValues();
			cv3.put("iscurrent", 1);
			MyApplication.getInstance().getDeviceDaoInface()
					.updateDevice(cv3, "_id = ?", new String[] { device.mId });
			// Group flags are cleared with an unfiltered update before the remaining device's
			// group is flagged, so the order of these two updates matters.
			ContentValues cv1 = new ContentValues();
			cv1.put("iscurrent", 0);
			MyApplication.getInstance().getGroupDaoInface()
					.updateGroup(cv1, null, null);
			ContentValues cv2 = new ContentValues();
			cv2.put("iscurrent", 1);
			MyApplication
					.getInstance()
					.getGroupDaoInface()
					.updateGroup(cv2, "_id = ?",
							new String[] { device.getGroup_id() });
		}
	}
	
	/**
	 * Each sheet item starts an external picker, and its result comes back through
	 * onActivityResult under the code given here.
	 */
	private void showGetPictureDialog(final int requestCode,
			final int galleryRequestCode) {
		new ActionSheetDialog(mContext)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								CameraUtils.openCamera(
										(Activity) mContext, mPictureFile,
										requestCode);
							}
						})
				.addSheetItem("从相册选择", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								CameraUtils.openGallery(
										(Activity) mContext,
										galleryRequestCode);
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case HEAD1_RESULT_FOR_CAMERA:// 拍照
				// The camera wrote its image to mPictureFile, so the crop reads from that file.
				// The crop result comes back to the case below.
				CameraUtils.startPhotoZoom(this,
						Uri.fromFile(mPictureFile), HEAD1_RESULT_FOR_CAMERA_CUT);
				break;
			case HEAD1_RESULT_FOR_CAMERA_CUT:// 拍照裁剪完成，上传服务器
				// The cropped image is read from the "data" extra as a Bitmap; when it is null, a
				// toast is shown instead of an upload.
				mHeadBitmap = (Bitmap) data.getParcelableExtra("data");
				if (null != mHeadBitmap) {
					uploadImage(mHeadBitmap);
				} else {
					ActivityUtil.showToast(mContext, "获取不到图片");
				}
				break;
			// Gallery picks feed the same crop step as camera shots, so both paths end in the crop
			// case above.
			case HEAD1_RESULT_FOR_GALLERY:// 从相册选取
				if (data != null) {
					Uri uri = data.getData();
					CameraUtils.startPhotoZoom(this, uri, HEAD1_RESULT_FOR_CAMERA_CUT);
				}
				break;
			default:
				break;
			}
		}
	}

	private void uploadImage(Bitmap headBitmap) {
		// The upload is keyed by the device's owner id rather than by the device id; without a
		// device or an owner id nothing is sent.
		if (mDevice != null && !TextUtils.isEmpty(mDevice.mOwnerId)) {
			showLoadingDialog("上传中...");
			PersonApi.getInstance(mContext).changeAvatar(headBitmap, mDevice.mOwnerId, new HttpCallback() {
				
				@Override
				public void onError(String error) {
					dismissLoadingDialog();
					ActivityUtil.showToast(mContext, error);
				}

				@Override
				public void onComplete(BaseMessage result) {
					dismissLoadingDialog();
					if (result.isSuccess()) {
						// Both image caches are cleared so that the refresh below loads the new
						// avatar instead of a cached copy.
						ImageLoader.getInstance().clearDiscCache();
						ImageLoader.getInstance().clearMemoryCache();
						refreshCurrentDevice();
					} else {
						if("109".equals(result.getError_code())){
							showRenewDialog("提示", result.getError_desc());
						}else{
							ActivityUtil.showToast(mContext, result.getError_desc());
						}
					}
				}
			});
			
		}
	}
	
	/**
	 * A visible renew prompt is dismissed first, so at most one is on screen, and isFinishing
	 * keeps a new one from being shown on a closing activity; any exception while building or
	 * showing it is caught and ignored.
	 */
	private void showRenewDialog(String title, String msg){
		try {
			if(mRenewDialog != null && mRenewDialog.isShowing()){
				mRenewDialog.dismiss();
			}
			
			if(!isFinishing()){
				mRenewDialog = new IosAlertDialog(mContext).builder().
						setTitle(title).setMsg(msg)
						.setPositiveButton("续费", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The positive button opens the service record screen; the
								// negative button's listener does nothing of its own.
								redirectToActivity(mContext, ServiceRecordActivity.class, null);
							}
						})
						.setNegativeButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
				mRenewDialog.setCanceledOnTouchOutside(false);
				mRenewDialog.show();
			}
		} catch (Exception e) {
		}
	}
}
