/*
 * Sends the two sign-in requests, fetching one month's sign-ins and signing in for today, through
 * a lazily created shared client. Results reach the caller's HttpCallback.
 */
package com.tordarex.watch.net;

import android.content.Context;

/**
 * 签到接口
 */
public class SignInApi extends ApiClient {

	private static SignInApi sInstance;

	private SignInApi() {
		super("signin");
	}

	public static synchronized SignInApi getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SignInApi();
		}
		return sInstance;
	}

	/** 某月的签到，month 如 201507，result 为 SignIn */
	public void getMonthSigned(String person_id, String month, HttpCallback callback) {
		// month is forwarded unchanged, for example 201507; it is neither formatted nor validated
		// here.
		post("getMonthSigned", callback, "person_id", person_id, "month", month);
	}

	/** 今天签到 */
	public void SignIn(String person_id, HttpCallback callback) {
		post("SignIn", callback, "person_id", person_id);
	}
}
