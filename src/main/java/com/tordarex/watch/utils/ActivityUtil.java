/*
 * Static helpers used across screens: toasts, dp-to-pixel conversion, text measuring, a network
 * check, hiding the keyboard, reading the installed version code, queueing an update download, and
 * emptying the local database tables. None of them keep state between calls.
 */
package com.tordarex.watch.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tordarex.watch.bj.MyApplication;

/**
 * 界面常用工具
 */
public class ActivityUtil {

	public static void showToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
		// + 0.5 = 5.0, so 5px instead of 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 文字高度
	 */
	public static float getFontHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative, so descent minus ascent gives the full line height from the top of
		// the tallest glyph to the lowest descender.
		return fm.descent - fm.ascent;
	}

	/**
	 * 文字宽度
	 */
	public static float getFontLength(Paint paint, String str) {
		return paint.measureText(str);
	}

	public static boolean hasNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network getActiveNetworkInfo returns null, which gives false here.
		return info != null && info.isConnected();
	}

	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		// When no view in the activity has focus there is no window token to use, so nothing is
		// hidden.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static int getVersionCode(Context context) {
		try {
			// Any failure of the package lookup falls through to 0, so callers get 0 rather than
			// an exception.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 用系统下载管理器下载新版本安装包
	 */
	public static void openDownLoadService(Context context, String url, String versionName) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(versionName);
		// The package is saved as "watch_" + versionName + ".apk" in the app's own external
		// Downloads folder, with versionName also used as the download's title.
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "watch_" + versionName + ".apk");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}

	/**
	 * 清空本地数据库（退出、重新登录时）
	 */
	public static void clearDB() {
		// Empties the person, group, device, member and posture tables one after another through
		// the application singleton's DAOs.
		MyApplication.getInstance().getPersonDaoInface().clearPersonTable();
		MyApplication.getInstance().getGroupDaoInface().clearGroupTable();
		MyApplication.getInstance().getDeviceDaoInface().clearDeviceTable();
		MyApplication.getInstance().getMemberDaoInface().clearMemberTable();
		MyApplication.getInstance().getPostureDataInface().clearPostureDataTable();
	}
}
