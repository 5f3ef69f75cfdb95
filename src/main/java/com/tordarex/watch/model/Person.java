/*
 * Account model that Gson fills from replies such as login, authorize and activeDevice. The id and
 * groups fields use explicit keys, and the other fields match keys by name, all as text. It is
 * Serializable, so a whole instance can be written to an object stream.
 */
package com.tordarex.watch.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * 用户（登录的账号）
 */
public class Person implements Serializable {

	@SerializedName("id")
	public String mId;
	/**
	 * Null when the reply has no groups key; activeDevice replies include it.
	 */
	@SerializedName("groups")
	public List<Group> mGroups;
	private String username;
	private String nickname;
	private String phone;
	private String avatar_url;
	private String auth_type;
	private String auth_uid;
	private String age;
	private String height;
	private String weight;
	private String step;
	private String home_wifi;

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhone() {
		return phone;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	/**
	 * The only setter, so avatar_url is the one field that can change after parsing.
	 */
	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public String getAuth_type() {
		return auth_type;
	}

	public String getAuth_uid() {
		return auth_uid;
	}

	public String getAge() {
		return age;
	}

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getStep() {
		return step;
	}

	public String getHome_wifi() {
		return home_wifi;
	}
}
