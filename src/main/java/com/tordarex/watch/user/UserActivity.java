/*
 * Drives the user profile screen: it shows the locally stored Person's avatar, names, phone and
 * WeChat link state, then refreshes that data from the server on every resume and rewrites the
 * local person table with the reply. Tapping a row opens an editor screen or a dialog. The avatar
 * flow runs the camera or gallery, then a crop step, then an upload whose success triggers another
 * refresh. WeChat linking goes through ShareSDK, whose callbacks are posted to a Handler so that
 * the link request and toasts run on the main thread. Logout clears local data and caches, then
 * unregisters the push ID before returning to login.
 */
package com.tordarex.watch.user;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.tordarex.watch.bj.AppManager;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.dialog.ActionSheetDialog;
import com.tordarex.watch.dialog.BaseDialog;
import com.tordarex.watch.login.LoginActivity;
import com.tordarex.watch.member.ListMemberActivity;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.PersonApi;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.utils.CameraUtils;
import com.tordarex.watch.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;

public class UserActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {

	/** Activity返回结果：CAMERA */
	private final int HEAD1_RESULT_FOR_CAMERA = 0;
	/** Activity返回结果：CAMERA_CUT */
	private final int HEAD1_RESULT_FOR_CAMERA_CUT = 1;
	/** Activity返回结果：GALLERY */
	private final int HEAD1_RESULT_FOR_GALLERY = 2;
	/** 头像文件 */
	private final File mPictureFile = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
	/** 头像bitmap */
	private Bitmap mHeadBitmap;

	/**
	 * Starts as the local database copy and is replaced by each successful server refresh. While
	 * it is null, the phone row does nothing and both the refresh and linking stop after a toast.
	 */
	private Person mPerson;

	private TextView mTitleTv;

	private CircleImageView mAvatarImv;
	private TextView mAvatarNickNameTv;

	private RelativeLayout mNickNameLayout;
	private TextView mNickNameTv;

	private RelativeLayout mPhoneLayout;
	private TextView mPhoneTv;

	private RelativeLayout mMemberManageLayout;
	private RelativeLayout mPushLayout;
	private RelativeLayout mChangePasswordLayout;
	private RelativeLayout mWechatLayout;
	private RelativeLayout mAboutLayout;
	private Button mLogoutBtn;

	/**
	 * Its text doubles as the link state: onClick compares it with the linked label that showData
	 * writes.
	 */
	private TextView mWechatTv;
	/**
	 * Kept so that reopening a dialog cancels the previous instance first.
	 */
	private BaseDialog mRelinkWechatDialog;
	private BaseDialog mLinkWechatDialog;

