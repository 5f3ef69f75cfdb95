/*
 * Either field is null when its key is absent. Both held types are Serializable, so the pair can
 * travel in an intent.
 */
package com.tordarex.watch.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 环境录音消息：消息本身和录音
 */
public class Msg_notification implements Serializable {

	@SerializedName("envvoice")
	public Deviceenvvoice mEnvvoice;
	@SerializedName("notification")
	public Notification mNotification;
}
