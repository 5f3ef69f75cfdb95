// Stand-in for the JPush SDK (an outside push service): no push connection is made. init gives
// this device a registration id once, generated here and kept in SharedPreferences, so the id
// stays the same across starts; before init it is empty, as with the real service.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

	private static final String PREFS = "jpush_stand_in";
	private static final String KEY_RID = "registration_id";

	public static void init(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!sp.contains(KEY_RID)) {
			sp.edit().putString(KEY_RID, UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_RID, "");
	}
}