	/**
	 * Handler message codes, each mapped from one ShareSDK callback.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because showData writes into the views that initView
		// looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);

		initView();

		initData();

		setListener();
	}

	private void initView() {

		mTitleTv = (TextView) findViewById(R.id.navigation_bar_title);

		mAvatarImv = (CircleImageView) findViewById(R.id.member_avatar_imv);
		mAvatarNickNameTv = (TextView) findViewById(R.id.member_nickname_tv);

		mNickNameLayout = (RelativeLayout) findViewById(R.id.user_nickname_layout);
		mNickNameTv = (TextView) findViewById(R.id.user_nickname_tv);

		mPhoneLayout = (RelativeLayout) findViewById(R.id.user_phone_layout);
		mPhoneTv = (TextView) findViewById(R.id.user_phone_tv);

		mMemberManageLayout = (RelativeLayout) findViewById(R.id.user_member_layout);
		mPushLayout = (RelativeLayout) findViewById(R.id.user_push_layout);
		mChangePasswordLayout = (RelativeLayout) findViewById(R.id.user_password_layout);

		mWechatLayout = (RelativeLayout) findViewById(R.id.wechat_layout);
		mWechatTv = (TextView) findViewById(R.id.wechat_tv);

		mAboutLayout = (RelativeLayout) findViewById(R.id.user_about_layout);
		mLogoutBtn = (Button) findViewById(R.id.logout_btn);

		// Bound to the looper of the creating thread (the main thread here), so posted auth
		// results are handled on the UI thread.
		handler = new Handler(this);
	}

	private void initData() {
		mTitleTv.setText(R.string.main_tab_name_user);
		// getPersonInfo later clears the table and stores exactly one fetched record, so this read
		// sees that record.
		mPerson = MyApplication.getInstance().getPersonDaoInface().viewPerson(null, null);
		showData(mPerson);
	}

	private void setListener() {
		mAvatarImv.setOnClickListener(this);
		mNickNameLayout.setOnClickListener(this);
		mPhoneLayout.setOnClickListener(this);
		mMemberManageLayout.setOnClickListener(this);
		mPushLayout.setOnClickListener(this);
		mChangePasswordLayout.setOnClickListener(this);
		mWechatLayout.setOnClickListener(this);
		mAboutLayout.setOnClickListener(this);

		mLogoutBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.member_avatar_imv:
			showGetPictureDialog(HEAD1_RESULT_FOR_CAMERA, HEAD1_RESULT_FOR_GALLERY);
			break;
		case R.id.user_nickname_layout:
			Bundle nicknameBundle = new Bundle();
			// The editor receives the person plus a key/value pair; the value is the nickname
			// currently displayed, not a field of mPerson.
			nicknameBundle.putSerializable("person", mPerson);
			nicknameBundle.putString("key", "nickname");
			nicknameBundle.putString("value", mNickNameTv.getText().toString());
			nicknameBundle.putString("tips", "昵称");
			redirectToActivity(mContext, EditMemberInfoActivity.class, nicknameBundle);
			break;
		case R.id.user_phone_layout:
			if (mPerson != null) {
				// An empty phone number opens the add-phone screen; otherwise the edit screen gets
				// the displayed number.
				if (TextUtils.isEmpty(mPerson.getPhone())) {
					redirectToActivity(mContext, EditPhoneNewActivity.class, null);
				} else {
					Bundle phoneBundle = new Bundle();
					phoneBundle.putString("key", "phone");
					phoneBundle.putString("value", mPhoneTv.getText().toString());
					redirectToActivity(mContext, EditPhoneActivity.class, phoneBundle);
				}
			}
			break;
		case R.id.user_password_layout:
			Bundle passwordBundle = new Bundle();
			passwordBundle.putSerializable("person", mPerson);
			redirectToActivity(mContext, EditMemberPasswordActivity.class, passwordBundle);
			break;
		case R.id.wechat_layout:
			if ("已关联".equals(mWechatTv.getText().toString())) {
				showRelinkWechatDialog();
			} else {
				showLinkWechatDialog();
			}
			break;
		case R.id.user_member_layout:
			redirectToActivity(mContext, ListMemberActivity.class, null);
			break;
		case R.id.user_push_layout:
			redirectToActivity(mContext, SettingsPushActivity.class, null);
			break;
		case R.id.user_about_layout:
			redirectToActivity(mContext, AboutActivity.class, null);
			break;
		case R.id.logout_btn:
			logout();
			break;
		default:
			break;
		};
	}

	/**
	 * 获取个人信息
	 */
	private void getPersonInfo() {
		// Without a loaded person there is no id to query.
		if (mPerson == null) {
			ActivityUtil.showToast(mContext, "Person为空");
			return;
		}
		PersonApi.getInstance(mContext).getPersonInfo(mPerson.mId, new HttpCallback() {

			@Override
			public void onError(String error) {

			}

			@Override
			public void onComplete(BaseMessage result) {
				// The stored person is replaced only when the reply carries a Person object under
				// "Person"; any other reply keeps the old data.
				if (result.isSuccess()) {
					Object bm = result.getResult("Person");
					if (bm != null && bm instanceof Person) {
						mPerson = (Person) bm;
						// Clearing before adding keeps a single row, which initData reads on the
						// next launch.
						MyApplication.getInstance().getPersonDaoInface().clearPersonTable();
						MyApplication.getInstance().getPersonDaoInface().addPerson(mPerson);
						showData(mPerson);
					}
				} else {
					ActivityUtil.showToast(mContext, result.getError_desc());
					// Error code "101" triggers the same local clearing as logout, but without
					// unregistering the push ID or calling finish.
					if ("101".equals(result.getError_code())) {
						ActivityUtil.clearDB();
						NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						nm.cancelAll();
						ImageLoader.getInstance().clearDiscCache();
						ImageLoader.getInstance().clearMemoryCache();
						redirectToActivity(mContext, LoginActivity.class, null);
					}
				}
			}

		});
	}

