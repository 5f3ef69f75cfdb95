/*
 * Drives the sign-in screen. A radio group swaps between a phone/password login panel and a phone
 * registration panel, and the QQ or WeChat buttons start a ShareSDK authorization. Password login
 * and third-party login end the same way on success: ActivityUtil.clearDB runs, the returned
 * Person and its groups are added through the application's DAOs, credentials are written to
 * mSputil, and MainTabActivity opens. Third-party results arrive through the
 * PlatformActionListener callbacks and are posted to the Handler. handleMessage hands the
 * collected profile to thirdAuth, which may detour through RelevanceActivity for a phone number
 * and then calls thirdAuth again. Registration sends an SMS code, checks it, and passes the phone
 * and code to RegistPasswordActivity.
 */
package com.tordarex.watch.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.tordarex.watch.bj.AppManager;
import com.tordarex.watch.bj.BaseActivity;
import com.tordarex.watch.bj.MyApplication;
import com.tordarex.watch.bj.R;
import com.tordarex.watch.model.Group;
import com.tordarex.watch.model.Person;
import com.tordarex.watch.net.AuthApi;
import com.tordarex.watch.net.BaseMessage;
import com.tordarex.watch.net.HttpCallback;
import com.tordarex.watch.net.PersonApi;
import com.tordarex.watch.ui.MainTabActivity;
import com.tordarex.watch.utils.ActivityUtil;
import com.tordarex.watch.widget.CountdownView;
import com.tordarex.watch.widget.DeletableEditText;

