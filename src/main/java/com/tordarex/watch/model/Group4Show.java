/*
 * Adds the group's devices, from the "devices" key, to the inherited fields.
 */
package com.tordarex.watch.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 群组及其中的设备
 */
public class Group4Show extends Group {

	@SerializedName("devices")
	public List<Device> mDevices;
}
