/*
 * Checks that the calorie screen shows the current day's calorie value from the pedometer
 * readings, that moving to the previous day shows zero, and that the plus button's popup menu
 * opens the body-data settings screen.
 */
package com.tordarex.watch.data;

import static com.tordarex.watch.data.Health.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CalorieActivityTest {

	/**
	 * Two readings today carry calories 40 and 102.5, and the expected value shows which one the
	 * screen displays.
	 */
	@Rule
	public ServerRule rule = new ServerRule("{devices:[{id:'861'}],readings:{'861':{pedometer:["
			+ "{value:'1200',calorie:'40',time_begin:'" + day(0) + "T09:00:00'},"
			+ "{value:'3000',calorie:'102.5',time_begin:'" + day(0) + "T10:00:00'}]}}}");

	/**
	 * Reads the bar's private curValues field by reflection, because the value is only drawn and
	 * not shown as text.
	 */
	private static float calorie(CalorieActivity activity) {
		return ReflectionHelpers.getField(activity.findViewById(R.id.calorie_bar), "curValues");
	}

	@Test
	public void daysCaloriesAndThePlusMenuOpensBodyData() throws Exception {
		Health.current("{id:'861'}");
		CalorieActivity activity = Robolectric.setupActivity(CalorieActivity.class);
		// 102.5 is the later reading's calorie, not the sum 40 + 102.5 = 142.5.
		assertTrue(ServerRule.waitFor(() -> calorie(activity) == 102.5f));
		activity.findViewById(R.id.calorie_pre_tv).performClick();
		// Yesterday has no readings, so the bar falls to 0.
		assertTrue(ServerRule.waitFor(() -> calorie(activity) == 0));

		activity.findViewById(R.id.lay_btn_set).performClick();
		// The menu is a popup window, so its item is found through the application's latest popup
		// rather than through the activity's views.
		shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.calorie_settings_layout).performClick();
		assertEquals(CalorieSettingsActivity2.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
