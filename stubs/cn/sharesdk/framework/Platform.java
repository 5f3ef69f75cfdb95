// Stand-in for a ShareSDK platform (QQ, WeChat sign-in; an outside service). showUser completes
// with the account that the SharedPreferences file "sharesdk_stand_in" names for this platform:
// keys "<platform name>.userId" (e.g. "Wechat.userId"), and optionally ".userName", ".userIcon",
// ".userGender" ("m"/"f") and ".unionid". With no userId set the sign-in reports cancel.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;
	private static final String[] KEYS = { "userId", "userName", "userIcon", "userGender", "unionid" };

	private String mName;
	private PlatformDb mDb = new PlatformDb();
	private PlatformActionListener mListener;

	Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	public void removeAccount() {
		mDb.clear();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		SharedPreferences sp = ShareSDK.sContext.getSharedPreferences("sharesdk_stand_in", Context.MODE_PRIVATE);
		if (!sp.contains(mName + ".userId")) {
			if (mListener != null) {
				mListener.onCancel(this, ACTION_USER_INFOR);
			}
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		for (String key : KEYS) {
			mDb.put(key, sp.getString(mName + "." + key, null));
			res.put(key, mDb.get(key));
		}
		if (mListener != null) {
			mListener.onComplete(this, ACTION_USER_INFOR, res);
		}
	}
}
