/*
 * Reuses the SOSLocationActivity screen for fence alerts by overriding its two data hooks to read
 * the "fence_notification" extra.
 */
package com.tordarex.watch.locus;

import com.tordarex.watch.model.Fence_notification;
import com.tordarex.watch.model.Locationdata;
import com.tordarex.watch.model.Notification;
import com.tordarex.watch.settings.SOSLocationActivity;

/**
 * 电子围栏报警位置：显示"fence_notification"中报警时的位置，标题为其消息的标题
 */
public class FenceLocationActivity extends SOSLocationActivity {

	/**
	 * Reads the extra afresh on each call. Both hooks return null when the extra is missing.
	 */
	private Fence_notification getFenceNotification() {
		return (Fence_notification) getIntent().getSerializableExtra("fence_notification");
	}

	@Override
	protected Notification getNotification() {
		Fence_notification fence_notification = getFenceNotification();
		return fence_notification == null ? null : fence_notification.mNotification;
	}

	@Override
	protected Locationdata getLocationdata() {
		Fence_notification fence_notification = getFenceNotification();
		return fence_notification == null ? null : fence_notification.mLocationdata;
	}
}
