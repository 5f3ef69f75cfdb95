/*
 * Immutable list entry: the constructor sets all three values and there are no setters, so a
 * changed entry must be rebuilt.
 */
package com.tordarex.watch.model;

/**
 * 功能列表的一项：id决定点击后的功能，name和icon供显示
 */
public class SettingsItem {

	private int id;
	private String name;
	private int icon;

	public SettingsItem(int id, String name, int icon) {
		this.id = id;
		this.name = name;
		this.icon = icon;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}
}
