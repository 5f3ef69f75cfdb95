/*
 * mId and mOwnerId come from "id" and "owner_id". ListMemberActivity uses the current group's mId
 * to fetch members.
 */
package com.tordarex.watch.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 群组（管理圈）
 */
public class Group implements Serializable {

	@SerializedName("id")
	public String mId;
	@SerializedName("owner_id")
	public String mOwnerId;
	private String name;

	public String getName() {
		return name;
	}
}
