/*
 * FenceLocationActivity reads this from the "fence_notification" extra. It takes the title from
 * mNotification and the position from mLocationdata.
 */
package com.tordarex.watch.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 电子围栏报警消息：消息本身和报警时的定位数据
 */
public class Fence_notification implements Serializable {

	@SerializedName("notification")
	public Notification mNotification;
	@SerializedName("locationdata")
	public Locationdata mLocationdata;
}