	private void showData(Person person) {
		// A null person leaves every view as it was.
		if (person != null) {
			if (!TextUtils.isEmpty(person.getAvatar_url())) {
				String avatarUrl = person.getAvatar_url();
				// A path without "http" gets the fixed server prefix, e.g. "/a.jpg" becomes prefix
				// + "/a.jpg". An empty URL keeps whatever image is already shown.
				if (!avatarUrl.contains("http")) {
					avatarUrl = "http://api.service.example:8888" + person.getAvatar_url();
				}
				ImageLoader.getInstance().displayImage(avatarUrl, mAvatarImv, MyApplication.getInstance().getOptions(R.drawable.default_user_avatar));
			}

			mAvatarNickNameTv.setText(person.getUsername() == null ? "" : person.getUsername());

			mNickNameTv.setText(person.getNickname() == null ? "" : person.getNickname());

			mPhoneTv.setText(person.getPhone() == null ? "" : person.getPhone());

			// The account counts as linked only when the auth type is "weixin" and the auth uid is
			// non-empty.
			if ("weixin".equals(person.getAuth_type()) && !TextUtils.isEmpty(person.getAuth_uid())) {
				Drawable drawable = getResources().getDrawable(R.drawable.relevance);
				// setCompoundDrawables draws nothing useful unless the drawable's bounds are set
				// first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mWechatTv.setCompoundDrawables(drawable, null, null, null);
				mWechatTv.setText("已关联");
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.un_relevance);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mWechatTv.setCompoundDrawables(drawable, null, null, null);
				mWechatTv.setText("未关联");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running on every resume means edits made in child screens show up when the user returns.
		getPersonInfo();
	}

	/**
	 * 显示获取图片的菜单
	 * 
	 * @param cameraRequestCode
	 *            照相返回结果
	 * @param galleryRequestCode
	 *            相册返回结果
	 */
	private void showGetPictureDialog(final int cameraRequestCode, final int galleryRequestCode) {
		new ActionSheetDialog(mContext).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				// The photo is written to mPictureFile instead of being returned in the result
				// intent.
				CameraUtils.openCamera((Activity) mContext, mPictureFile, cameraRequestCode);
			}
		}).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				CameraUtils.openGallery((Activity) mContext, galleryRequestCode);
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case HEAD1_RESULT_FOR_CAMERA:
				// The camera result carries no data, so the crop reads the photo from the fixed
				// file.
				CameraUtils.startPhotoZoom(this, Uri.fromFile(mPictureFile), HEAD1_RESULT_FOR_CAMERA_CUT);
				break;
			case HEAD1_RESULT_FOR_GALLERY:
				// The gallery result provides the chosen image's Uri in the intent, which then
				// goes to the same crop request.
				if (data != null) {
					Uri uri = data.getData();
					CameraUtils.startPhotoZoom(this, uri, HEAD1_RESULT_FOR_CAMERA_CUT);
				}
				break;
			case HEAD1_RESULT_FOR_CAMERA_CUT:
				// The crop step returns the cropped bitmap in the "data" extra; with no intent the
				// bitmap is null and the toast below is shown.
				mHeadBitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
				if (mHeadBitmap == null) {
					ActivityUtil.showToast(mContext, "获取不到图片");
					return;
				}
				uploadImage(mHeadBitmap);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 上传头像
	 */
	private void uploadImage(Bitmap bitmap) {

		PersonApi.getInstance(mContext).changeAvatar(bitmap, new HttpCallback() {

			@Override
			public void onError(String error) {
				ActivityUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
			}

			@Override
			public void onComplete(BaseMessage result) {
				if (result.isSuccess()) {
					// Both image caches are cleared so the new avatar is fetched again instead of
					// the cached old one.
					ImageLoader.getInstance().clearDiscCache();
					ImageLoader.getInstance().clearMemoryCache();
					getPersonInfo();
				} else {
					ActivityUtil.showToast(mContext, result.getError_desc(), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	private void logout() {
		// Local data and caches are cleared before the network call, so logout stays local even if
		// unregistering fails.
		ActivityUtil.clearDB();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
		ImageLoader.getInstance().clearDiscCache();
		ImageLoader.getInstance().clearMemoryCache();
		// The JPush registration ID identifies this device to the server for unregistering.
		String rid = JPushInterface.getRegistrationID(getApplicationContext());
		unattachDevice(rid, "android");
	}

	private void unattachDevice(String token, String token_type) {
		showLoadingDialog("请稍后...");
		// Both callbacks end on the login screen and finish this activity; a failure only adds a
		// toast.
		PersonApi.getInstance(mContext).unattach(token, token_type, new HttpCallback() {

			@Override
			public void onError(String error) {
				dismissLoadingDialog();
				ActivityUtil.showToast(mContext, error);
				redirectToActivity(mContext, LoginActivity.class, null);
				finish();
			}

			@Override
			public void onComplete(BaseMessage result) {
				dismissLoadingDialog();
				if (!result.isSuccess()) {
					ActivityUtil.showToast(mContext, result.getError_desc());
				}
				redirectToActivity(mContext, LoginActivity.class, null);
				finish();
			}
		});
	}

	private void showRelinkWechatDialog() {
		if (mRelinkWechatDialog != null) {
			mRelinkWechatDialog.cancel();
		}
		mRelinkWechatDialog = new BaseDialog(mContext);
		mRelinkWechatDialog.setTitle("提示");
		mRelinkWechatDialog.setMessage("您当前已经关联了一个微信账号，是否重新关联微信");
		mRelinkWechatDialog.setTitleLineVisibility(View.INVISIBLE);
		mRelinkWechatDialog.setButton1("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mRelinkWechatDialog.dismiss();
			}
		});
		mRelinkWechatDialog.setButton2("重新关联", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Relinking and first-time linking both run the same authorization.
				weixinAuthorize();

				mRelinkWechatDialog.dismiss();
			}
		});
		mRelinkWechatDialog.show();
	}

	private void showLinkWechatDialog() {
		if (mLinkWechatDialog != null) {
			mLinkWechatDialog.cancel();
		}
		mLinkWechatDialog = new BaseDialog(mContext);
		mLinkWechatDialog.setTitle("提示");
		mLinkWechatDialog.setMessage("关联微信后，APP端手机号登陆、微信授权登陆或者微信中关注服务号“爱牵挂”都可查看同一绑定设备信息。");
		mLinkWechatDialog.setTitleLineVisibility(View.INVISIBLE);
		mLinkWechatDialog.setButton1("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mLinkWechatDialog.dismiss();
			}
		});
		mLinkWechatDialog.setButton2("马上关联", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				weixinAuthorize();

				mLinkWechatDialog.dismiss();
			}
		});
		mLinkWechatDialog.show();
	}

	private void weixinAuthorize() {
		// The SDK is initialised before the platform lookup on every attempt.
		ShareSDK.initSDK(mContext);
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		authorize(wechat);
	}

	// 授权
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		ActivityUtil.showToast(mContext, "启动微信...");
		// Removing the stored account forces a fresh authorization instead of reusing an old one.
		plat.removeAccount();
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		// Requesting user info starts authorization; results come back through the listener
		// callbacks below with ACTION_USER_INFOR.
		plat.showUser(null);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Callbacks for other actions are ignored, and nothing touches the UI here; the handler
		// shows the result.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			// Packs the platform name with the result map; handleMessage uses only the name and
			// reads the ids from the platform's stored data.
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action, not just user info.
		throwable.printStackTrace();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			ActivityUtil.showToast(mContext, "取消授权");
		}
			break;
		case MSG_AUTH_ERROR: {
			ActivityUtil.showToast(mContext, "授权失败");
		}
			break;
		case MSG_AUTH_COMPLETE: {
			try {
				// A malformed payload throws a ClassCastException, which the catch below turns
				// into the same tips dialog.
				Object[] authorizeInfo = (Object[]) msg.obj;
				String platName = (String) authorizeInfo[0];

				if (platName != null) {
					Platform platform = ShareSDK.getPlatform(platName);
					// For any platform other than WeChat the auth type stays empty.
					String auth_type = "";
					if (platName.equals(Wechat.NAME)) {
						auth_type = "weixin";
					}
					String auth_uid = platform.getDb().getUserId();
					// The unionid read here may be null; only auth_uid is checked before sending.
					String union_id = platform.getDb().get("unionid");
					setAuthUid(auth_uid, union_id, auth_type);
				} else {
					showTipsDialog("关联微信遇到了点问题！");
				}

			} catch (Exception e) {
				showTipsDialog("关联微信遇到了点问题！");
			}
		}
			break;
		}

		return false;
	}

	private void setAuthUid(String auth_uid, String union_id, String auth_type) {

		// Linking needs a loaded person with a non-empty id, since the request is keyed by that
		// id.
		if (mPerson == null || (mPerson != null && TextUtils.isEmpty(mPerson.mId))) {
			ActivityUtil.showToast(mContext, "请先登录");
			return;
		}

		if (TextUtils.isEmpty(auth_uid)) {
			ActivityUtil.showToast(mContext, "授权ID为空");
			return;
		}

		PersonApi.getInstance(mContext).setAuthUid(mPerson.mId, auth_uid, union_id, auth_type, new HttpCallback() {

			@Override
			public void onError(String error) {
				dismissLoadingDialog();
				ActivityUtil.showToast(mContext, error);
			}

			@Override
			public void onComplete(BaseMessage result) {
				dismissLoadingDialog();

				if (result.isSuccess()) {
					ActivityUtil.showToast(mContext, "关联成功");
					// The refresh re-runs showData, which switches the WeChat label to its linked
					// state.
					getPersonInfo();
				} else {
					ActivityUtil.showToast(mContext, result.getError_desc());
				}
			}
		});
	}

	/**
	 * Static, so the time of the last back press is shared by every instance and survives
	 * recreation.
	 */
	private static long firstTime = 0;

	@Override
	public void onBackPressed() {
		// Two presses less than 2000 ms apart exit. With a first press at 10000, a press at 11500
		// exits (12000 > 11500), while a press at 12500 only shows the toast and resets the timer.
		if (firstTime + 2000 > System.currentTimeMillis()) {
			AppManager.getAppManager().AppExit(getApplicationContext());
			super.onBackPressed();
		} else {
			ActivityUtil.showToast(mContext, "再按一次退出程序");
		}
		firstTime = System.currentTimeMillis();
	}
}
