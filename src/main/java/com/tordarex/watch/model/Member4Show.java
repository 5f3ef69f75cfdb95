/*
 * ListMemberActivity passes one of these as the "member4Show" extra, so it and its mDevices list
 * must serialize. group_id and group_name carry the member's group to the next screen.
 */
package com.tordarex.watch.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * 群组成员，带其绑定的设备和所在群组
 */
public class Member4Show implements Serializable {

	@SerializedName("id")
	public String mId;
	@SerializedName("devices")
	public List<Device> mDevices;
	private String username;
	private String nickname;
	private String group_id;
	private String group_name;

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getGroup_id() {
		return group_id;
	}

	public String getGroup_name() {
		return group_name;
	}
}
