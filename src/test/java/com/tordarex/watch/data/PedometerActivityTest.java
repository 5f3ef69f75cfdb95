/*
 * Tests the step screen. The current day's steps are drawn against the device's step objective,
 * and the previous day shows zero. Unchecking the pedometer switch asks for confirmation and then
 * also unchecks the fall switch. The test checks that both switches end up stored as false on the
 * server.
 */
package com.tordarex.watch.data;

import static com.tordarex.watch.data.Health.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.tordarex.watch.ServerRule;
import com.tordarex.watch.bj.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PedometerActivityTest {

	/**
	 * Both switches start enabled on the server. Today's readings reach value 3000, with
	 * differences 1200 and 1800.
	 */
	@Rule
	public ServerRule rule = new ServerRule("{devices:[{id:'861',pedometer_enable:'true',fall_enable:'true'}],readings:{'861':{pedometer:["
			+ "{value:'1200',difference:'1200',time_begin:'" + day(0) + "T09:00:00'},"
			+ "{value:'3000',difference:'1800',time_begin:'" + day(0) + "T10:00:00'}]}}}");

	/**
	 * Reads a private float field of the arc bar by reflection, either the current or the maximum
	 * value.
	 */
	private static float arc(PedometerActivity activity, String field) {
		return ReflectionHelpers.getField(activity.findViewById(R.id.pedometer_bar), field);
	}

	@Test
	public void daysStepsAgainstTheGoalAndSwitchingPedometerOffTurnsFallOff() throws Exception {
		// The step objective comes from the locally stored current device and becomes the bar's
		// maximum.
		Health.current("{id:'861',step_objective:'5000'}");
		PedometerActivity activity = Robolectric.setupActivity(PedometerActivity.class);
		// 3000 equals both the later cumulative value and the sum of the differences, 1200 + 1800.
		assertTrue(ServerRule.waitFor(() -> arc(activity, "curValues") == 3000));
		assertEquals(5000, arc(activity, "maxValues"), 0);

		activity.findViewById(R.id.pedometer_pre_tv).performClick();
		assertTrue(ServerRule.waitFor(() -> arc(activity, "curValues") == 0));

		CheckBox pedometer = activity.findViewById(R.id.watch_pedometer_checkbox);
		CheckBox fall = activity.findViewById(R.id.watch_fall_checkbox);
		// The switches reflect the server's settings once they are loaded.
		assertTrue(ServerRule.waitFor(() -> pedometer.isChecked() && fall.isChecked()));
		pedometer.performClick();
		// The change only takes effect after the dialog's second button is pressed.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button2).performClick();
		// The fall switch is turned off together with the pedometer switch.
		assertFalse(fall.isChecked());
		JsonObject device = rule.server.data().getAsJsonArray("devices").get(0).getAsJsonObject();
		assertTrue(ServerRule.waitFor(() -> "false".equals(device.get("pedometer_enable").getAsString())
				&& "false".equals(device.get("fall_enable").getAsString())));
	}
}
