/*
 * Checks that the day/night choice round-trips through intents between NaviCustomActivity and
 * NaviSettingActivity. The settings screen starts in day mode; the toggle and back button send
 * daynightmode true back. Once navi receives that intent, a new settings screen must open in night
 * mode.
 */
package com.tordarex.watch.locus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tordarex.watch.bj.R;
import com.tordarex.watch.data.Health;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NaviSettingActivityTest {

	@Test
	public void changedSettingGoesBackToNavigationAndIsShownNextTime() {
		// The controller is kept so that newIntent can deliver the back intent to this same
		// navigation activity.
		ActivityController<NaviCustomActivity> navi = Robolectric.buildActivity(NaviCustomActivity.class).setup();
		navi.get().findViewById(R.id.lay_btn_set).performClick();
		Intent open = shadowOf(navi.get()).getNextStartedActivity();
		NaviSettingActivity settings = Robolectric.buildActivity(NaviSettingActivity.class, open).setup().get();
		assertEquals("白天模式", Health.text(settings, R.id.day_night_status_tv));
		settings.findViewById(R.id.day_night_toggle).performClick();
		settings.findViewById(R.id.lay_go_back).performClick();
		Intent back = shadowOf(settings).getNextStartedActivity();
		assertTrue(back.getBooleanExtra("daynightmode", false));

		// The next settings screen is built only from navi's started intent, so navi must carry
		// the received mode into it.
		navi.newIntent(back);
		navi.get().findViewById(R.id.lay_btn_set).performClick();
		settings = Robolectric.buildActivity(NaviSettingActivity.class, shadowOf(navi.get()).getNextStartedActivity()).setup().get();
		assertEquals("夜间模式", Health.text(settings, R.id.day_night_status_tv));
	}
}
