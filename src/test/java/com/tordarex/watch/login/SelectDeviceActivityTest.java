/*
 * Checks the delayed model guide on the device-selection screen. Right after setup the title is
 * set and no dialog exists. Only once three seconds of main-looper time have passed does a dialog
 * with the guide text appear. The second test leaves and destroys the screen before that delay,
 * and no dialog may appear afterwards.
 */
package com.tordarex.watch.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tordarex.watch.bj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SelectDeviceActivityTest {

	@Test
	public void showsTheModelGuideAfterThreeSecondsAndGoesBack() {
		SelectDeviceActivity select = Robolectric.setupActivity(SelectDeviceActivity.class);
		assertEquals("选择设备", ((TextView) select.findViewById(R.id.navigation_bar_title)).getText().toString());
		assertNull(ShadowDialog.getLatestDialog());
		// Advancing the main looper's clock by three seconds runs whatever was posted with that
		// delay, without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		ArrayList<View> tips = new ArrayList<View>();
		guide.getWindow().getDecorView().findViewsWithText(tips, "请选择您要绑定的腕表型号", View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view in the dialog carries the guide text.
		assertEquals(1, tips.size());
		select.findViewById(R.id.lay_go_back).performClick();
		assertTrue(select.isFinishing());
	}

	@Test
	public void leavingWithinThreeSecondsShowsNoGuide() {
		ActivityController<SelectDeviceActivity> select = Robolectric.buildActivity(SelectDeviceActivity.class).setup();
		select.get().findViewById(R.id.lay_go_back).performClick();
		// The lifecycle is driven to destroy before the clock moves, so the delayed guide must not
		// be shown for a screen that is gone.
		select.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(ShadowDialog.getLatestDialog());
	}
}
