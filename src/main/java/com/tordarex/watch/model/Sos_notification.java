/*
 * SOS message that pairs a notification with its location; because it is Serializable, both nested
 * models must be serializable too.
 */
package com.tordarex.watch.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 紧急呼救消息：消息本身和呼救时的定位数据
 */
public class Sos_notification implements Serializable {

	@SerializedName("sosdata")
	public Locationdata mSosdata;
	@SerializedName("notification")
	public Notification mNotification;
}
