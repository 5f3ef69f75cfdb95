/*
 * Holds only mLocationdata, filled from "locationdata"; either level may be null.
 */
package com.tordarex.watch.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 设备当前定位，供地图与周边搜索显示
 */
public class DisplayLocationData implements Serializable {

	@SerializedName("locationdata")
	public Locationdata mLocationdata;
}
