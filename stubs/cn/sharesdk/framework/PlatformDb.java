// Stand-in for ShareSDK's store of a platform's signed-in account (see Platform).
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb extends HashMap<String, String> {

	public String get(String key) {
		return super.get(key);
	}

	public String getUserId() {
		return get("userId");
	}

	public String getUserName() {
		return get("userName");
	}

	public String getUserIcon() {
		return get("userIcon");
	}

	public String getUserGender() {
		return get("userGender");
	}
}
