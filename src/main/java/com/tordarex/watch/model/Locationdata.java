/*
 * Gson fills mPoint from "point" and the rest by name. Falldata inherits all of it, and being
 * Serializable it travels inside DisplayLocationData and Fence_notification.
 */
package com.tordarex.watch.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 定位数据：point的坐标依次为经度、纬度；type为"0"卫星定位、"1"网络定位
 */
public class Locationdata implements Serializable {

	@SerializedName("point")
	public Lastlocation mPoint;
	private String address;
	private String type;
	private String time_begin;

	public String getAddress() {
		return address;
	}

	public String getType() {
		return type;
	}

	public String getTime_begin() {
		return time_begin;
	}
}
