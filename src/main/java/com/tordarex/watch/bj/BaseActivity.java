/*
 * Base activity for the app's screens. onCreate records the context and class name, the screen
 * size and density, builds a loading dialog and a preferences wrapper, and adds the activity to
 * AppManager. It also registers two broadcast receivers whose onReceive forwards to the
 * overridable hooks onReceiveMsg and onJPushReceiveMsg; onDestroy undoes these registrations.
 * onResume and onPause report the page to MobclickAgent under TAG. The other methods help start
 * activities, dim the window and show dialogs and toasts; they rely on fields set in onCreate, so
 * subclasses must call super.onCreate first.
 */
package com.tordarex.watch.bj;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tordarex.watch.dialog.BaseDialog;
import com.tordarex.watch.dialog.IosAlertDialog;
import com.tordarex.watch.dialog.LoadingDialog;
import com.tordarex.watch.utils.Sputil;
import com.tordarex.watch.widget.toptoastbar.BottomToast;
import com.tordarex.watch.widget.toptoastbar.TopToast;
import com.umeng.analytics.MobclickAgent;

/**
 * activity基类，所有activity需要继承自此类
 */
public class BaseActivity extends Activity {
	protected Context mContext;
	/**
	 * Preferences wrapper over the store named in onCreate; subclasses such as the assessment
	 * screen save values through it.
	 */
	protected Sputil mSputil;
	/**
	 * This activity's class name, set in onCreate; the page events in onResume and onPause report it.
	 */
	protected String TAG;

	protected int mScreenWidth;// 屏幕宽度
	protected int mScreenHeight;// 屏幕高度
	protected float mDensity;// 屏幕密度

	protected LoadingDialog mLoadingDialog;
	protected BaseDialog mTipsDialog;
	protected IosAlertDialog mAlertTipsDialog;
	/**
	 * Broadcasts with this action go to JPushReceiver, only from senders holding
	 * Manifest.permission.JPUSH_MESSAGE. "UPDATE_MSG" broadcasts go to MsgReceiver instead.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.tordarex.watch.aqgs2.MESSAGE_RECEIVED_ACTION";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		TAG = this.getClass().getSimpleName();
		AppManager.getAppManager().addActivity(this);// 添加Activity到堆栈
		// 获取屏幕宽度、高度及密度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
		mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
		mDensity = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）

		mLoadingDialog = new LoadingDialog(this, "加载中...");
		mLoadingDialog.setCanceledOnTouchOutside(false);
		// The null check keeps a wrapper that a subclass assigned before calling super.onCreate.
		if (mSputil == null)
			mSputil = new Sputil(mContext, "tordarex_watch");
		// 动态注册广播接受者
		mMsgReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.tordarex.watch.aqgs.UPDATE_MSG");
		// Each live activity registers its own receiver, so every open screen gets an UPDATE_MSG
		// broadcast and passes it to its own onReceiveMsg.
		registerReceiver(mMsgReceiver, intentFilter);

		// 注册接收JPush消息广播
		mJPushReceiver = new JPushReceiver();
		IntentFilter intentJPushFilter = new IntentFilter();
		intentJPushFilter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mJPushReceiver, intentJPushFilter, Manifest.permission.JPUSH_MESSAGE, null);
	}

	/**
	 * Changes the opacity of this activity's whole window; passing 1.0 restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and page end are paired in onResume and onPause, so MobclickAgent can time
		// each visit under the class name.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. Each call is wrapped separately, so one failure does not skip the other call
		// or the AppManager call.
		try {
			unregisterReceiver(mMsgReceiver);
		} catch (Exception e) {

		}
		try {
			unregisterReceiver(mJPushReceiver);
		} catch (Exception e) {

		}
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * 跳转Activity
	 */
	public void redirectToActivity(Context context, Class<?> cls, Bundle bundle) {
		// The context is used only to build the intent; the start always goes through this
		// activity. A null bundle starts the target without extras.
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * Inner class, so each instance holds its own activity and calls that activity's override.
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 在这里进行处理
			onReceiveMsg(context, intent);
		}
	}

	/**
	 * Empty by default; subclasses override it to act on UPDATE_MSG broadcasts, and it runs on the
	 * main thread, as dynamically registered receivers do by default.
	 */
	public void onReceiveMsg(Context context, Intent intent) {
		// 在这里进行处理
	};

	public MsgReceiver mMsgReceiver;

	public class JPushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 在这里进行处理

			onJPushReceiveMsg(context, intent);
		}
	}

	/**
	 * Empty by default; subclasses override it to handle MESSAGE_RECEIVED_ACTION broadcasts.
	 */
	public void onJPushReceiveMsg(Context context, Intent intent) {
		// 在这里进行处理
	};

	public JPushReceiver mJPushReceiver;

	/**
	 * 显示loadingDialog，如果需要显示其他文字，则传入text；否则为null
	 */
	public void showLoadingDialog(String text) {
		// A null text keeps whatever text the dialog already has, so a custom text set earlier
		// stays until another one replaces it.
		if (text != null) {
			mLoadingDialog.setText(text);
		}
		mLoadingDialog.show();
	}

	/**
	 * 隐藏loadingDialog
	 */
	public void dismissLoadingDialog() {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * 显示提示对话框
	 */
	public void showTipsDialog(String message) {
		// Only one tips dialog is kept: a showing one is closed, and each call builds a new
		// dialog.
		if (mTipsDialog != null && mTipsDialog.isShowing()) {
			mTipsDialog.dismiss();
		}
		mTipsDialog = new BaseDialog(mContext);
		mTipsDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
		mTipsDialog.setMessage(message);
		mTipsDialog.setTitleLineVisibility(View.INVISIBLE);// 设置标题下画线不可见
		mTipsDialog.setButton2("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mTipsDialog.dismiss();
			}
		});
		mTipsDialog.show();
	}

	public void showAlerTipsDialog(String title, String msg) {
		try {
			if (mAlertTipsDialog != null && mAlertTipsDialog.isShowing()) {
				mAlertTipsDialog.dismiss();
			}
			// No dialog is built for a finishing activity, and any exception while showing is
			// swallowed, so a failure shows nothing.
			if (!this.isFinishing()) {
				mAlertTipsDialog = new IosAlertDialog(mContext).builder().setTitle(title).setMsg(msg)
						.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				mAlertTipsDialog.setCanceledOnTouchOutside(false);
				mAlertTipsDialog.show();
			}
		} catch (Exception e) {

		}
	}

	public void onBottomToast(int parentId, String msg, long showDuration) {
		try {
			if (!this.isFinishing()) {
				// parentId must name a ViewGroup in this activity's layout; a wrong id or type
				// ends in the swallowed exception, and no toast appears. showDuration is passed to
				// BottomToast unchanged.
				BottomToast t = BottomToast
						.make((ViewGroup) findViewById(parentId), mContext, msg, showDuration);
				t.show();
			}
		} catch (Exception e) {

		}
	}

	public void onTopToast(int parentId, String msg, long showDuration) {
		try {
			if (!this.isFinishing()) {
				// Follows the same rules as onBottomToast, but the bar comes from TopToast.
				TopToast t = TopToast.make((ViewGroup) findViewById(parentId), mContext, msg, showDuration);
				t.show();
			}
		} catch (Exception e) {

		}
	}
}
