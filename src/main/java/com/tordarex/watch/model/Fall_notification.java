/*
 * Either field is null when its key is missing from the reply, so readers check both.
 */
package com.tordarex.watch.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 姿态异常消息：消息本身和异常数据
 */
public class Fall_notification implements Serializable {

	@SerializedName("falldata")
	public Falldata mFalldata;
	@SerializedName("notification")
	public Notification mNotification;
}