import java.security.SecureRandom;
import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback, PlatformActionListener {
	/**
	 * What codes for the handler; each one is sent only from the matching PlatformActionListener
	 * callback.
	 */
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	private RadioGroup mRadioGroup;
	private ImageView mArrowLoginImv, mArrowRegistImv;
	private LinearLayout mLoginLayout, mRegistLayout;
	private LinearLayout mQQLayout, mWeixinLayout;
	private DeletableEditText mAccountEdit, mPasswordEdit;
	private Button mLoginBtn;
	private TextView mForgetPsdTv;
	private EditText mRegistPhoneEdit;
	private CountdownView mCountdownView;
	private EditText mCodeEdit;
	private Button mCodeBtn, mNextBtn;
	private CheckBox mCheckBox;
	private TextView mPrivacyTv;
	/**
	 * Person returned by thirdAuth when it has no phone; editPerson uses its mId once
	 * RelevanceActivity returns a phone.
	 */
	private Person mPerson;

	/**
	 * Request codes for RelevanceActivity: REQUEST_REGIST leads onActivityResult to regist, and
	 * REQUEST_EDIT_PHONE leads it to editPerson. They must stay distinct because onActivityResult
	 * tells the two flows apart only by this value.
	 */
	public static final int REQUEST_REGIST = 1;
	public static final int REQUEST_EDIT_PHONE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// initView must run first. It creates handler, which the third-party callbacks post to,
		// and initData and setListener use the views it looks up.
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_type);
		mArrowLoginImv = (ImageView) findViewById(R.id.login_arrow_img);
		mArrowRegistImv = (ImageView) findViewById(R.id.regist_arrow_img);
		mLoginLayout = (LinearLayout) findViewById(R.id.login_layout);
		mRegistLayout = (LinearLayout) findViewById(R.id.regist_layout);
		// 用户登录页面
		mAccountEdit = (DeletableEditText) findViewById(R.id.login_account_edit);
		mPasswordEdit = (DeletableEditText) findViewById(R.id.login_password_edit);
		mLoginBtn = (Button) findViewById(R.id.login);
		mForgetPsdTv = (TextView) findViewById(R.id.forget_password_tv);
		// 注册页面
		mRegistPhoneEdit = (EditText) findViewById(R.id.regist_phone_edit);
		mCodeEdit = (EditText) findViewById(R.id.regist_code_edit);
		mCodeBtn = (Button) findViewById(R.id.regist_code_btn);
		mNextBtn = (Button) findViewById(R.id.regist_next_btn);
		mPrivacyTv = (TextView) findViewById(R.id.privacy_tv);
		mCheckBox = (CheckBox) findViewById(R.id.agree_check);
		mQQLayout = (LinearLayout) findViewById(R.id.qq_login_layout);
		mWeixinLayout = (LinearLayout) findViewById(R.id.weixin_login_layout);
		// 计时器
		mCountdownView = (CountdownView) findViewById(R.id.count_view);

		handler = new Handler(this);
	}

	private void initData() {
		// Prefills both fields from the values stored under "password" and "account", then puts
		// the cursor at the end of the account text.
		mPasswordEdit.setText(mSputil.getValue("password", ""));
		mAccountEdit.setText(mSputil.getValue("account", ""));
		mAccountEdit.setSelection(mAccountEdit.getText().toString().length());
	}

	private void setListener() {
		mLoginBtn.setOnClickListener(this);
		mForgetPsdTv.setOnClickListener(this);
		mCodeBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mPrivacyTv.setOnClickListener(this);
		mQQLayout.setOnClickListener(this);
		mWeixinLayout.setOnClickListener(this);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Exactly one panel and one arrow are visible after each switch; any other
						// checked id leaves visibility unchanged.
						switch (checkedId) {
						case R.id.rb_login:
							mArrowLoginImv.setVisibility(View.VISIBLE);
							mArrowRegistImv.setVisibility(View.INVISIBLE);
							mLoginLayout.setVisibility(View.VISIBLE);
							mRegistLayout.setVisibility(View.GONE);
							break;
						case R.id.rb_regist:
							mArrowLoginImv.setVisibility(View.INVISIBLE);
							mArrowRegistImv.setVisibility(View.VISIBLE);
							mLoginLayout.setVisibility(View.GONE);
							mRegistLayout.setVisibility(View.VISIBLE);
							break;
						}
					}
				});
		mCountdownView
				.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {

					@Override
					public void onRemain(long millisUntilFinished) {
					}

					@Override
					public void onEnd(CountdownView cv) {
						// Fires when the countdown started by SMSRequest runs out; swapping the
						// views back lets the user request another code.
						mCountdownView.setVisibility(View.GONE);
						mCodeBtn.setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_code_btn:
			verify();
			break;
		case R.id.regist_next_btn:
			registNext();
			break;
		case R.id.login:
			login();
			break;
		case R.id.forget_password_tv:
			redirectToActivity(mContext, ForgetPasswordActivity.class, null);
			break;
		case R.id.privacy_tv:
			redirectToActivity(mContext, PrivacyActivity.class, null);
			break;
		case R.id.qq_login_layout:
			qqAuthorize();
			break;
		case R.id.weixin_login_layout:
			weixinAuthorize();
			break;
		default:
			break;
		}
	}

	/** 用户登录 */
	private void login() {
		final CharSequence account = mAccountEdit.getText();
		final CharSequence password = mPasswordEdit.getText();
		// Empty fields stop here, with focus and a shake on the first empty one; the account is
		// checked before the password. Only the account is trimmed when sent, so a password made
		// of spaces passes this check and is sent as typed.
		if (TextUtils.isEmpty(account)) {
			mAccountEdit.requestFocus();
			mAccountEdit.setShakeAnimation();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			mPasswordEdit.requestFocus();
			mPasswordEdit.setShakeAnimation();
			return;
		}
		showLoadingDialog("登录中...");
		AuthApi.getInstance(mContext).login(account.toString().trim(),
				password.toString(), new HttpCallback() {

					@Override
					public void onComplete(BaseMessage result) {
						dismissLoadingDialog();
						// On success the trimmed account is stored and the password and
						// third-party keys are blanked, so the stored values describe a password
						// login. Navigation happens only when the result holds a Person; otherwise
						// the dialog closes and the screen stays.
						if (result.isSuccess()) {
							mSputil.setValue("account", account.toString().trim());
							mSputil.setValue("password", "");
							mSputil.setValue("auth_type", "");
							mSputil.setValue("auth_uid", "");
							Object bm = result.getResult("Person");
							if (bm != null && bm instanceof Person) {
								Person person = (Person) bm;
								// ActivityUtil.clearDB runs before the Person and each of its
								// groups are added; a null or empty group list adds no groups.
								ActivityUtil.clearDB();
								MyApplication.getInstance().getPersonDaoInface()
										.addPerson(person);
								if (person.mGroups != null && person.mGroups.size() > 0) {
									for (Group group : person.mGroups) {
										MyApplication.getInstance().getGroupDaoInface()
												.addGroup(group);
									}
								}
								redirectToActivity(mContext, MainTabActivity.class, null);
								finish();
							}
						} else {
							// Error code 105 gets a fixed password-error text; any other failure
							// shows the server's error description.
							if ("105".equals(result.getError_code())) {
								ActivityUtil.showToast(mContext, "密码错误", Toast.LENGTH_SHORT);
							} else {
								ActivityUtil.showToast(mContext, result.getError_desc(), Toast.LENGTH_SHORT);
							}
						}
					}

					@Override
					public void onError(String error) {
						dismissLoadingDialog();
						ActivityUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
					}
				});
	}

	/** QQ授权登录 */
	private void qqAuthorize() {
		ActivityUtil.showToast(mContext, "QQ登录");
		// ShareSDK is initialized on every click before the platform is looked up by name;
		// authorize does nothing for a null platform.
		ShareSDK.initSDK(mContext);
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		authorize(qq);
	}

	/** 微信授权登录 */
	private void weixinAuthorize() {
		ActivityUtil.showToast(mContext, "微信登录");
		ShareSDK.initSDK(mContext);
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		authorize(wechat);
	}

	private Handler handler;

	/**
	 * Removing the stored account makes the platform authorize afresh. showUser(null) starts the
	 * request whose result the callbacks below filter by ACTION_USER_INFOR.
	 */
	private void authorize(Platform plat) {
		if (plat != null) {
			plat.removeAccount();
			plat.setPlatformActionListener(this);
			plat.SSOSetting(false); // true仅通过网页形式完成授权
			plat.showUser(null);
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Callbacks for other actions are ignored. User-info results are posted through handler,
		// so the Toasts and dialogs run on the thread that created it in initView.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			// The platform name and result map travel as a two-element array. handleMessage reads
			// only index 0 and re-reads the profile from the platform's stored data.
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action, not only for user-info failures.
		t.printStackTrace();
	}

	/** 第三方授权ID */
	private String auth_type, auth_uid;
	private String union_id;
	private String avatar_url;
	private String nickName;
	private String gender;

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
				// An exception here, such as a failed cast or a null platform from getPlatform,
				// shows the tips dialog instead of crashing.
				Object[] objs = (Object[]) msg.obj;
				String platformName = (String) objs[0];
				if (platformName != null) {
					ActivityUtil.showToast(mContext, "授权成功");
					Platform platform = ShareSDK.getPlatform(platformName);
					// auth_type is set only for Wechat or QQ; for any other name it keeps its
					// previous value.
					if (platformName.equals(Wechat.NAME)) {
						auth_type = "weixin";
					} else if (platformName.equals(QQ.NAME)) {
						auth_type = "qq";
					}
					auth_uid = platform.getDb().getUserId();
					union_id = platform.getDb().get("unionid");
					avatar_url = platform.getDb().getUserIcon();
					nickName = platform.getDb().getUserName();
					gender = platform.getDb().getUserGender();
					// Platform gender codes are mapped, e.g. "m" becomes "male" and "f" becomes
					// "female"; any other value, including null, is sent unchanged.
					if ("m".equals(gender)) {
						gender = "male";
					} else if ("f".equals(gender)) {
						gender = "female";
					}
					thirdAuth();
				} else {
					showTipsDialog("第三方登录失败，建议用手机号码注册登录");
				}
			} catch (Exception e) {
				showTipsDialog("第三方登录失败，建议用手机号码注册登录！");
			}
		}
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback as well.
		return false;
	}

	/** 第三方授权 */
	private void thirdAuth() {
		// An empty uid stops the flow before any request is made.
		if (TextUtils.isEmpty(auth_uid)) {
			ActivityUtil.showToast(mContext, "授权ID为空");
			return;
		}
		AuthApi.getInstance(mContext).authorize(auth_type, auth_uid, union_id,
				new HttpCallback() {

					@Override
					public void onError(String error) {
						dismissLoadingDialog();
						ActivityUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
					}

					@Override
					public void onComplete(BaseMessage result) {
						dismissLoadingDialog();
						// There are three outcomes. A Person without a phone is kept in mPerson
						// and RelevanceActivity opens to link one. A Person with a phone is stored
						// and the app moves on. A failed result opens RelevanceActivity to
						// register the third-party account. Both detours return through
						// onActivityResult and end in another thirdAuth call.
						if (result.isSuccess()) {
							Object bm = result.getResult("Person");
							if (bm != null && bm instanceof Person) {
								Person person = (Person) bm;
								if (TextUtils.isEmpty(person.getPhone())) {// 授权登录没有手机号
									mPerson = person;
									startActivityForResult(new Intent(mContext,
											RelevanceActivity.class), REQUEST_EDIT_PHONE);// 关联手机号
								} else {// 已有手机号
									// The stored account and password are blanked, and the
									// third-party type, uid and union id are saved in their place.
									mSputil.setValue("account", "");
									mSputil.setValue("password", "");
									mSputil.setValue("auth_type", auth_type);
									mSputil.setValue("auth_uid", auth_uid);
									mSputil.setValue("union_id", union_id);
									ActivityUtil.clearDB();
									MyApplication.getInstance().getPersonDaoInface()
											.addPerson(person);
									if (person.mGroups != null
											&& person.mGroups.size() > 0) {
										for (Group group : person.mGroups) {
											MyApplication.getInstance()
													.getGroupDaoInface()
													.addGroup(group);
										}
									}
									redirectToActivity(mContext,
											MainTabActivity.class, null);
									finish();
								}
							}
						} else {
							startActivityForResult(new Intent(mContext,
									RelevanceActivity.class), REQUEST_REGIST);// 激活授权
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with a non-empty "phone" extra is consumed here, and such a result is
		// expected to carry extras. Anything else goes to the superclass.
		if (resultCode == RESULT_OK) {
			String phone = data.getExtras().getString("phone");
			if (!TextUtils.isEmpty(phone)) {
				if (requestCode == REQUEST_REGIST) {// 激活授权
					regist(phone);
				} else if (requestCode == REQUEST_EDIT_PHONE) {// 编辑信息
					editPerson("phone", phone);
				}
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 注册第三方登录用户 */
	private void regist(String phone) {
		// The account gets a generated username, which is the current time in milliseconds as
		// decimal digits. Its password is 16 hex digits from one SecureRandom long, e.g. 255
		// formats as 00000000000000ff. On success thirdAuth runs again to log in with the
		// now-registered uid.
		String username = System.currentTimeMillis() + "", password = String.format("%016x", new SecureRandom().nextLong());
		showLoadingDialog("申请中...");
		AuthApi.getInstance(mContext).regist(username, password, auth_type,
				auth_uid, union_id, avatar_url, nickName, phone, gender,
				new HttpCallback() {

					@Override
					public void onError(String error) {
						dismissLoadingDialog();
						ActivityUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
					}

					@Override
					public void onComplete(BaseMessage result) {
						dismissLoadingDialog();
						if (result.isSuccess()) {
							ActivityUtil.showToast(mContext, "注册成功！");
							thirdAuth();
						} else {
							ActivityUtil.showToast(mContext, result.getError_desc());
						}
					}
				});
	}

	/** 编辑人 */
	private void editPerson(String key, String value) {
		// Without mPerson nothing is sent. After a successful edit thirdAuth repeats, now
		// expecting a Person that has a phone.
		if (mPerson != null) {
			PersonApi.getInstance(mContext).editPerson(mPerson.mId, key, value,
					new HttpCallback() {

						@Override
						public void onError(String error) {
							ActivityUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
						}

						@Override
						public void onComplete(BaseMessage result) {
							if (result.isSuccess()) {
								thirdAuth();
							} else {
								ActivityUtil.showToast(mContext, result.getError_desc(), Toast.LENGTH_SHORT);
							}
						}
					});
		}
	}

	/** 点击注册后的验证码 */
	private void verify() {
		// Requires a non-blank phone and a network connection before requesting the code; the
		// phone is sent trimmed.
		if (TextUtils.isEmpty(mRegistPhoneEdit.getText().toString().trim())) {
			ActivityUtil.showToast(mContext, "请输入手机号");
			mRegistPhoneEdit.requestFocus();
			return;
		}
		if (!ActivityUtil.hasNetwork(mContext)) {
			ActivityUtil.showToast(mContext, "请检查网络");
			return;
		}
		SMSRequest(mRegistPhoneEdit.getText().toString().trim());
	}

	/** 获取注册验证码 */
	private void SMSRequest(final String phone) {
		showLoadingDialog("请求中...");
		AuthApi.getInstance(mContext).SMSRequest(phone, "register", "beijie",
				new HttpCallback() {

					@Override
					public void onError(String error) {
						dismissLoadingDialog();
						ActivityUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
					}

					@Override
					public void onComplete(BaseMessage result) {
						dismissLoadingDialog();
						// On success the code button is hidden and a 60000 ms (60 s) countdown is
						// shown in its place until onEnd restores it.
						if (result.isSuccess()) {
							ActivityUtil.showToast(mContext, "已发送验证码到手机上");
							mCodeBtn.setVisibility(View.GONE);
							mCountdownView.setVisibility(View.VISIBLE);
							mCountdownView.start(60000L);
						} else {
							ActivityUtil.showToast(mContext, result.getError_desc(), Toast.LENGTH_SHORT);
						}
					}
				});
	}

	/** 点击下一步 */
	private void registNext() {
		// Checks run in this order: phone, code, agreement checkbox, network. The first one that
		// fails shows its message and stops.
		if (TextUtils.isEmpty(mRegistPhoneEdit.getText().toString().trim())) {
			ActivityUtil.showToast(mContext, "请输入手机号");
			mRegistPhoneEdit.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(mCodeEdit.getText().toString().trim())) {
			ActivityUtil.showToast(mContext, "请输入验证码");
			mCodeEdit.requestFocus();
			return;
		}
		if (!mCheckBox.isChecked()) {
			ActivityUtil.showToast(mContext, "请勾选用户须知及隐私服务条款");
			return;
		}
		if (!ActivityUtil.hasNetwork(mContext)) {
			ActivityUtil.showToast(mContext, "请检查网络");
			return;
		}
		checksMSG(mRegistPhoneEdit.getText().toString().trim(), mCodeEdit
				.getText().toString().trim());
	}

	/** 验证短信验证码 */
	private void checksMSG(final String phone, final String phone_checksum) {
		showLoadingDialog("验证中...");
		AuthApi.getInstance(mContext).checksMSG(phone, phone_checksum,
				"register", new HttpCallback() {

					@Override
					public void onError(String error) {
						dismissLoadingDialog();
						ActivityUtil.showToast(mContext, error, Toast.LENGTH_SHORT);
					}

					@Override
					public void onComplete(BaseMessage result) {
						dismissLoadingDialog();
						if (result.isSuccess()) {
							Bundle bundle = new Bundle();
							// The verified phone and code are passed to RegistPasswordActivity as
							// the "phone" and "code" extras.
							bundle.putString("phone", phone);
							bundle.putString("code", phone_checksum);
							redirectToActivity(mContext,
									RegistPasswordActivity.class, bundle);
						} else {
							ActivityUtil.showToast(mContext, result.getError_desc(), Toast.LENGTH_SHORT);
						}
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press that reaches the activity, rather than being consumed by a child view, hides the
		// keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			ActivityUtil.hideSoftInput(this);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// AppManager's exit runs before the default back handling.
		AppManager.getAppManager().AppExit(getApplicationContext());
		super.onBackPressed();
	}

}
