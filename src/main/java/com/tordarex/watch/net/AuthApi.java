/*
 * Account calls on the auth path segment, shared as one lazily created instance. Each method
 * forwards its arguments under the server's key names through ApiClient.post, and any cookie that
 * the login or authorize reply sets stays in the shared store for every later call.
 */
package com.tordarex.watch.net;

import android.content.Context;

/**
 * 账号接口：登录、第三方授权、注册、短信验证码、找回密码
 */
public class AuthApi extends ApiClient {

	private static AuthApi sInstance;

	private AuthApi() {
		super("auth");
	}

	/**
	 * synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized AuthApi getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AuthApi();
		}
		return sInstance;
	}

	/** 账号密码登录，result 为 Person */
	public void login(String account, String password, HttpCallback callback) {
		post("login", callback, "account", account, "password", password);
	}

	/** 第三方授权登录，result 为 Person；未注册时失败 */
	public void authorize(String auth_type, String auth_uid, String union_id, HttpCallback callback) {
		// A null union_id is left out of the body rather than sent empty.
		post("authorize", callback, "auth_type", auth_type, "auth_uid", auth_uid, "union_id", union_id);
	}

	/** 手机号注册，phone_checksum 为短信验证码 */
	public void regist(String username, String password, String phone_checksum, HttpCallback callback) {
		post("regist", callback, "username", username, "password", password, "phone_checksum", phone_checksum);
	}

	/** 注册第三方登录用户 */
	public void regist(String username, String password, String auth_type, String auth_uid, String union_id,
			String avatar_url, String nickname, String phone, String gender, HttpCallback callback) {
		// Posts to the same server method as the three-argument regist; null arguments among these
		// nine are dropped, so only the supplied fields reach the server.
		post("regist", callback, "username", username, "password", password, "auth_type", auth_type, "auth_uid",
				auth_uid, "union_id", union_id, "avatar_url", avatar_url, "nickname", nickname, "phone", phone,
				"gender", gender);
	}

	/** 请求短信验证码，type 为 register、reset 或 check */
	public void SMSRequest(String phone, String type, String app, HttpCallback callback) {
		post("SMSRequest", callback, "phone", phone, "type", type, "app", app);
	}

	/** 验证某用途（type）的短信验证码 */
	public void checksMSG(String phone, String phone_checksum, String type, HttpCallback callback) {
		post("checksMSG", callback, "phone", phone, "phone_checksum", phone_checksum, "type", type);
	}

	/** 验证 check 用途的短信验证码（关联或更换手机号） */
	public void checks(String phone, String phone_checksum, HttpCallback callback) {
		post("checks", callback, "phone", phone, "phone_checksum", phone_checksum);
	}

	/** 用手机验证码重设密码 */
	public void resetPassWordByPhone(String phone, String password, String phone_checksum, HttpCallback callback) {
		// Sends the new password and the code in one request; this method makes no separate
		// checksMSG call.
		post("resetPassWordByPhone", callback, "phone", phone, "password", password, "phone_checksum", phone_checksum);
	}
}
