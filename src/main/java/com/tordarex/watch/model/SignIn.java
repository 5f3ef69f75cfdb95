/*
 * Sign-in status that Gson fills: the signed-date list by its explicit key and every other field
 * by its own name, all as text. Callers parse the points and counts themselves and test
 * today_is_signed as a string.
 */
package com.tordarex.watch.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 签到情况：本月已签到的日期、今天是否已签到、签到可得积分、总积分和连续签到天数
 */
public class SignIn {

	@SerializedName("signed_datas")
	public List<String> mSignedDatas;
	private String today_is_signed;
	private String add_point_if_sign;
	private String points;
	private String continuous_sign_count;
	private String continuous_sign_count_2;

	public String getToday_is_signed() {
		return today_is_signed;
	}

	public String getAdd_point_if_sign() {
		return add_point_if_sign;
	}

	public String getPoints() {
		return points;
	}

	public String getContinuous_sign_count() {
		return continuous_sign_count;
	}

	public String getContinuous_sign_count_2() {
		return continuous_sign_count_2;
	}
}
