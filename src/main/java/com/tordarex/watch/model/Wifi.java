/*
 * Holds one scanned network name; DeviceApi.editDevice sends the whole object as JSON under the
 * wifi key.
 */
package com.tordarex.watch.model;

/**
 * 设备搜到的一个WiFi，选中后设为家庭WiFi
 */
public class Wifi {

	private String ssid;

	public String getSsid() {
		return ssid;
	}
}
